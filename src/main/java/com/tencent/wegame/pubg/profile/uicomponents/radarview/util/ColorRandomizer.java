/*
 * Hands out colors from a fixed palette of eleven opaque ARGB values and counts how often each one
 * has been returned.
 */
package com.tencent.wegame.pubg.profile.uicomponents.radarview.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class ColorRandomizer {

  private HashMap<Integer, Integer> pendingMap = new HashMap<Integer, Integer>();
  private HashMap<Integer, Integer> colorUsage = new HashMap<Integer, Integer>();

  public ColorRandomizer() {
    colorUsage.put(0xFFE84E40, 0);
    colorUsage.put(0xFFAB47BC, 0);
    colorUsage.put(0xFF7E57C2, 0);
    colorUsage.put(0xFF738FFE, 0);
    colorUsage.put(0xFF29B6F6, 0);
    colorUsage.put(0xFF26C6DA, 0);
    colorUsage.put(0xFF9CCC65, 0);
    colorUsage.put(0xFFD4E157, 0);
    colorUsage.put(0xFFFFCA28, 0);
    colorUsage.put(0xFFFF7043, 0);
    colorUsage.put(0xFF8D6E63, 0);
  }

  // picks a random color, preferring the least used ones
  public int nextColor() {
    // Draws random palette keys until one has a use count of at most t. t starts at 0 and rises by
    // one for each attempt beyond eleven. If every color has been used once, draws keep failing
    // until attempt 12 raises t to 1.
    ArrayList<Integer> keys = new ArrayList<Integer>(colorUsage.keySet());
    int pick;
    int attempts = 0;
    int t = 0;
    do {
      pick = keys.get(new Random().nextInt(keys.size()));
      ++attempts;
      if (attempts > keys.size()) {
        ++t;
      }
    } while (colorUsage.get(pick) > t);
    colorUsage.put(pick, colorUsage.get(pick)+1);
    return pick;
  }

}
