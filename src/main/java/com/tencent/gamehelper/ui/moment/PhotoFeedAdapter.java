/*
 * Loads a user's game-photo moments page by page and shows them as a grid grouped by month. Each
 * server page is parsed into FeedItems kept in items. appendFeedItems turns photo feeds into one
 * GroupInfo per feed, and layoutRows merges neighbouring groups with the same month label and cuts
 * them into rows of at most three images in feedRows. Every ListView call reads feedRows, which
 * may also hold a dismissible tip header (type -2) and a loading footer (type -1). onRefresh sets
 * the paging cursor from the last raw feed before createNetScene runs, and tapping an image opens
 * a pager over every image in feedRows.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GameImageMomentListNetScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.moment.feed.BaseFeedAdapter;
import com.tencent.gamehelper.ui.moment.holder.ImageGridHolder;
import com.tencent.gamehelper.ui.moment.holder.LoadingFooterHolder;
import com.tencent.gamehelper.ui.moment.holder.TipHolder;
import com.tencent.gamehelper.ui.moment.model.GroupInfo;
import com.tencent.gamehelper.ui.moment.model.MediaInfo;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.utils.DateUtils;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.photoview.ImgUriEx;
import com.tencent.wegame.common.utils.SafeClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps two parallel lists: items holds raw feeds, used only for the paging cursor, and feedRows
 * holds the display rows.
 */
public class PhotoFeedAdapter extends BaseFeedAdapter<FeedItem>{
    public PhotoFeedAdapter(Activity activity, ListView listView, ContextWrapper contextWrapper, String headTip, long roleId) {
        super(activity, listView, contextWrapper);
        // feedType holds the page size from MomentConfig, which parseItemsInto uses to infer
        // whether more pages exist.
        this.feedType = MomentConfig.getPageNum();
        this.dividerSize = this.activity.getResources().getDimensionPixelSize(R.dimen.gallery_divider);
        // Row height is a third of the screen width after two dividers; for a 1080-pixel screen
        // and a 6-pixel divider that is (1080 - 12) / 3 = 356.
        this.photoSize = (int) (((DisplayUtil.getScreenWidth(activity) - 2 * dividerSize) / 3.0));
        this.headTip = headTip;
        this.roleId = roleId;
    }

