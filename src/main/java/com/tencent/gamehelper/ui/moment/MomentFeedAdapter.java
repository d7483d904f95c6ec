/*
 * Shows a user's photo moments as a month-grouped grid of three images per row, with an optional
 * closable tip header and a loading footer. Feed items parsed from paged JSON responses are
 * appended to the inherited items list, then buildRows turns them into GroupInfo entries in rows,
 * which is what the ListView actually renders. groupAndSplitRows merges entries of the same month
 * and cuts them into three-photo rows, so rows must be rebuilt whenever items change. Updates and
 * removals of single feeds are posted to the activity's UI thread, where both lists are changed
 * and the adapter is notified together.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.ImageMomentListNetScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.moment.feed.BaseFeedAdapter;
import com.tencent.gamehelper.ui.moment.model.GroupInfo;
import com.tencent.gamehelper.ui.moment.model.MediaInfo;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;
import com.tencent.gamehelper.ui.personhomepage.AlbumDetailActivity;
import com.tencent.gamehelper.utils.DateUtils;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.wegame.common.utils.SafeClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentFeedAdapter extends BaseFeedAdapter<FeedItem> {

    /**
     * Time of the last loaded feed, sent with lastRequestTime as the paging cursor; it is zeroed
     * for the first page.
     */
    protected long lastFeedTime;
    private Set<String> seenKeys;
    /**
     * Display list read by getCount, getItem and getView; entries of type -1 are the loading
     * footer, -2 the tip header, and others photo rows of up to three images.
     */
    private List<GroupInfo> rows = new ArrayList<>();
    private int dividerPx;
    /**
     * Side length in pixels of one grid cell, also used as the height of each photo row so the
     * cells come out square.
     */
    private int itemWidth;
    /**
     * Tip text for the header row; an empty value means no header is ever added.
     */
    private String headTip;

    public MomentFeedAdapter(Activity activity, ListView listView, ContextWrapper contextWrapper, String desc){
        super(activity, listView, contextWrapper);
        this.feedType = MomentConfig.getPageNum();
        this.seenKeys = new HashSet<>();
        this.dividerPx = this.activity.getResources().getDimensionPixelSize(R.dimen.gallery_divider);
        int screenWidth = DisplayUtil.getScreenWidth(activity);
        // Three cells share the screen width minus two dividers, e.g. 1080 px screen and 6 px
        // divider give (1080 - 12) / 3 = 356 px.
        itemWidth = (int) ((screenWidth - dividerPx * 2) / 3d);
        headTip = desc;
    }

    @Override
    public BaseNetScene createNetScene() {
        // A zero lastRequestTime marks a request for the first page, so any leftover feed time
        // from earlier paging is cleared too.
        lastFeedTime = lastRequestTime != 0 ? lastFeedTime : 0;
        return new ImageMomentListNetScene(contextWrapper.gameId, contextWrapper.friendUserId, lastRequestTime, lastFeedTime,
                feedType, 0);
    }

    @Override
    public void onLoadStart() {
        // Appends a footer only if the last row is not already one, so repeated load starts never
        // stack several footers.
        if (rows.size() <= 0 || rows.get(rows.size() - 1).type != -1) {
            GroupInfo row = new GroupInfo();
            row.type = -1;
            rows.add(row);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinish() {
        if (rows.size() == 0) {
            return;
        }

        // The footer is looked for only at the end, where onLoadStart put it; a footer elsewhere
        // in rows stays.
        GroupInfo row = rows.get(rows.size() - 1);
        if (row.type == -1){
            rows.remove(row);
            notifyDataSetChanged();
        }
    }

    @Override
    public void setupListView(ListView listView) {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Returns true when there are no more pages. The server's hasMore wins; without it, a page
     * shorter than feedType counts as the last one, e.g. feedType 20 with 12 new items gives
     * hasMore 0 and true.
     */
    @Override
    public boolean parseItemsInto(List<FeedItem> newItems, JSONObject jsonObject) {
        int hasMore = jsonObject.optInt("hasMore", -1);
        if (hasMore == -1) {
            if (newItems.size() < feedType){
                hasMore = 0;
            }else {
                hasMore = 1;
            }
        }
        return hasMore == 0;
    }

    @Override
    public void onRefresh() {
        // Derives the paging cursor from the oldest loaded item, the last in items; with no items
        // both cursor values go back to zero so the next request fetches the first page.
        int size = items.size();
        if (size <= 0) {
            lastRequestTime = 0;
            lastFeedTime = 0;
        } else {
            FeedItem feedItem = items.get(size - 1);
            lastRequestTime = feedItem.f_feedId;
            lastFeedTime = feedItem.f_time;
        }
    }

    @Override
    public List<FeedItem> parseItems(JSONObject jsonObject) {
        List<FeedItem> list = new ArrayList<>();
        // A JSON error stops parsing and returns the items read so far; a missing "list" array
        // yields an empty list.
        try {
            JSONArray eventArr = jsonObject.getJSONArray("list");
            for (int i = 0; i < eventArr.length(); i++) {
                JSONObject itemObj = eventArr.getJSONObject(i);
                FeedItem originFeed = FeedItem.initFromJson(itemObj);
                originFeed.parseFeedData();
                list.add(originFeed);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void clearItems() {
        items.clear();
        seenKeys.clear();
        rows.clear();
    }

    @Override
    public void addItems(List<FeedItem> newItems) {
        // Only the new items are turned into rows here; groupAndSplitRows then rejoins them with
        // earlier rows of the same month.
        items.addAll(newItems);
        buildRows(newItems);
    }

    /**
     * Rebuilds the whole display list from items after an in-place change. The header condition in
     * buildRows needs lastRequestTime 0, so a rebuild after paging adds no header row.
     */
    private void rebuildRows(){
        seenKeys.clear();
        rows.clear();
        buildRows(items);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows carry no stable ids, so the position doubles as the id.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Maps row types to the three view types: -1 footer to 0, -2 header to 2, and every other type
     * to photo row 1.
     */
    @Override
    public int getItemViewType(int position) {
        GroupInfo groupInfo = rows.get(position);
        if (groupInfo.type == -1){
            return 0;
        }else if(groupInfo.type == -2){
            return 2;
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupInfo groupInfo = rows.get(position);
        View itemView = null;
        int itemType = getItemViewType(position);
        if (itemType == 0) {
            if (convertView == null) {
                itemView = LayoutInflater.from(activity).inflate(R.layout.loading_foot, null);
                itemView.setTag(new LoadingHolder(itemView));
            } else {
                itemView = convertView;
            }

            // The footer has nothing to bind; the holder only marks the recycled view's kind.
            if (itemView != null && (itemView.getTag() instanceof LoadingHolder)) {
                LoadingHolder holder = (LoadingHolder) itemView.getTag();
            }
        } else if (itemType == 2) {
            if (convertView == null) {
                itemView = LayoutInflater.from(activity).inflate(R.layout.fragment_gallery_game_pic_header, null);
                itemView.setTag(new HeaderHolder(itemView));
            } else {
                itemView = convertView;
            }

            if (itemView != null && (itemView.getTag() instanceof HeaderHolder)) {
                HeaderHolder holder = (HeaderHolder) itemView.getTag();
                // The listener is set again on each bind. Closing stores a flag so buildRows skips
                // the header later unless the tip text changes.
                holder.closeImage.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onClicked(View view) {
                        UserConfigManager.getInstance().putBoolean("has_deleted_dynamic_head", true);
                        removeDeletedHeader();
                    }
                });
                holder.tipsText.setText(groupInfo.desc);
            }
        }else {
            //时间轴
            if (convertView == null) {
                itemView = LayoutInflater.from(activity).inflate(R.layout.item_gallery, null);
                PhotoRowHolder holder = new PhotoRowHolder(itemView, photoClickListener);
                itemView.setTag(holder);

                // Rows use the computed cell width as their height so each row fits three square
                // images.
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth);
                View layoutParent = itemView.findViewById(R.id.item_layout);
                layoutParent.setLayoutParams(lp);
            } else {
                itemView = convertView;
            }

            if (itemView != null && (itemView.getTag() instanceof PhotoRowHolder)) {
                PhotoRowHolder holder = (PhotoRowHolder) itemView.getTag();
                holder.bind(groupInfo);
            }
        }

        return itemView;
    }

    /**
     * Removes every header entry from rows and redraws; the stored flag keeps later builds from
     * adding it back.
     */
    private void removeDeletedHeader() {
        if (rows != null){
            for (int i = 0; i < rows.size(); i++){
                GroupInfo info = rows.get(i);
                if (info.type == -2){
                    rows.remove(i);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Appends display entries for the given feeds to rows, then merges and splits all rows. Only
     * feeds with f_type 2 produce entries; each non-empty thumbnail URL becomes one MediaInfo.
     */
    private void buildRows(List<FeedItem> avatarItems) {
        // The header goes in only while the first page is built, the new batch is not empty and a
        // tip text exists.
        if (lastRequestTime == 0 && avatarItems != null && !avatarItems.isEmpty() &&
                !TextUtils.isEmpty(headTip)){
            // 头部是否被关闭过
            if (UserConfigManager.getInstance().getBoolean("has_deleted_dynamic_head", false)){
                // 是否有更新，需要更新动态列表的头部文案
                if (!headTip.equals(UserConfigManager.getInstance().getString("headTips"))) {
                    UserConfigManager.getInstance().putString("headTips", headTip);
                    // 添加新头部
                    addDeletedHeader();
                }
            }else {
                // 添加新头部
                addDeletedHeader();
            }
        }

        for (int i=0; i<avatarItems.size(); ++i){
            FeedItem item = avatarItems.get(i);
            if (item.f_type == 2){
                GroupInfo groupInfo = new GroupInfo();
                // Entries are labelled by year and month, so feeds from the same month share a
                // name and are merged in groupAndSplitRows.
                groupInfo.name = DateUtils.formatTime(item.f_time / 1000, "yyyy年MM月");
                groupInfo.type = 0;
                PhotoForm form = (PhotoForm) PhotoForm.getForm(item);
                for (int j=0; j<form.thumbnail.size(); j++){
                    String url = form.thumbnail.get(j);
                    if (!TextUtils.isEmpty(url)){
                        MediaInfo avatarInfo = new MediaInfo();
                        avatarInfo.height = form.width;
                        avatarInfo.kind = form.height;
                        avatarInfo.id = item.f_feedId;
                        // The width field holds the image's position within its feed; openAlbum
                        // passes it on as "index".
                        avatarInfo.width = j;
                        avatarInfo.url = url;
                        if (j < form.original.size()) {
                            // thumb gets the original image URL at the same position, if one
                            // exists, and bind checks it for a ".gif" ending.
                            avatarInfo.thumb = form.original.get(j);
                        }

                        if (form.text != null) {
                            avatarInfo.original = form.text.toString();
                        }

                        groupInfo.items.add(avatarInfo);
                    }
                }
                rows.add(groupInfo);
            }
        }
        groupAndSplitRows(rows);
    }

    private void addDeletedHeader() {
        // 添加新头部
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.type = -2;
        groupInfo.desc = headTip;
        //利用表述时间的字段进行头部的拼接
        groupInfo.name = "1911-11-11";
        rows.add(groupInfo);
    }

    /**
     * 过滤相同月份和判断分割结果单元个数，构造ListView的显示list
     */
    private void groupAndSplitRows(List<GroupInfo> groups) {

        // Walks the list once and folds each entry whose name is null or equal to the last kept
        // name into that kept entry. Rows split earlier for one month share the same name, so they
        // merge back together before the split is redone.
        if (groups != null && !groups.isEmpty()) {
            Iterator<GroupInfo> iterator = groups.iterator();
            String previousName = "";
            // Placeholder for the first comparison: an entry with a null name at the head, such as
            // a loading footer, is folded into this object and dropped from the list.
            GroupInfo previousModel = new GroupInfo();
            while (iterator.hasNext()) {
                GroupInfo item = iterator.next();
                if (item.name == null || item.name.equals(previousName)) {
                    previousModel.items.addAll(item.items);
                    iterator.remove();
                } else {
                    previousModel = item;
                    previousName = previousModel.name;
                }
            }
        }

        List<GroupInfo> temp = new ArrayList<>();
        if (groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                // Header and footer entries are copied through unchanged and never split.
                if (groups.get(i).type == -2 || groups.get(i).type == -1){
                    temp.add(groups.get(i));
                    continue;
                }
                GroupInfo g = groups.get(i);
                // Rows needed for the month's images rounded up, e.g. 7 images give 7 / 3 = 2 plus
                // 1 for the remainder, so 3 rows of 3, 3 and 1.
                int rowCount = g.items.size() / 3 + (g.items.size() % 3 == 0 ? 0 : 1);
                for (int j = 0; j < rowCount; j++) {
                    GroupInfo h = new GroupInfo();
                    h.type = g.type;
                    h.name = g.name;
                    // Only a month's first row gets count 2, which bind uses to show the month
                    // label once above that month.
                    h.count = j == 0 ? 2 : 0;
                    h.desc = g.desc;
                    for (int k = 0; k < 3; k++) {
                        if (j * 3 + k < g.items.size()) {
                            h.items.add(g.items.get(j * 3 + k));
                        }
                    }
                    temp.add(h);
                }
            }
        }

        // rows is rebuilt in place because callers pass the rows field itself.
        groups.clear();
        groups.addAll(temp);
    }

    /**
     * Either puts a newer feed at the head of items or replaces a loaded feed with the same id.
     * Both list changes run on the UI thread, so they are made only when activity is not null.
     */
    public void updateFeed(FeedItem feedItem, int extendType) {
        if (feedItem == null) {
            return;
        }
        // Items are newest first, so an id above the first item's id marks a feed newer than
        // anything loaded; with no items any positive id counts as new.
        long latestFeedId = 0;
        if (items.size() > 0){
            latestFeedId = items.get(0).f_feedId;
        }

        if (feedItem.f_feedId > latestFeedId) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        feedItem.parseFeedData();
                        items.add(0, feedItem);
                        rebuildRows();
                        notifyDataSetChanged();
                    }
                });
            }
        }

        for (int i = 0; i < items.size(); i++){
            FeedItem item = items.get(i);
            if (feedItem.f_feedId != item.f_feedId){
                continue;
            }
            // Parsing happens on the calling thread, before the list change is posted to the UI
            // thread.
            feedItem.parseFeedData(extendType);
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        item.setAlter(feedItem,extendType);
                        rebuildRows();
                        notifyDataSetChanged();
                    }
                });
            }
            return;
        }
    }

    /**
     * Finds the first feed with the same id and removes it on the UI thread; the found index is
     * captured for the posted task.
     */
    public void removeFeed(FeedItem Item) {
        if (Item == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            FeedItem item = items.get(i);
            if (Item.f_feedId != item.f_feedId) {
                continue;
            }

            if (activity != null) {
                int index = i;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        items.remove(index);
                        rebuildRows();
                        notifyDataSetChanged();
                    }
                });
            }
            break;
        }
    }

    private View.OnClickListener photoClickListener = new SafeClickListener() {
        @Override
        protected void onClicked(View view) {
            // bind stores each cell's MediaInfo as the image view's tag; a click on a cell without
            // one does nothing.
            if (!(view.getTag() instanceof MediaInfo)) {
                return;
            }
            MediaInfo photoEntity = (MediaInfo) view.getTag();
            openAlbum(activity, photoEntity);
            GameStatReporter.reportIfNotEmpty("590", "23126");
        }
    };

    public void openAlbum(Context context, MediaInfo mediaInfo) {
        if (mediaInfo == null){
            return;
        }

        // The album screen gets the whole loaded feed list through the shared holder, and the
        // extras say which feed and which image in it to show first.
        GalleryFragment.DataHolder.setData(items);

        Intent intent = new Intent();
        intent.putExtra("feedId", mediaInfo.id);//mediaInfo.id == feedId
        intent.putExtra("index", mediaInfo.width);
        AlbumDetailActivity.start(activity, intent);
    }

    /**
     * Views of one three-cell photo row. Images and GIF badges are addressed by position, one to
     * three, matching the order of the row's items.
     */
    static class PhotoRowHolder {
        TextView timeText;
        TextView descOne;
        TextView descTwo;
        TextView descThree;

        ImageView imageOne;
        ImageView gifTagOne;
        ImageView imageTwo;
        ImageView gifTagTwo;
        ImageView imageThree;
        ImageView gifTagThree;

        RelativeLayout rowOne;
        RelativeLayout rowTwo;
        RelativeLayout rowThree;

        PhotoRowHolder(View itemView, View.OnClickListener photoClickListener){
            if (itemView == null) {
                return;
            }

            timeText = itemView.findViewById(R.id.image_time);

            imageOne = itemView.findViewById(R.id.image_one);
            descOne = itemView.findViewById(R.id.text_desc1);
            imageTwo = itemView.findViewById(R.id.image_two);
            descTwo = itemView.findViewById(R.id.text_desc2);
            imageThree = itemView.findViewById(R.id.image_three);
            descThree = itemView.findViewById(R.id.text_desc3);

            imageTwo.setOnClickListener(photoClickListener);
            imageOne.setOnClickListener(photoClickListener);
            imageThree.setOnClickListener(photoClickListener);

            gifTagOne = itemView.findViewById(R.id.gif_tag1);
            gifTagTwo = itemView.findViewById(R.id.gif_tag2);
            gifTagThree = itemView.findViewById(R.id.gif_tag3);

            rowOne = itemView.findViewById(R.id.item_layout1);
            rowTwo = itemView.findViewById(R.id.item_layout2);
            rowThree = itemView.findViewById(R.id.item_layout3);
        }

        /**
         * Fills the row from a GroupInfo and ignores any other object. Rows built by
         * groupAndSplitRows hold one to three items, and each of those counts has its own branch.
         */
        public void bind(final Object time) {
            if (time instanceof GroupInfo) {
                GroupInfo model = (GroupInfo) time;
                // The month label shows only when the name is set and the row is the first of its
                // month.
                if (!TextUtils.isEmpty(model.name)) {
                    timeText.setText(model.name);
                    if (model.count == 2) {
                        timeText.setVisibility(View.VISIBLE);
                    } else {
                        timeText.setVisibility(View.GONE);
                    }
                } else {
                    timeText.setVisibility(View.GONE);
                }

                if (model.items.size() == 3) {
                    MyImageLoader.getLoader(GameInitializer.getInstance().getContext(), MyImageLoader.Type.NORMAL).displayImage(model.items.get(0).url, imageOne, DisplayUtil.defaultOptions);
                    imageOne.setTag(model.items.get(0));

                    imageTwo.setTag(model.items.get(1));
                    imageThree.setTag(model.items.get(2));
                    MyImageLoader.getLoader(GameInitializer.getInstance().getContext(), MyImageLoader.Type.NORMAL).displayImage(model.items.get(1).url, imageTwo, DisplayUtil.defaultOptions);
                    MyImageLoader.getLoader(GameInitializer.getInstance().getContext(), MyImageLoader.Type.NORMAL).displayImage(model.items.get(2).url, imageThree, DisplayUtil.defaultOptions);

                    //判断是否是gif
                    if (!TextUtils.isEmpty(model.items.get(0).thumb) && model.items.get(0).thumb.toLowerCase().endsWith(".gif")) {
                        gifTagOne.setVisibility(View.VISIBLE);
                    } else {
                        gifTagOne.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(model.items.get(1).thumb) && model.items.get(1).thumb.toLowerCase().endsWith(".gif")) {
                        gifTagTwo.setVisibility(View.VISIBLE);
                    } else {
                        gifTagTwo.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(model.items.get(2).thumb) && model.items.get(2).thumb.toLowerCase().endsWith(".gif")) {
                        gifTagThree.setVisibility(View.VISIBLE);
                    } else {
                        gifTagThree.setVisibility(View.GONE);
                    }

                    rowOne.setVisibility(View.VISIBLE);
                    rowTwo.setVisibility(View.VISIBLE);
                    rowThree.setVisibility(View.VISIBLE);
                } else if (model.items.size() == 2) {
                    MyImageLoader.getLoader(GameInitializer.getInstance().getContext(), MyImageLoader.Type.NORMAL).displayImage(model.items.get(0).url, imageOne, DisplayUtil.defaultOptions);
                    MyImageLoader.getLoader(GameInitializer.getInstance().getContext(), MyImageLoader.Type.NORMAL).displayImage(model.items.get(1).url, imageTwo, DisplayUtil.defaultOptions);

                    if (!TextUtils.isEmpty(model.items.get(0).thumb) && model.items.get(0).thumb.toLowerCase().endsWith(".gif")) {
                        gifTagOne.setVisibility(View.VISIBLE);
                    } else {
                        gifTagOne.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(model.items.get(1).thumb) && model.items.get(1).thumb.toLowerCase().endsWith(".gif")) {
                        gifTagTwo.setVisibility(View.VISIBLE);
                    } else {
                        gifTagTwo.setVisibility(View.GONE);
                    }

                    imageOne.setTag(model.items.get(0));
                    imageTwo.setTag(model.items.get(1));

                    rowOne.setVisibility(View.VISIBLE);
                    rowTwo.setVisibility(View.VISIBLE);
                    // The unused cell is made invisible, not gone, so the filled cells keep their
                    // width and position.
                    rowThree.setVisibility(View.INVISIBLE);
                } else if (model.items.size() == 1) {
                    //单张图
                    MyImageLoader.getLoader(GameInitializer.getInstance().getContext(), MyImageLoader.Type.NORMAL).displayImage(model.items.get(0).url, imageOne, DisplayUtil.defaultOptions);

                    if (!TextUtils.isEmpty(model.items.get(0).thumb) && model.items.get(0).thumb.toLowerCase().endsWith(".gif")) {
                        gifTagOne.setVisibility(View.VISIBLE);
                    } else {
                        gifTagOne.setVisibility(View.GONE);
                    }
                    imageOne.setTag(model.items.get(0));

                    rowOne.setVisibility(View.VISIBLE);
                    rowTwo.setVisibility(View.INVISIBLE);
                    rowThree.setVisibility(View.INVISIBLE);
                }

                // Description texts are hidden for every photo row.
                descOne.setVisibility(View.GONE);
                descTwo.setVisibility(View.GONE);
                descThree.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks the inflated loading footer view; it keeps no views of its own.
     */
    static class LoadingHolder {

        LoadingHolder(View itemView) {
        }
    }

    /**
     * Views of the tip header: the close icon and the tip text.
     */
    static class HeaderHolder {
        ImageView closeImage;
        TextView tipsText;

        HeaderHolder(View itemView) {
            closeImage = itemView.findViewById(R.id.desc_close_image);
            tipsText = itemView.findViewById(R.id.pic_tips_text);
        }
    }
}
