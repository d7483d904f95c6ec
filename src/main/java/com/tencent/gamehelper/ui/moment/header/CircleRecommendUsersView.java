/*
 * Header view that recommends users to follow in the game circle. After bind supplies the
 * suggestion and the ContextWrapper, refresh does one of two things. It keeps the content hidden
 * while a recorded close is still within its close period, or else it requests a page of users
 * with RecoUsersScene. The reply is parsed and rendered on the UI thread as one
 * CircleRecommendItem per user. The lastIndex from each reply goes into the next request, so the
 * change button pages onward. Follow-all sends every shown user id in one AddFriendScene and then
 * marks each row followed.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.SuggestManager;
import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.netscene.AddFriendScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.RecoUsersScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.SuggestStorage;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏圈推荐用户列表
 */
public class CircleRecommendUsersView extends BaseHeaderView {
    private Context context;
    private ContextWrapper contextWrapper;

    @ViewInject(viewId = R.id.circle_title)
    private TextView titleView;

    @ViewInject(viewId = R.id.close_recommend)
    private ImageView closeButton;

    @ViewInject(viewId = R.id.recommend_users_area)
    private LinearLayout usersArea;

    @ViewInject(viewId = R.id.change_users)
    private TextView changeButton;

    @ViewInject(viewId = R.id.all_attention)
    private TextView allAttentionButton;

    @ViewInject(viewId = R.id.header_content)
    private View headerContent;

    @ViewInject(viewId = R.id.bottom_area_rl)
    private View bottomArea;

    /**
     * Filled from the latest reply. lastIndex starts at 0 and is then replaced by the server's
     * value.
     */
    private String title;
    private List<RecommendUser> users = new ArrayList<>();
    private SuggestItem suggestItem;

    private boolean hasMore;
    private int lastIndex = 0;

    /**
     * context must be an Activity, because loadUsers casts it. contextWrapper stays null until
     * bind, so the handlers and refresh assume bind has run.
     */
    public CircleRecommendUsersView(Context context) {
        super(context);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.moment_circle_recommend_users_view, this, true);
        ViewInjector.of(this).injectViews();

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the view here is not stored. The time is written to f_saveTime, and
                // refresh compares the time elapsed since then against f_closeTime.
                headerContent.setVisibility(View.GONE);

