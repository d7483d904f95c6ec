/*
 * Binds recommended-user entries to rows whose layout (layout_recommend_user_item) and header view
 * (user_header) are declared on RecommendUserHolder through @LayoutInject and @ViewInject. For
 * each item, bindView configures that single header view and hands it the item.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;

import com.tencent.base.inject.annotation.LayoutInject;
import com.tencent.base.ui.BaseAdapter2;
import com.tencent.base.ui.BaseHolder;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.view.commonheader.InfoUserHeaderGroup;

public class RecommendUserAdapter extends BaseAdapter2<RecommendUserAdapter.RecommendUserHolder, CommonHeaderItem>{

    public RecommendUserAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(RecommendUserHolder recommendUserHolder, CommonHeaderItem item, int position) {
        // A null item leaves the holder untouched. Otherwise the header's content click is turned
        // off, and the avatar is sized to 40dp in pixels (120px at density 3) before bind receives
        // the item.
        if(item != null) {
            recommendUserHolder.userHeader.getContentView().setClickable(false);
            recommendUserHolder.userHeader.setUserName(item.nickName);
            int imgSize = DisplayUtil.dp2px(context, 40);
            recommendUserHolder.userHeader.setAvatarSize(imgSize, imgSize);
            recommendUserHolder.userHeader.bind(context, item);
        }
    }

    @LayoutInject(layoutId = R.layout.layout_recommend_user_item)
    public static class RecommendUserHolder extends BaseHolder {
        @ViewInject(viewId = R.id.user_header)
        public InfoUserHeaderGroup userHeader;
    }
}
