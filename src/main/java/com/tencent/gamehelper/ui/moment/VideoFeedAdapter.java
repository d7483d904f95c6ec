/*
 * Loads a user's video list page by page and shows cover images as a three-column grid grouped by
 * release month. parseItems wraps each video in a one-tag SectionInfo titled by month and keeps
 * the full InformationItem in videoItems. addItems appends sections to items, merges neighbouring
 * same-month sections and splits them into rows of at most three tags, so items itself is the
 * display list. It can also hold a dismissible tip header (type -2) and a loading footer (type
 * -1). Tapping a tile looks its video up in videoItems by play URL or vid and opens the detail
 * screen.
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

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.VideoListScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.moment.feed.BaseFeedAdapter;
import com.tencent.gamehelper.ui.moment.holder.ImageGridHolder;
import com.tencent.gamehelper.ui.moment.holder.LoadingFooterHolder;
import com.tencent.gamehelper.ui.moment.holder.TipHolder;
import com.tencent.gamehelper.ui.moment.model.InformationItem;
import com.tencent.gamehelper.ui.moment.model.SectionInfo;
import com.tencent.gamehelper.ui.moment.model.TagInfo;
import com.tencent.gamehelper.utils.DateUtils;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.wegame.common.utils.SafeClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFeedAdapter extends BaseFeedAdapter<SectionInfo>{
	private Context context;
	private ListView listView2;
	/**
	 * Collects every parsed video across pages; openVideoDetail uses it to recover the full item
	 * from a tapped tile's tag.
	 */
	private List<InformationItem> videoItems = new ArrayList<>();
    public VideoFeedAdapter(Activity activity, ListView listView, ContextWrapper contextWrapper, String headTip, long roleId) {
        super(activity, listView, contextWrapper);
        this.context = activity;
        this.listView2 = listView;
        this.dividerSize = this.activity.getResources().getDimensionPixelSize(R.dimen.gallery_divider);
        // Row height is a third of the screen width after two dividers, the same as in the photo
        // grid.
        this.photoSize = (int) (((DisplayUtil.getScreenWidth(activity) - 2 * dividerSize) / 3.0));
        this.headTip = headTip;
        this.roleId = roleId;
    }

    @Override
    public BaseNetScene createNetScene() {
        // A role id of 0 falls back to contextWrapper's; the fallback is stored and reused until
        // setRoleId changes it.
        if(roleId == 0) {
            roleId = contextWrapper.roleId;
        }

        // The cursor from onRefresh is narrowed to int for the request.
        return new VideoListScene(contextWrapper.friendUserId, String.valueOf(roleId), (int)lastRequestTime );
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
        // The footer lives directly in items, since items is the display list; it is added only if
        // the last row is not a footer already.
        if (items.size() <= 0
                || items.get(items.size() - 1).type != -1) {
            SectionInfo loading = new SectionInfo();
            loading.type = -1;
            items.add(loading);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinish(){
        if(items.size() !=0) {
            SectionInfo loading = items.get(items.size() - 1);
            if (loading.type == -1) {
                items.remove(loading);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean parseItemsInto(List<SectionInfo> result, JSONObject jsonObject) {
		// Returns true when the current page has reached the last one: page 2 of 5 gives false,
		// page 5 of 5 gives true, and with both fields missing 0 >= 0 also gives true.
		int currPage = jsonObject.optInt("currPage", 0);
		int totalPages = jsonObject.optInt("totalPages", 0);
        boolean hasMore = currPage >= totalPages;
        return hasMore;
    }

    @Override
    public void onRefresh() {
    	if(items.size() > 0) {
    		// The cursor is the larger id of the first and last rows, where each row's id is its
    		// section's release time; with no rows it is -1.
    		lastTime = Math.max(items.get(0).id, items.get(items.size()-1).id);
    	} else {
    		lastTime = -1;
    	}
        lastRequestTime = lastTime;
    }

    @Override
    public List<SectionInfo> parseItems(JSONObject jsonObject) {
        List<SectionInfo> tmpList = new ArrayList<>();
        try {
            JSONArray array = jsonObject.getJSONArray("list");
            for(int i=0;i<array.length();i++){
                JSONObject videoJson = null;
                try {
                    // If a single element fails to parse, videoJson stays null and is still passed to
                    // InformationItem.
                    videoJson = array.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each element becomes a section with a single tag, so mergeByMonth can group
                // them.
                InformationItem videoItem = new InformationItem(videoJson);
                videoItems.add(videoItem);

                SectionInfo item = new SectionInfo();
                // Sections are titled by release month and keep the release time as id, which
                // onRefresh uses as the cursor.
                item.title = DateUtils.formatDate(videoItem.releaseTime,"yyyy\u5e74MM\u6708");
                item.id = videoItem.releaseTime;
                TagInfo tagInfo = new TagInfo();
                // TagInfo fields carry video data under other names: selected is the video flag,
                // desc and url the cover image, name the play URL, icon the vid and value the
                // title; openVideoDetail relies on name and icon.
                tagInfo.selected = videoItem.isVideo;
                tagInfo.desc = videoItem.imageUrl;
                tagInfo.url = videoItem.imageUrl;
                tagInfo.name = videoItem.playUrl;
                tagInfo.icon = videoItem.vid;
                tagInfo.value = (videoItem.title);

                item.items.add(tagInfo);
                tmpList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Merges same-month neighbours within this page; addItems merges again across pages.
        mergeByMonth(tmpList);
        return tmpList;
    }

    /**
     * Folds each section whose title is null or equals the previous kept section's title into that
     * section and removes it; only neighbours merge, so titles A, A, B, A become A(2), B, A(1).
     */
    private void mergeByMonth(List<SectionInfo> tmpList) {
        if(tmpList != null && !tmpList.isEmpty()) {
            String current = "";
            SectionInfo dest = new SectionInfo();
            Iterator<SectionInfo> iterator = tmpList.iterator();
            while (iterator.hasNext()) {
                SectionInfo group = iterator.next();
                if (group.title == null || group.title.equals(current)) {
                    dest.items.addAll(group.items);
                    iterator.remove();
                    group = dest;
                } else {
                    current = group.title;
                }
                dest = group;
            }
        }
    }

    @Override
    public void clearItems() {
        items.clear();
    }

    @Override
    public void addItems(List<SectionInfo> moreItems) {
        // A closed header returns only when headTip differs from the text saved under headTips,
        // which is then updated; the flag key is separate from the photo adapter's, but the text
        // key is shared.
        if(lastRequestTime == 0L && moreItems != null && !moreItems.isEmpty() && !TextUtils.isEmpty(headTip)) {
            if(UserConfigManager.getInstance().getBoolean("has_deleted_video_head", false)) {
                if(!headTip.equals(UserConfigManager.getInstance().getString("headTips"))) {
                    UserConfigManager.getInstance().putString("headTips", headTip);
                    addHeadTipItem();
                }
            } else {
                addHeadTipItem();
            }
        }

        items.addAll(moreItems);
        // Re-merges the whole list, so rows already split from a month join that month's new
        // sections before being split again.
        mergeByMonth(items);

        List<SectionInfo> rows = new ArrayList<SectionInfo>();
        int group_count = 3;
        if(items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                // 头部和加载行不拆分，原样保留
                if(items.get(i).type == -2 || items.get(i).type == -1) {
                    rows.add(items.get(i));
                    continue;
                }
                SectionInfo group = items.get(i);
                // Ceiling division: 4 tags give 4 / 3 + 1 = 2 rows of 3 and 1.
                int row_count = group.items.size() / group_count + ((group.items.size() % group_count == 0) ? 0 : 1);
                for (int row = 0; row < row_count; row++) {
                    SectionInfo g = new SectionInfo();
                    g.type = group.type;
                    g.title = group.title;
                    // The id is copied to every row so the onRefresh cursor still reads release
                    // times after splitting.
                    g.id = group.id;
                    if (row == 0) {
                        // sort marks the first row of a section with 2 and every later row with 0.
                        g.sort = 2;
                    } else {
                        g.sort = 0;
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
        // Replaced in place, so the base class keeps the same list object.
        items.clear();
        items.addAll(rows);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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
        SectionInfo group = items.get(position);
        if(group.type == -1) {
            return 0;
        } else if(group.type == -2) {
            return 2;
        }

        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionInfo group = items.get(position);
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
                // Set on every bind so a recycled header view always closes the current header;
                // the stored flag is read by addItems.
                holder.closeImage.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        UserConfigManager.getInstance().putBoolean("has_deleted_video_head", true);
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
            // Only new rows get the click listener and the fixed photoSize height; recycled views
            // keep both.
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
     * Drops tip header rows from items and refreshes the list.
     */
    private void removeHeader() {
        if(items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == -2) {
                items.remove(i);
            }
        }

        notifyDataSetChanged();
    }

    private void addHeadTipItem() {
        SectionInfo group = new SectionInfo();
        group.type = -2;
        group.desc = headTip;
        // Gives the header a non-null title, because mergeByMonth folds a row with a null title
        // into the row before it.
        group.title = "1970-11-11";
        items.add(group);
    }

    protected long lastTime;

    private long roleId;

    private String headTip;
    private int photoSize;
    private int dividerSize;
    private int currentPage = 1;

    private View.OnClickListener itemClickListener = new SafeClickListener() {
        @Override
        protected void onSafeClick(View view) {

            // The tapped tile's tag is expected to be a TagInfo; a null tag makes openVideoDetail
            // return without doing anything.
            TagInfo tagInfo = (TagInfo)view.getTag();
            openVideoDetail(tagInfo);
            GameStatReporter.reportIfNotEmpty("590", "23125");
        }
    };

    private void openVideoDetail(TagInfo tagInfo) {
        if(tagInfo == null){
            return;
        }
        InformationItem item = null;
        // Matches by play URL first, then by vid, so a vid match overrides a play URL match;
        // within each loop the last match wins.
        if(!TextUtils.isEmpty(tagInfo.name)){
            for(int i = 0;i < videoItems.size();i++){
                if(tagInfo.name.equals(videoItems.get(i).playUrl)){
                    item = videoItems.get(i);
                }
            }
        }
        if(!TextUtils.isEmpty(tagInfo.icon)){
            for(int i = 0;i < videoItems.size();i++){
                if(tagInfo.icon.equals(videoItems.get(i).vid)){
                    item = videoItems.get(i);
                }
            }
        }
        // Nothing opens when neither the play URL nor the vid matches a stored video.
        if(item != null){
            EventManager.getInstance().post(EventId.ON_CLOSE_INFORMATION_DETAIL, (Object) null);
            InformationDetailActivity.launch(context,item.toInformationBean(),-2,item.targetId,item.commentCount,item.title);
        }
    }
}
