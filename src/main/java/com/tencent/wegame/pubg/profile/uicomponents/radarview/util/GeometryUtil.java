package com.tencent.wegame.pubg.profile.uicomponents.radarview.util;

import android.graphics.PointF;

/**
 * Some useful mathematical geometry functions
 */
public class GeometryUtil {

  // get the angle between a and b (relative to c), 0 if they lie in different quadrants
  public static double relativeAngleDiff(PointF a, PointF b, PointF c) {
    // Quadrant numbering treats y as growing downward, as on screen: 1 is right-above, 4 is
    // right-below.
    int quadrantA = quadrantOf(a, c);
    int quadrantB = quadrantOf(b, c);
    final double angleA = angleFromPoints(a, c);
    final double angleB = angleFromPoints(b, c);

    // Points on an axis through c get -1; two such points still compare as the same quadrant.
    if (quadrantA != quadrantB) return 0;

    return angleA-angleB;
  }

  // return the angle between x axis and ab
  public static double angleFromPoints(PointF a, PointF b) {
    // atan returns only -π/2..π/2, so points on opposite sides map to the same angle; equal x
    // gives ±Infinity or NaN.
    return normalizeAngle(Math.atan((b.y - a.y) / (a.x - b.x)));
  }

  // return quadrant based on origo (at top-left corner)
  public static int quadrantOf(PointF a, PointF origin) {
    if (a.x > origin.x) {
      if (a.y > origin.y) {
        return 4;
      }else if (a.y < origin.y) {
        return 1;
      }else {
        return -1;
      }
    }else if (a.x < origin.x) {
      if (a.y > origin.y) {
        return 3;
      }else if (a.y < origin.y) {
        return 2;
      }else {
        return -1;
      }
    }else {
      return -1;
    }
  }

  /**
   * Maps any angle into [0, 2π), e.g. -π/2 becomes 3π/2.
   */
  public static double normalizeAngle(double angle) {
    while(angle < 0) angle += 2*Math.PI;
    return angle % (2*Math.PI);
  }

}
