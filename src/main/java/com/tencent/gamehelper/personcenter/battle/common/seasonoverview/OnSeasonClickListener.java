/*
 * Receives taps on the season overview's role name area, with role and area IDs.
 */
package com.tencent.gamehelper.personcenter.battle.common.seasonoverview;

import android.view.View;

public interface OnSeasonClickListener
{
  void onSeasonClick(View v, long roleId, long areaId);
}
