/*
 * Pairs one tag position with the id and name of its tag.
 */
package com.tencent.wegame.map.data;

public class TagLocation {
    public TagPosition position;
    public String tagId;
    public String tagName;
}
