/*
 * Builds a FloatingHeader for a given host view from caller-supplied parameters.
 */
package com.handmark.pulltorefresh.floating_header;

public interface FloatingHeaderFactory{
    /**
     * create a FloatingHeader
     */
    FloatingHeader createHeader(FloatingHeaderView pullToRefresh, Object params);
}
