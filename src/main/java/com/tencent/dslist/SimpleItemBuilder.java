/*
 * Concrete ItemBuilder that adds no members of its own.
 */
package com.tencent.dslist;

public class SimpleItemBuilder extends ItemBuilder {

}