                // Updates the stored copy held by SuggestManager, not the bound suggestItem, since
                // refresh reads the time back from there. A null lookup leaves the close time
                // unrecorded.
                SuggestItem suggest = SuggestManager.getInstance().getSuggest(contextWrapper.gameId, suggestItem.f_suggestId);
                if (suggest != null) {
                    suggest.f_saveTime = System.currentTimeMillis();
                    SuggestStorage.getInstance().addOrUpdate(suggest);
                }
            }
        });

        allAttentionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                followAll();
                GameStatReporter.reportEvent23415();
            }
        });

        changeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled until a reply arrives so taps cannot stack requests. The callback
                // re-enables it on success and failure alike.
                changeButton.setEnabled(false);
                GameStatReporter.reportEvent23416();
                loadUsers();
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
        // Only the value 1 shows the close button; any other value hides it.
        if (suggestItem.f_showClose == 1) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }

        SuggestItem suggest = SuggestManager.getInstance().getSuggest(contextWrapper.gameId, suggestItem.f_suggestId);
        // Example: f_saveTime 1,000,000 and f_closeTime 60,000 at now = 1,030,000 gives 30,000 <
        // 60,000, so the content stays hidden. At 1,060,000 or later, or if either time is 0,
        // users are loaded.
        if (suggest != null
                && suggest.f_saveTime > 0
                && suggest.f_closeTime > 0
                && System.currentTimeMillis() - suggest.f_saveTime < suggest.f_closeTime) {
            headerContent.setVisibility(View.GONE);
        } else {
            loadUsers();
        }
    }

    private void loadUsers() {
        // f_suggestId is narrowed to int. lastIndex is the paging position from the previous
        // reply, or 0 for the first request.
        RecoUsersScene netScene = new RecoUsersScene(contextWrapper.gameId, (int)suggestItem.f_suggestId, lastIndex);
        netScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errScene, String errMsg, final JSONObject responseData, Object reqdata) {
                final Activity activity = (Activity)context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs before the error check, so a failed or malformed reply still frees
                        // the change button.
                        changeButton.setEnabled(true);
                    }
                });

                if (errCode == 0 && errScene == 0) {
                    try {
                        // getJSONObject throws when data is absent; the catch below logs it and
                        // leaves the current rows as they are.
                        final JSONObject data = responseData.getJSONObject("data");
                        TLog.d("robin|CircleRecommendUsersView", "大神推荐返回数据：" + responseData);

                        title = data.optString("title");
                        final JSONArray list = data.optJSONArray("list");

                        // A missing list hides the whole header. An empty list renders no rows and
                        // hides only the bottom area.
                        if (list == null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    headerContent.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The list is replaced, not appended, so each change shows
                                        // only the new page. It is changed on the UI thread, the
                                        // same thread renderUsers and followAll use.
                                        users.clear();
                                        for (int i = 0; i < list.length(); i++) {
                                            JSONObject jsonObject = list.getJSONObject(i);
                                            RecommendUser ru = new RecommendUser(jsonObject);
                                            users.add(ru);
                                        }

                                        // hasMore is true only for 1, so an absent key hides the
                                        // change button. An absent lastIndex resets paging to 0.
                                        hasMore = (1 == data.optInt("hasMore"));
                                        lastIndex = data.optInt("lastIndex");

                                        renderUsers();
                                    } catch (JSONException e) {
                                        TLog.printStackTrace(e);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        TLog.printStackTrace(e);
                    }
                } else {
                    TLog.e("robin|CircleRecommendUsersView", "拉取失败，ErrMsg:" + errMsg);
                }
            }
        });
        SceneCenter.getInstance().send(netScene);
    }

    /**
     * Does nothing when no users are shown. The set sends a user listed twice only once. A failure
     * is only logged, with no toast and no row change.
     */
    private void followAll() {
        if (users.size() == 0) {
            return;
        }

        Set<Long> userIds = new HashSet<>();
        for (RecommendUser user : users) {
            userIds.add(user.userId);
        }
        AddFriendScene netScene = new AddFriendScene(userIds);
        netScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errScene, String errMsg, JSONObject responseData, Object reqdata) {
                if (errCode == 0 && errScene == 0) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onAllFollowed();
                        }
                    });
                } else {
                    TLog.e("robin|CircleRecommendUsersView", "服务器返回失败，错误信息：" + errMsg);
                }
            }
        });

        SceneCenter.getInstance().send(netScene);
    }

    /**
     * Rows are rebuilt from scratch on every page. New items start unfollowed, so previous follow
     * states are not carried over.
     */
    private void renderUsers() {
        titleView.setText(title);

        changeButton.setVisibility(hasMore ? View.VISIBLE : View.GONE);

        usersArea.removeAllViews();

        for (RecommendUser u : users) {
            CircleRecommendItem ri = new CircleRecommendItem(context, contextWrapper);
            ri.setUser(u);
            usersArea.addView(ri);
        }

        if (users.size() > 0) {
            bottomArea.setVisibility(View.VISIBLE);
        } else {
            bottomArea.setVisibility(View.GONE);
        }
    }

    /**
     * Built with opt readers, so a missing field becomes an empty string or 0 instead of throwing.
     * badge, nameColor and description come from the keys "v", "color" and "desc".
     */
    public static class RecommendUser {
        // 用户ID
        public long userId;
        // 用户昵称
        public String nickname;
        // 用户头像
        public String avatar;
        // 身份标识
        public String badge;
        // 用户昵称颜色
        public String nameColor;
        public int jumpType;
        public int sex;
        // 头像挂件
        public String border;
        // 推荐标签
        public String description;

        RecommendUser(JSONObject jsonObject) {
            userId = JsonUtils.optLong(jsonObject, "userId");
            nickname = jsonObject.optString("nickname");
            avatar = jsonObject.optString("avatar");
            badge = jsonObject.optString("v");
            nameColor = jsonObject.optString("color");
            jumpType = jsonObject.optInt("jumpType");
            sex = jsonObject.optInt("sex");
            border = jsonObject.optString("border");
            description = jsonObject.optString("desc");
        }

        @Override
        public String toString() {
            // Labels the fields with their JSON key names, e.g. badge prints as v.
            return "RecommendUserData{" +
                    "userId=" + userId +
                    ", nickname='" + nickname + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", v='" + badge + '\'' +
                    ", color='" + nameColor + '\'' +
                    ", jumpType=" + jumpType +
                    ", sex=" + sex +
                    ", border='" + border + '\'' +
                    ", desc='" + description + '\'' +
                    '}';
        }
    }

    /**
     * The casts hold because renderUsers adds only CircleRecommendItem children to usersArea.
     * Passing false and notifying once after the loop avoids one list redraw per row.
     */
    private void onAllFollowed() {
        if (usersArea != null) {
            for (int i = 0; i < usersArea.getChildCount(); i++) {
                // Each row shows followed and sets its own flag, so tapping it then unfollows.
                CircleRecommendItem item = (CircleRecommendItem)usersArea.getChildAt(i);
                item.updateFollowState(false);
            }

            if (contextWrapper != null && contextWrapper.listViewListener != null) {
                contextWrapper.listViewListener.onDataChanged();
            }
        }
    }
}
