/*
 * Rebuilds a horizontal row of 24dp image views on each setAvatars call, one for each list entry
 * up to MAX_AVATARS. Each view shows the default picture until the image loader replaces it.
 * Spacing applies only to rows built after it is set, so a change needs another setAvatars call.
 */
package com.tencent.gamehelper.ui.circle.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.pubgm.R;

import java.util.List;

/** A row of a circle's member avatars, the first few of them, each overlapping the one before. */
public class AvatarGroupView extends LinearLayout {
    public static final int MAX_AVATARS = 5;

    /** The gap between neighbouring avatars in px; until it is set they overlap by a quarter. */
    private int spacing = -1;

    public AvatarGroupView(Context context) {
        this(context, null);
    }

    public AvatarGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setAvatars(List<CommonHeaderItem> avatars) {
        // Old views are removed first, so a null list leaves the row empty.
        removeAllViews();
        if (avatars == null) {
            return;
        }
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < avatars.size() && i < MAX_AVATARS; i++) {
            ImageView avatar = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            if (i > 0) {
                // A negative margin pulls each avatar left over its neighbour: at density 2, size
                // is 48 px and the overlap is 12 px. Setting any negative spacing also falls back
                // to this overlap, and 0 places the avatars edge to edge.
                params.leftMargin = spacing >= 0 ? spacing : -size / 4;
            }
            avatar.setImageResource(R.drawable.sns_default);
            // A null entry or an empty url keeps the default picture but still takes up a slot.
            String url = avatars.get(i) == null ? null : avatars.get(i).avatar;
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().displayImage(url, avatar);
            }
            addView(avatar, params);
        }
    }
}
