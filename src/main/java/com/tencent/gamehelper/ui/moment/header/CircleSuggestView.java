/*
 * Header view that recommends circles. After bind supplies the suggestion and the ContextWrapper,
 * refresh either keeps the content hidden while a recorded close is still within its close period,
 * or requests circles with RecoCirclesScene. The reply is parsed into a separate list off the UI
 * thread, then swapped into the inner ListView's adapter on the UI thread. Tapping a row opens
 * that circle in CircleActivity. The close button hides the content and stores the close time on
 * the suggestion's stored record.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.manager.SuggestManager;
import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.RecoCirclesScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.SuggestStorage;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.utils.ViewUtils2;
import com.tencent.gamehelper.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子推荐
 */
public class CircleSuggestView extends BaseHeaderView implements View.OnClickListener {
    private ContextWrapper contextWrapper;

    @ViewInject(viewId = R.id.circle_title)
    private TextView titleView;

    @ViewInject(viewId = R.id.circle_list)
    private ListView circleList;

    @ViewInject(viewId = R.id.del_suggest)
    private ImageView closeButton;

    @ViewInject(viewId = R.id.header_content)
    private View headerContent;

    private String title;
    private String desc;
    private SuggestItem suggestItem;

    // 圈子列表
    private List<SuggestCircle> circles = new ArrayList<>();

    /**
     * Member avatar edge in pixels, converted once from 28dp for every avatar the adapter creates.
     */
    private int avatarSize;
    private Activity activity;

    public CircleSuggestView(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater.from(activity).inflate(R.layout.moment_circle_suggest_view, this, true);
        ViewInjector.of(this).injectViews();

        // Attached while circles is still empty, so the list shows no rows until a reply arrives.
        circleList.setAdapter(circleAdapter);

        avatarSize = DisplayUtil.dp2px(activity, 28);

        closeButton.setOnClickListener(this);

        circleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes circles directly. When the list is empty, the click
                // is ignored.
                if (circles != null && circles.size() != 0) {
                    SuggestCircle circle = circles.get(i);
                    CircleActivity.startCircle(CircleSuggestView.this.activity, circle.circleId);
                }
            }
        });
    }

    @Override
    public void bind(SuggestItem suggestItem, Object data) {
        this.suggestItem = suggestItem;
        this.contextWrapper = (ContextWrapper)data;
    }

    @Override
    public void refresh() {
        // Only the value 1 shows the close button.
        if (suggestItem.f_showClose == 1) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }

        SuggestItem suggest = SuggestManager.getInstance().getSuggest(contextWrapper.gameId, suggestItem.f_suggestId);
        // When f_closeTime or f_saveTime is 0 this check fails, so a close never suppresses the
        // request.
        if (suggest != null
                && suggest.f_saveTime > 0
                && suggest.f_closeTime > 0
                && System.currentTimeMillis() - suggest.f_saveTime < suggest.f_closeTime) {
            headerContent.setVisibility(View.GONE);
        } else {
            RecoCirclesScene netScene = new RecoCirclesScene(contextWrapper.gameId, suggestItem.f_suggestId);
            netScene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(int errCode, int errScene, String errMsg, JSONObject responseData, Object reqdata) {
                    // A failed request changes nothing, so the previous circles stay on screen.
                    if (errCode == 0 && errScene == 0) {
                        final List<SuggestCircle> loaded = new ArrayList<>();
                        try {
                            JSONObject data = responseData.getJSONObject("data");
                            title = data.optString("title");

                            // An empty or absent title hides the content and returns before desc
                            // or the list are read, so nothing is rendered.
                            if (TextUtils.isEmpty(title)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        headerContent.setVisibility(View.GONE);
                                    }
                                });
                                return;
                            }

                            desc = data.optString("desc");
                            // Unlike title, the list is required: getJSONArray throws when it is
                            // absent. The catch keeps whatever circles were parsed before the
                            // error, and those are still rendered below.
                            JSONArray list = data.getJSONArray("list");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject jsonObject = list.getJSONObject(i);
                                SuggestCircle circle = new SuggestCircle(jsonObject);
                                loaded.add(circle);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Also runs after a parse error, so whatever title and desc were read are
                        // shown.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // title and desc are formatted into the
                                // moment_circle_suggest_title resource, and the result is parsed
                                // as HTML, so markup inside them takes effect.
                                Spanned spanned = Html.fromHtml(String.format(getResources().getString(R.string.moment_circle_suggest_title), title, desc));
                                titleView.setText(spanned);

                                circles.clear();
                                circles.addAll(loaded);
                                circleAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
            SceneCenter.getInstance().send(netScene);
        }
    }

    /**
     * 推荐圈子
     */
    public static class SuggestCircle {
        // 圈子名称
        public String name;
        // 图标地址
        public String icon;
        // 说明
        public String desc;
        // 成员头像列表
        public List<String> avatars = new ArrayList<>();
        // 圈子id
        public long circleId;

        /**
         * Built with opt readers, so missing fields become empty strings or 0. The id comes from
         * the key "cleId". An error while reading avatars stops the loop and keeps the URLs read
         * so far.
         */
        public SuggestCircle(JSONObject jsonObject) {
            name = jsonObject.optString("name");
            icon = jsonObject.optString("icon");
            desc = jsonObject.optString("desc");
            JSONArray array = jsonObject.optJSONArray("avatars");
            circleId = JsonUtils.optLong(jsonObject, "cleId");

            if (array != null) {
                try {
                    for (int i = 0; i < array.length(); i++) {
                        String url = array.getString(i);
                        avatars.add(url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Row views are recycled. removeAllViews clears a reused row's member avatars before this
     * circle's are added, so a row never shows another circle's members.
     */
    private BaseAdapter circleAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return circles.size();
        }

        @Override
        public Object getItem(int i) {
            return circles.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the id, since circles carry no stable row id here.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.moment_circle_suggest_item, viewGroup, false);
            }

            SuggestCircle circle = circles.get(i);
            ImageView icon = (ImageView)ViewUtils2.findView(view, R.id.circle_icon);
            TextView name = (TextView)ViewUtils2.findView(view, R.id.circle_name);
            TextView desc = (TextView)ViewUtils2.findView(view, R.id.circle_desc);
            LinearLayout avatarArea = (LinearLayout)ViewUtils2.findView(view, R.id.circle_member);

            ImageLoader.getInstance().displayImage(circle.icon, icon, DisplayUtil.defaultOptions);
            name.setText(circle.name);
            desc.setText(circle.desc);

            avatarArea.removeAllViews();
            for (int j = 0; j < circle.avatars.size(); j++) {
                String avatarUrl = circle.avatars.get(j);
                CircleImageView avatarView = new CircleImageView(activity);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(avatarSize, avatarSize);
                avatarView.setLayoutParams(lp);
                avatarArea.addView(avatarView);
                ImageLoader.getInstance().displayImage(avatarUrl, avatarView, DisplayUtil.defaultOptions);
            }

            return view;
        }
    };

    @Override
    public void onClick(View view) {
        // Only del_suggest is handled, because the close button is the only view that has this
        // listener.
        switch (view.getId()) {
            case R.id.del_suggest: {
                headerContent.setVisibility(View.GONE);

                // Updates the record held by SuggestManager, which refresh reads back. If no
                // record is found, the close is only visual.
                SuggestItem suggest = SuggestManager.getInstance().getSuggest(contextWrapper.gameId, suggestItem.f_suggestId);
                if (suggest != null) {
                    suggest.f_saveTime = System.currentTimeMillis();
                    SuggestStorage.getInstance().addOrUpdate(suggest);
                }
                break;
            }
        }
    }
}
