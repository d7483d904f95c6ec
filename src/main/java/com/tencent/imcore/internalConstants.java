/*
 * Declares two shared constants for the core package: an int limit and a version string.
 */
package com.tencent.imcore;

public interface internalConstants {

    public final static int MAX_CACHE_MSG_NUM = 20;

    public final static String IMCORE_VERSION = "2.5.7";
}