    @Override
    public BaseNetScene createNetScene() {
        // At the start of paging the time cursor is reset too, so both cursors go out as 0.
        if(lastRequestTime == 0) {
            lastTime = 0;
        }
        // A role id of 0 falls back to the one in contextWrapper; the fallback is stored, so later
        // requests reuse it until setRoleId changes it.
        if(roleId == 0) {
            roleId = contextWrapper.roleId;
        }

        // Requests 20 feeds after the cursor pair (last feed id, last feed time) that onRefresh
        // set.
        return new GameImageMomentListNetScene(contextWrapper.gameId, contextWrapper.friendUserId, lastRequestTime, lastTime, 20, String.valueOf(roleId));
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    @Override
    public void setupListView(ListView listView) {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onLoadStart() {
        // Adds a loading footer only if the last row is not one already, so repeated starts leave
        // a single footer.
        if (feedRows.size() <= 0
                || feedRows.get(feedRows.size() - 1).type != -1) {
            GroupInfo loading = new GroupInfo();
            loading.type = -1;
            feedRows.add(loading);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinish(){
        // Removes the footer only when it is the last row.
        if(feedRows.size() !=0) {
            GroupInfo loading = feedRows.get(feedRows.size() - 1);
            if (loading.type == -1) {
                feedRows.remove(loading);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean parseItemsInto(List<FeedItem> result, JSONObject jsonObject) {
        // A missing hasMore is inferred from page size: with a page size of 20, 12 feeds give 0
        // and 20 feeds give 1. The method returns true when hasMore is 0, that is when no further
        // page is expected.
        int hasMore = jsonObject.optInt("hasMore", -1);
        if (hasMore == -1) {
            if (result.size() < feedType) {
                hasMore = 0;
            } else {
                hasMore = 1;
            }
        }
        return hasMore == 0;
    }

    @Override
    public void onRefresh() {
        // The cursor comes from the last raw feed, not from feedRows, so header, footer and row
        // splitting do not move it; with no feeds both cursors go back to 0, which also lets the
        // next page add the tip header.
        int size = items.size();
        if(size <= 0) {
            lastRequestTime = 0L;
            lastTime = 0L;
        } else {
            FeedItem item = items.get(size - 1);
            lastRequestTime = item.f_feedId;
            lastTime = item.f_time;
        }
    }

    @Override
    public List<FeedItem> parseItems(JSONObject jsonObject) {
        List<FeedItem> newItems = new ArrayList<>();
        try {
            // A missing list or a bad element raises JSONException, which ends the loop and
            // returns the feeds parsed before it.
            JSONArray array = jsonObject.getJSONArray("list");
            for(int i = 0; i < array.length(); i++) {
                JSONObject feedJson = array.getJSONObject(i);
                FeedItem feed = FeedItem.initFromJson(feedJson);
                feed.parseFeedData();
                newItems.add(feed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return newItems;
    }

    @Override
    public void clearItems() {
        // Raw feeds and display rows are reset together, so the next page rebuilds feedRows from
        // nothing.
        items.clear();
        displayedKeys.clear();
        feedRows.clear();
    }

    @Override
    public void addItems(List<FeedItem> moreItems) {
        // Raw feeds go into items for the cursor, and the same feeds are converted into display
        // rows.
        items.addAll(moreItems);
        appendFeedItems(moreItems);
    }

    @Override
    public int getCount() {
        // The ListView counts display rows, not feeds; a month with seven images gives three rows.
        return feedRows.size();
    }

    @Override
    public Object getItem(int position) {
        return feedRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // View types match getItemViewType: 0 loading footer, 1 image row, 2 tip header.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        GroupInfo group = feedRows.get(position);
        if(group.type == -1) {
            return 0;
        } else if(group.type == -2) {
            return 2;
        }

        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupInfo group = feedRows.get(position);
        final int viewType = getItemViewType(position);
        if(viewType == 0) {
            View view = convertView;
            if(convertView == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.loading_foot, null);
                view.setTag(new LoadingFooterHolder(view));
            }
            if(view != null && view.getTag() instanceof LoadingFooterHolder) {
                LoadingFooterHolder holder = (LoadingFooterHolder)view.getTag();
            }
            return view;
        } else if(viewType == 2) {
            View view = convertView;
            if(convertView == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.fragment_gallery_game_pic_header, null);
                view.setTag(new TipHolder(view));
            }
            if(view != null && view.getTag() instanceof TipHolder) {
                TipHolder holder = (TipHolder)view.getTag();
                // The close listener is set on every bind, so a recycled header view always
                // removes the current header; closing also stores the flag that appendFeedItems
                // checks before showing the tip again.
                holder.closeImage.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        UserConfigManager.getInstance().putBoolean("has_deleted_pic_head", true);
                        removeHeader();
                    }
                });
                holder.tipsText.setText(group.desc);
            }
            return view;
        }

        View view = convertView;
        if(convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_gallery, null);
            // Only new image rows get the click listener and the fixed photoSize height; recycled
            // views keep both.
            view.setTag(new ImageGridHolder(view, itemClickListener));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, photoSize);
            View itemLayout = view.findViewById(R.id.item_layout);
            itemLayout.setLayoutParams(params);
        }
        if(view != null && view.getTag() instanceof ImageGridHolder) {
            ImageGridHolder holder = (ImageGridHolder)view.getTag();
            holder.bind(group);
        }

        return view;
    }

    /**
     * Drops tip header rows from feedRows and refreshes the list; the other rows keep their order.
     */
    private void removeHeader() {
        if(feedRows == null) {
            return;
        }
        for (int i = 0; i < feedRows.size(); i++) {
            if (feedRows.get(i).type == -2) {
                feedRows.remove(i);
            }
        }

        notifyDataSetChanged();
    }

    private void appendFeedItems(List<FeedItem> moreItems) {
        // 加载第一页时添加头部；删除过头部的，只有提示内容变化后才再次出现
        if(lastRequestTime == 0L && moreItems != null && !moreItems.isEmpty() && !TextUtils.isEmpty(headTip)) {
            // If the user closed the header before, it returns only when headTip differs from the
            // text saved under headTips, which is then updated; the video adapter uses the same
            // headTips key.
            if(UserConfigManager.getInstance().getBoolean("has_deleted_pic_head", false)) {
               if(!headTip.equals(UserConfigManager.getInstance().getString("headTips"))) {
                   UserConfigManager.getInstance().putString("headTips", headTip);
                   addHeadTipItem();
               }
            } else {
                addHeadTipItem();
            }
        }
        // Only feeds with f_type 2 become photo groups; other feeds stay in items but get no row.
        for(int i = 0; i < moreItems.size(); i++) {
            FeedItem item = moreItems.get(i);
            if(item.f_type == 2) {
                GroupInfo group = new GroupInfo();
                // Each feed becomes one group named by its month; f_time is divided by 1000 before
                // formatting.
                group.name = DateUtils.formatDate(item.f_time/1000, "yyyy\u5e74MM\u6708");
                group.type = 0;

                PhotoForm form = (PhotoForm)PhotoForm.getForm(item);
                // Empty thumbnail URLs are skipped, but j still advances, so the stored index
                // keeps matching the image's position in the feed's lists.
                for(int j = 0; j < form.thumbnail.size(); j++) {
                    String url = form.thumbnail.get(j);
                    if(TextUtils.isEmpty(url)) {
                        continue;
                    }
                    MediaInfo info = new MediaInfo();
                    info.height = form.width;
                    info.kind = form.height;
                    info.id = item.f_feedId;
                    // MediaInfo.width carries the image's index within its feed; openPhotoViewer
                    // compares it with the tapped image.
                    info.width = j;
                    info.url = url;
                    if(j < form.original.size()) {
                        // thumb holds the original image URL when one exists at the same index;
                        // the photo viewer shows this URL and matches on it.
                        info.thumb = form.original.get(j);
                    }
                    if(form.text != null) {
                        info.original = form.text.toString();
                    }
                    group.items.add(info);
                }
                feedRows.add(group);
            }
        }

        // Rebuilds all of feedRows, so rows from earlier pages and the new groups are merged and
        // split again together.
        layoutRows(feedRows);
    }

    private void addHeadTipItem() {
        GroupInfo group = new GroupInfo();
        group.type = -2;
        group.desc = headTip;
        // Gives the header a non-null name, because layoutRows folds any row with a null name into
        // the row before it.
        group.name = "1911-11-11";
        feedRows.add(group);
    }

    /**
     * The first pass folds each group whose name is null or equals the previous kept group's name
     * into that group and removes it. Rows split from one month on an earlier call share the name
     * and are rejoined: rows of 3 and 2 images plus a new feed of 2 in the same month become one
     * group of 7.
     */
    private void layoutRows(List<GroupInfo> groups) {
        if(groups != null && !groups.isEmpty()) {
            String current = "";
            GroupInfo dest = new GroupInfo();
            Iterator<GroupInfo> iterator = groups.iterator();
            while (iterator.hasNext()) {
                GroupInfo group = iterator.next();
                if (group.name == null || group.name.equals(current)) {
                    dest.items.addAll(group.items);
                    iterator.remove();
                    group = dest;
                } else {
                    current = group.name;
                }
                dest = group;
            }
        }


        List<GroupInfo> rows = new ArrayList<GroupInfo>();
        int group_count = 3;
        if(groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                // 头部和加载行不拆分，原样保留
                if(groups.get(i).type == -2 || groups.get(i).type == -1) {
                    rows.add(groups.get(i));
                    continue;
                }
                GroupInfo group = groups.get(i);
                // Ceiling division: 7 items give 7 / 3 + 1 = 3 rows of 3, 3 and 1; 6 items give
                // exactly 2.
                int row_count = group.items.size() / group_count + ((group.items.size() % group_count == 0) ? 0 : 1);
                for (int row = 0; row < row_count; row++) {
                    GroupInfo g = new GroupInfo();
                    g.type = group.type;
                    g.name = group.name;
                    if (row == 0) {
                        // count marks the first row of a group with 2 and every later row with 0.
                        g.count = 2;
                    } else {
                        g.count = 0;
                    }
                    g.desc = group.desc;

                    for (int col = 0; col < group_count; col++) {
                        if (row * group_count + col < group.items.size()) {
                            g.items.add(group.items.get(row * group_count + col));
                        }
                    }
                    rows.add(g);
                }
            }
        }
        // The list is replaced in place, so callers holding feedRows see the new rows.
        groups.clear();
        groups.addAll(rows);
    }

    protected long lastTime;

    private List<GroupInfo> feedRows = new ArrayList<>();
    private Set<String> displayedKeys = new HashSet<>();
    private long roleId;

    private String headTip;
    private int photoSize;
    private int dividerSize;

    /**
     * Acts only when the tapped view's tag is a MediaInfo; other tags are ignored.
     */
    private View.OnClickListener itemClickListener = new SafeClickListener() {
        @Override
        protected void onSafeClick(View view) {
            if(view.getTag() instanceof MediaInfo) {
                MediaInfo media = (MediaInfo)view.getTag();
                openPhotoViewer(activity, media);
                GameStatReporter.reportIfNotEmpty("590", "23124");
            }
        }
    };

    /**
     * Flattens every image of every row into one list in display order, then finds the tapped one
     * by original URL, index in feed and feed id; if none matches, the viewer opens at position 0.
     */
    public void openPhotoViewer(Context context, MediaInfo info) {
        List<ImgUriEx> list = new ArrayList<>();
        ArrayList<ImgUri> imgList = new ArrayList<>();
        int index = 0;
        if(!feedRows.isEmpty()) {
            for(int i = 0; i < feedRows.size(); i++) {
                GroupInfo group = feedRows.get(i);
                if(group.items != null) {
                    for (int j = 0; j < group.items.size(); j++) {
                        // The first argument is the image's index within its row, as text.
                        ImgUriEx uri = new ImgUriEx(String.valueOf(j), group.items.get(j).thumb);
                        uri.feedId = group.items.get(j).id;
                        uri.index = group.items.get(j).width;
                        list.add(uri);
                    }
                }
            }

            for(int i = 0; i < list.size(); i++) {
                ImgUriEx imgN = list.get(i);
                if(TextUtils.equals(info.thumb, imgN.image) && imgN.index == info.width && info.id == imgN.feedId) {
                    index = i;
                    break;
                }
            }

            imgList.addAll(list);
        }
        HeadPagerActivity.launchImg(context, index, false, imgList);
    }
}
