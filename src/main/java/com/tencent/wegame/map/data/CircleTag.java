/*
 * A tag that adds a color string and a list of tag positions.
 */
package com.tencent.wegame.map.data;

import java.util.List;

public final class CircleTag extends BaseTag {
  public String colorvalue;

  public List<TagPosition> tagpositions;
}
