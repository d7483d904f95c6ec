/*
 * A tag that adds an icon URL string and a list of tag positions.
 */
package com.tencent.wegame.map.data;

import java.util.List;

public final class IconTag extends BaseTag {
  public String iconurl;

  public List<TagPosition> tagpositions;
}
