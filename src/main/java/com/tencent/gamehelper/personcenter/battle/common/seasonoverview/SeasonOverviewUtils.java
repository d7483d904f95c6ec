/*
 * Static helpers for the season overview layout: turning mode entries into radar-ready ModeData,
 * converting dp to pixels, and fetching wrapped neighbours in a list. The ModeData builders split
 * each score group into parallel arrays of labels, raw values, scaled scores and description
 * texts.
 */
package com.tencent.gamehelper.personcenter.battle.common.seasonoverview;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class SeasonOverviewUtils
{

  static List<SeasonOverviewLayout.ModeData> buildModeList(
      final List<SeasonOverviewInfo.ModeInfo> modes
      , final RadarView.RadarStyle[] styles)
  {
    // Null input gives null. Otherwise null entries and those whose buildModeData result is null
    // are skipped, so the result may be shorter than modes; it is an anonymous ArrayList subclass
    // filled in its instance initializer.
    if (modes == null)
      return null;

    return new ArrayList<SeasonOverviewLayout.ModeData>() {
      {
        for (int i = 0; i < modes.size(); i++) {
          SeasonOverviewInfo.ModeInfo modeInfo= modes.get(i);
          if (modeInfo == null)
            continue;
          SeasonOverviewLayout.ModeData data = buildModeData(
              modeInfo.compareData, modeInfo.title, styles);
          if (data != null) {
            add(data);
          }
        }
      }
    };
  }

  private static SeasonOverviewLayout.ModeData buildModeData(
      SeasonOverviewInfo.CompareData data, String modeKey, RadarView.RadarStyle[] styles)
  {
    // The current (now) group is required; without a compare group the compare fields stay null.
    if (data == null || data.now == null)
      return null;

    SeasonOverviewLayout.ModeData modeData = new SeasonOverviewLayout.ModeData();
    modeData.modeKey = modeKey;

    modeData.mainTitle = data.now.title;
    modeData.dimensionLabels = labelsOf(data.now);
    float[][] values;
    values = valuesOf(data.now);
    if (values != null) {
      modeData.mainValues = values[0];
      modeData.mainScores = values[1];
    }

    modeData.valueTexts = textsOf(data.now);
    modeData.radarStyles = styles;

    if (data.compare != null) {
      modeData.compareTitle = data.compare.title;

      values = valuesOf(data.compare);
      if (values != null) {
        modeData.compareValues = values[0];
        modeData.compareScores = values[1];
      }
    }

    return modeData;
  }

  private static String[] labelsOf(SeasonOverviewInfo.ScoreGroup group)
  {
    String[] labels = null;
    if (group != null && group.items != null) {
      labels = new String[group.items.size()];
      for (int i = 0; i < group.items.size(); i++) {
        labels[i] = group.items.get(i).name;
      }
    }
    return labels;
  }

  private static float[][] valuesOf(SeasonOverviewInfo.ScoreGroup group)
  {
    // Row 0 holds raw scores and row 1 radar scores from scaleValue with top 15; null items leave
    // 0 in both rows and an empty group gives null. Example: score 80 with max 100 gives 15 * 80 /
    // 100 = 12.
    float[][] valueLevels = null;
    if (group != null && group.items != null && group.items.size() != 0) {
      int max = group.max;
      valueLevels = new float[2][group.items.size()];
      valueLevels[0] = new float[group.items.size()];
      for (int i = 0; i < group.items.size(); i++) {
        SeasonOverviewInfo.ScoreItem item = group.items.get(i);
        if (item == null) continue;
        float score = item.score;
        valueLevels[0][i] = score;
        valueLevels[1][i] = scaleValue(score, max, 15f);
      }
    } else {
      valueLevels = null;
    }
    return valueLevels;
  }

  private static String[] textsOf(SeasonOverviewInfo.ScoreGroup group)
  {
    String[] labels = null;
    if (group != null && group.items != null) {
      labels = new String[group.items.size()];
      for (int i = 0; i < group.items.size(); i++) {
        SeasonOverviewInfo.ScoreItem item = group.items.get(i);
        if (item == null) continue;
        labels[i] = item.description;
      }
    }
    return labels;
  }

  private static float scaleValue(float score, float max, float top)
  {
    // Float division: max 0 gives Infinity for a positive score and NaN for a zero score.
    return top * score / max;
  }

  static int dpToPx(Context ctx, int dp)
  {
    // Rounds to the nearest pixel: 140 dp at density 2.75 is 385.5, truncated to 385.
    DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
    return (int) (dp * dm.density  + 0.5f);
  }

  static <T> T getPrevious(List<T> list, int index, int count)
  {
    // Wraps a negative index by adding the list size until it is non-negative: size 3, index 0,
    // count 1 gives 2. Needs a non-empty list, since the loop relies on adding a positive size.
    int realIndex0 = index - count;
    int realIndex = realIndex0;
    while (realIndex < 0) {
      realIndex += list.size();
    }
    return list.get(realIndex);
  }

  static <T> T getNext(List<T> list, int index, int count)
  {
    // Wraps forward with modulo: size 3, index 2, count 1 gives 0. An empty list makes the modulo
    // throw ArithmeticException.
    int realIndex = (index + count) % list.size();
    return list.get(realIndex);
  }

  static boolean isNullOrEmpty(Collection c)
  {
    return c == null || c.size() == 0;
  }

}
