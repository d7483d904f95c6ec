/*
 * Builds the horizontal row under an information item, showing an optional "#tag", the formatted
 * release time and up to two counters. The constructor inflates the layout into the view itself.
 * setPageContext must then be called so the text fields are injected before bindData uses them.
 * bindData picks which counters fill the two slots, gives each slot its skin drawable, and gives
 * the first slot a right margin only when the second is shown.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.information.InfoConfig;
import com.tencent.gamehelper.ui.information.InfoData;
import com.tencent.gamehelper.ui.information.InfoDateFormatter;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;

public class TimeAndCommentView extends LinearLayout {

    private Context context;
    private InfoConfig itemInfo;

    @ViewInject(viewId = R.id.info_date)
    private TextView dateText;
    @ViewInject(viewId = R.id.info_tag)
    private TextView tagText;
    @ViewInject(viewId = R.id.info_function1)
    private TextView function1Text;
    @ViewInject(viewId = R.id.info_function2)
    private TextView function2Text;

    public TimeAndCommentView(Context context) {
        super(context);

        this.context = context;

        setOrientation(HORIZONTAL);

        // Attaching to root places the inflated children directly inside this LinearLayout.
        LayoutInflater.from(this.context).inflate(R.layout.info_time_comment_view, this, true);
    }

    public void setPageContext(InfoConfig info) {
        itemInfo = info;
        ViewInjector.of(this).injectViews();
    }

    public void bindData(InfoData data) {
        InformationBean bean = data.bean;
        // A null or empty tag text hides the tag view entirely.
        if(TextUtils.isEmpty(bean.f_ctext)) {
            tagText.setVisibility(View.GONE);
        } else {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText("#" + bean.f_ctext);
        }

        String releaseTimeStr = InfoDateFormatter.format(bean.f_releaseTime);
        dateText.setText(releaseTimeStr);

        // First slot shows views (or comments), the second comments (or likes)
        int marginRight = 0;
        // Example: views -1, comments 12 and likes 5 fall into the second branch, so the slots
        // show 12 and 5. Note that the views check is >= 0, while the comment check only excludes
        // -1.
        if(bean.f_views >= 0){
            function1Text.setVisibility(View.VISIBLE);
            function1Text.setText(JsonUtils.formatNumber(bean.f_views));
            // The drawable is re-skinned on every bind because the same slot can show a different
            // counter from one binding to the next.
            SkinManager.getInstance().applySkin(function1Text, new int[]{21, -1 , -1 , -1}, SkinSupportType.TextDrawable);
            if(bean.f_commentNum != -1){
                function2Text.setVisibility(View.VISIBLE);
                function2Text.setText(JsonUtils.formatNumber(bean.f_commentNum));
                SkinManager.getInstance().applySkin(function2Text, new int[]{19, -1 , -1 , -1}, SkinSupportType.TextDrawable);
                marginRight = DisplayUtil.dp2px(context, 16);
            }
            else{
                function2Text.setVisibility(View.GONE);
            }
        }
        else if(bean.f_commentNum != -1){
            function1Text.setVisibility(View.VISIBLE);
            function1Text.setText(JsonUtils.formatNumber(bean.f_commentNum));
            SkinManager.getInstance().applySkin(function1Text, new int[]{19, -1 , -1 , -1}, SkinSupportType.TextDrawable);
            if(bean.f_likedCount >= 0){
                function2Text.setVisibility(View.VISIBLE);
                function2Text.setText(JsonUtils.formatNumber(bean.f_likedCount));
                SkinManager.getInstance().applySkin(function2Text, new int[]{20, -1 , -1 , -1}, SkinSupportType.TextDrawable);
                marginRight = DisplayUtil.dp2px(context, 16);
            }
            else{
                function2Text.setVisibility(View.GONE);
            }
        }
        else{
            function1Text.setVisibility(View.GONE);
            function2Text.setVisibility(View.GONE);
        }

        // The margin is written on every bind, so it resets to 0 when the second slot is hidden
        // and is 16dp when both slots show.
        LinearLayout.LayoutParams params = (LayoutParams) function1Text.getLayoutParams();
        params.rightMargin = marginRight;
        function1Text.setLayoutParams(params);
    }
}
