/*
 * Shows a read-only list of guide entries, each an icon and a line of text, built from a BaseTag
 * list passed in through the starting Intent. start() puts the list as a Serializable extra, and
 * onCreate first reads it back into tags, then sets up the list view and its adapter. The adapter
 * reads tags by position on every call, so a missing extra simply gives an empty list and the
 * empty view appears. Pull-to-refresh is turned off, so the list never reloads.
 */
package com.tencent.wegame.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.wegame.common.activity.WGActivity;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.ui.WGEmptyView;
import com.tencent.wegame.map.data.BaseTag;

import java.io.Serializable;
import java.util.List;

public class WGMapGuideActivity extends WGActivity {
    private List<BaseTag> tags;
    private WGEmptyView emptyView4;
    private PullToRefreshListView listView;

    public static void start(Context ctx, List<BaseTag> tags) {
        Intent intent = new Intent(ctx, WGMapGuideActivity.class);
        // The cast only compiles; at runtime both the list and its BaseTag elements must be
        // Serializable, or putting the extra fails.
        intent.putExtra("base_tag", (Serializable) tags);
        ctx.startActivity(intent);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_map_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // tags is read before addEmptyView attaches the adapter, so the first count the list asks
        // for already reflects the extra.
        setupNavBar();
        addEmptyView();
    }

    private void setupNavBar() {
        if (getIntent() != null) {
            // The cast is unchecked. A missing extra leaves tags null, and the adapter then
            // reports zero rows.
            tags = (List<BaseTag>) getIntent().getSerializableExtra("base_tag");
        }
    }

    private void addEmptyView() {
        addBackButton();
        setTitle(getResources().getString(R.string.map_guide_title));

        listView = (PullToRefreshListView) findViewById(R.id.lv_view);
        listView.setAdapter(new GuideAdapter());
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        this.emptyView4 = (WGEmptyView) findViewById(R.id.empty_view);
        // The empty view is attached to the inner ListView from getRefreshableView, which shows it
        // whenever getCount returns 0.
        this.listView.getRefreshableView().setEmptyView(emptyView4);
    }

    private class GuideAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tags == null ? 0 : tags.size();
        }

        @Override
        public Object getItem(int position) {
            // Always null; getView reads tags directly by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row layout is inflated and its holder cached in the view's tag only when no
            // recycled view is given; recycled rows reuse the stored holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(host).inflate(R.layout.layout_map_guide_item, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.wording = (TextView) convertView.findViewById(R.id.tv_wording);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BaseTag tag = tags.get(position);
            // A null entry skips binding, so the row keeps whatever icon and text it already had.
            if (tag != null) {
                // Loads the icon_active image through WGImageLoader, tied to this activity as its
                // context.
                WGImageLoader.displayInContext(host, tag.icon_active, holder.icon);
                holder.wording.setText(tag.desc);
            }

            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView icon;
        TextView wording;
    }
}
