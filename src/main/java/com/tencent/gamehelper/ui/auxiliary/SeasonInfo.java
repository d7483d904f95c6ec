/*
 * Each public field carries the view id it maps to, inside the layout named by LayoutInject. The
 * grid adapter reads and sets these fields for one switch cell.
 */
package com.tencent.gamehelper.ui.auxiliary;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.base.inject.annotation.LayoutInject;
import com.tencent.base.ui.BaseHolder;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.ViewInject;

/** The views of one cell of the assistant's switch grid (AuxiliaryAdapter). */
@LayoutInject(layoutId = R.layout.item_auxiliary_function)
public class SeasonInfo extends BaseHolder {
    @ViewInject(viewId = R.id.aux_root)
    public ViewGroup root;
    @ViewInject(viewId = R.id.aux_icon_frame)
    public FrameLayout iconFrame;
    @ViewInject(viewId = R.id.aux_icon)
    public ImageView icon;
    /**
     * The layout must hold a PlayTogetherImagesView at this id, or the field's type will not match
     * the view.
     */
    @ViewInject(viewId = R.id.aux_play_together)
    public PlayTogetherImagesView playTogetherImages;
    @ViewInject(viewId = R.id.aux_desc)
    public TextView desc;
    /**
     * The switch is a CheckBox, so its checked state is the switch's on or off.
     */
    @ViewInject(viewId = R.id.aux_switch)
    public CheckBox switchBox;
    @ViewInject(viewId = R.id.aux_hint)
    public TextView hint;
    @ViewInject(viewId = R.id.aux_unsupported)
    public TextView unsupportedTip;
    /**
     * Kept apart from unsupportedTip, so the cell can show either message on its own.
     */
    @ViewInject(viewId = R.id.aux_exception)
    public TextView exceptionTip;
}
