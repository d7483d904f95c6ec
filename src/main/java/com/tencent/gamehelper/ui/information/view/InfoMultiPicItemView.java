/*
 * Shows an information item with a horizontally scrolling row of pictures whose URLs come from the
 * comma-separated f_icon field. setPageContext injects picList and creates the PicAdapter, so it
 * must run before bindData, which replaces picUrls and notifies that adapter. bindData also puts
 * the item, its comment count, target id and position onto picList as tags for the inherited
 * clickListener. Cell width depends on the picture count: three or more share the width in thirds,
 * while fewer use a fixed width.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.meg7.widget.SvgImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.information.InfoConfig;
import com.tencent.gamehelper.ui.information.InfoData;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;

/**
 * 多图资讯条目View
 */

public class InfoMultiPicItemView extends InfoItemView  {

    @ViewInject(viewId = R.id.hlv_pic)
    private HorizontalListView picList;

    /**
     * Starts empty so the adapter reports zero cells before the first bind.
     */
    private String[] picUrls = new String[]{};

    private PicAdapter adapter;


    public InfoMultiPicItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_info_multi_pic;
    }

    @Override
    protected int getTitleViewId() {
        return R.id.info_title;
    }

    @Override
    protected int getDescContainerId() {
        return R.id.info_time_comment_view;
    }

    @Override
    public void bindData(InfoData data) {
        super.bindData(data);

        InformationBean info = data.info;

        // When f_icon is empty the list is only hidden; picUrls and the adapter keep the previous
        // item's pictures.
        if (!TextUtils.isEmpty(info.f_icon)) {
            picList.setVisibility(View.VISIBLE);

            // For example "a.jpg,b.jpg" gives two URLs; String.split drops trailing empty strings,
            // so a trailing comma adds no cell.
            picUrls = info.f_icon.split(",");
            // 更新多图列表
            adapter.notifyDataSetChanged();
        } else {
            picList.setVisibility(View.GONE);
        }

        // The untagged slot holds the whole bean, while the keyed slots carry the values the click
        // handler reads separately.
        picList.setTag(info);
        picList.setTag(R.id.information_detail_comment_amount, info.f_commentNum);
        picList.setTag(R.id.informmation_detail_target_id, info.f_targetId);

        picList.setTag(R.id.position, itemData.position);
        picList.setOnClickListener(clickListener);
    }

    @Override
    public void setPageContext(InfoConfig config) {
        super.setPageContext(config);
        ViewInjector.of(this).injectViews();
        // 多图列表使用横向滚动
        adapter = new PicAdapter();
        picList.setAdapter(adapter);
    }

    private class PicAdapter extends BaseAdapter {

        private int availableWidth;
        private int dividerWidth;

        private PicAdapter() {
            dividerWidth = picList.getDividerWidth();
            View parentView = (ViewGroup) picList.getParent();
            // Uses the screen width rather than a measured width, because the parent may not be
            // laid out yet when the adapter is built.
            int parentWidth = context.getResources().getDisplayMetrics().widthPixels - parentView.getPaddingLeft() - parentView.getPaddingRight();
            this.availableWidth = parentWidth;
        }

        @Override
        public int getCount() {
            // Also used by getView to choose the cell width for every cell.
            return picUrls != null ? picUrls.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SvgImageView imageView;
            if (convertView == null) {
                // Inflated without a parent, so the layout params are set explicitly further down.
                imageView = (SvgImageView) LayoutInflater.from(getContext()).inflate(R.layout.svg_imageview, null, false);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView = imageView;
            } else {
                imageView = (SvgImageView) convertView;
            }

            int itemWidth = 0;
            int itemHeight = DisplayUtil.dp2px(context, 73);
            if (getCount() >= 3) {
                // Example: availableWidth 1048 and dividerWidth 20 give (1048 - 40) / 3 = 336
                // pixels per cell, with two dividers between the three visible cells.
                itemWidth = (availableWidth - dividerWidth*2) / 3;
            } else { // 小于3，则用固定宽度，间隙分隔
                itemWidth = DisplayUtil.dp2px(context, 111);
            }
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);

            imageView.setLayoutParams(params);

            // The cells are made non-focusable so focus and clicks are not taken from the list.
            imageView.setFocusable(false);
            imageView.setFocusableInTouchMode(false);
            ImageLoader.getInstance().displayImage(picUrls[position], imageView, imageOptions);
            return convertView;
        }
    }

}
