/*
 * A serializable point with an id, integer x and y coordinates and a radius.
 */
package com.tencent.wegame.map.data;

import java.io.Serializable;

public class TagPosition implements Serializable {
  public String id;

  public int xPosition;

  public int yPosition;

  public int radius;
}
