/*
 * Shared serializable fields for map tags; isSelected is a selection flag that starts false.
 */
package com.tencent.wegame.map.data;

import java.io.Serializable;

public class BaseTag implements Serializable {
  public String id;

  public String name;

  public String desc;

  public int order;

  public String icon_normal;

  public String icon_active;

  public boolean isSelected = false;
}
