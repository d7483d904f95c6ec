/*
 * Shows a horizontal strip of operations ad cards, each with an icon, a name and an optional
 * update text. The constructor inflates the layout; init then injects picList and creates the
 * adapter over the items list it shares with this view, so setItems only needs to refill that list
 * and notify. A card click reads the card's position from its tag, builds a ButtonInfo from that
 * ad's JSON, dispatches it for the current game and reports a stat event with the button id.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.adapter.BaseListAdapter;
import com.tencent.gamehelper.ui.information.model.InfoOpAdItem;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.utils.ViewUtils2;
import com.tencent.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 横向运营广告内容显示栏
 */
public class InfoOpAdsColumnView extends LinearLayout {

    @ViewInject(viewId = R.id.hlv_pic)
    private HorizontalListView picList;

    private AdsAdapter adapter;
    /**
     * setItems changes this list in place. The reference handed to the adapter is never
     * replaced.
     */
    private List<InfoOpAdItem> items = new ArrayList<>();

    private Context context;

    /**
     * The context is stored before inflating, because initLayout uses it.
     */
    public InfoOpAdsColumnView(Context context) {
        super(context);
        this.context = context;
        // The layout is inflated here, but views are injected only in init, so picList
        // stays null until then.
        initLayout();
    }

    private void initLayout() {
        // Attaches the inflated layout directly to this LinearLayout as its children.
        LayoutInflater.from(context).inflate(R.layout.info_opads_column, this, true);
    }

    public void init(){
        // Must run before setItems or setColumnVisibility, which use adapter and picList.
        ViewInjector.of(this).injectViews();

        // 列表使用横向滚动
        adapter = new AdsAdapter(context, items);
        picList.setAdapter(adapter);

    }

    public void setItems(List<InfoOpAdItem> ads) {
        // A null argument is ignored and keeps the current ads; an empty list clears the strip.
        if (ads != null) {
            items.clear();
            items.addAll(ads);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The same visibility is applied to the list, this view and the opads_root container, so that
     * all three show or hide together.
     */
    public void setColumnVisibility(int visibility){
        picList.setVisibility(visibility);
        this.setVisibility(visibility);

        View rootView = findViewById(R.id.opads_root);
        rootView.setVisibility(visibility);

    }

    private class AdsAdapter extends BaseListAdapter<InfoOpAdItem> {
        // 图片显示的参数配置
        private DisplayImageOptions displayOptions;

        public AdsAdapter(Context context, List<InfoOpAdItem> items) {
            super(context, items);
            // The loader options set no memory or disc caching flags, so the builder's defaults
            // apply.
            int defaultIcon = SkinManager.getInstance().getResId(42, this.context);
            // 初始化图片参数配置
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(defaultIcon)
                    .showImageOnFail(defaultIcon).showImageOnLoading(defaultIcon).build();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final InfoOpAdItem item = getItem(position);
            if (convertView == null) {
                // Recycled card views are reused as they are, so every field below is set again on
                // each call.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_single_video, null);
            }
            TextView nameView = (TextView) ViewUtils2.findView(convertView, R.id.name);
            ImageView logoView= (ImageView) ViewUtils2.findView(convertView, android.support.design.R.id.image);
            TextView timeView = (TextView) ViewUtils2.findView(convertView, R.id.update_time);

            ImageLoader.getInstance().displayImage(item.icon, logoView, displayOptions);

            nameView.setText(item.name);
            // Both branches set visibility, so a reused card never keeps an update text or hidden
            // state from another ad.
            if (TextUtils.isEmpty(item.opUpdate)) {
                timeView.setVisibility(GONE);
            }else{
                timeView.setVisibility(VISIBLE);
                timeView.setText(item.opUpdate);
            }

            // One listener instance serves all cards; the position tag tells it which ad was
            // tapped.
            convertView.setOnClickListener(clickListener);
            convertView.setTag(R.id.position, position);

            return convertView;
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ButtonInfo点击响应逻辑
                Object value = v.getTag(R.id.position);
                // A view without an integer position tag is ignored.
                if (value instanceof Integer) {
                    int position = (int) value;
                    InfoOpAdItem adItem = getItem(position);
                    // The ad's action comes entirely from its JSON string, parsed here on each
                    // click.
                    ButtonInfo btnInfo = new ButtonInfo(adItem.jsonStr);
                    ButtonActionHandler.dispatchAction(context, AccountMgr.getInstance().getCurrentGameInfo(), btnInfo);

                    // The report is sent after the dispatch, with the parsed button id as its only
                    // property.
                    Properties properties = new Properties();
                    properties.put("buttonId", btnInfo.buttonId);
                    GameStatReporter.reportIfNotEmptyWithProps("540", "22605", properties);
                }
            }
        };
    }
}
