/*
 * Avatar view group that differs from ComAvatarViewGroup only by inflating the
 * region_marker_avatar layout, so all of its binding is inherited.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;

import com.tencent.gamehelper.pubgm.R;

public class RegionMarkerViewGroup extends ComAvatarViewGroup {
    public RegionMarkerViewGroup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.region_marker_avatar;
    }
}
