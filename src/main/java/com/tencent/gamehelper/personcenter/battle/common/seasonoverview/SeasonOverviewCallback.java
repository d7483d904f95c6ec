/*
 * Marker interface with no methods; the season overview layout stores one in a field.
 */
package com.tencent.gamehelper.personcenter.battle.common.seasonoverview;

public interface SeasonOverviewCallback {
}
