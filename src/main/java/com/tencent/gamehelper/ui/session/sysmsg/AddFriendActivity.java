/*
 * Lists friend requests and related system notices stored for the role given by the roleId intent
 * extra, and lets the user accept or refuse pending requests. loadApplyList fills applyList from
 * MsgStorage and queues a request for unread system messages. The adapter picks one of four row
 * layouts from the JSON that parseEmojiLinks extracts from each message's f_emojiLinks. Accept and
 * refuse buttons carry an ApplyTag, which handleApply turns into a SendResponseFriendScene. On
 * success, the message JSON, storage, applyList and, for an accept, the friendship record are
 * updated before the row is animated into its settled state.
 */
package com.tencent.gamehelper.ui.session.sysmsg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.SendResponseFriendScene;
import com.tencent.gamehelper.netscene.SendUnreadSysMsgsScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.utils.DateUtils;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewUtils2;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Data a pending request row hands to its buttons: the message, the request id read from its
     * JSON (-1 when absent), and the row's index in applyList, which is used to replace the entry
     * after a reply.
     */
    public static class ApplyTag {
        public ApplyTag(MsgInfo info, long reqId, int pos) {
            msgInfo = info;
            requestId = reqId;
            position = pos;
        }
        MsgInfo msgInfo;
        long requestId;
        int position = -1;
    }
    private List<MsgInfo> applyList = new ArrayList<>();
    private ListView friendsListView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        setTitle(R.string.add_friend_title);
        friendsListView = (ListView) findViewById(R.id.friends_list);
        friendsListView.setAdapter(adapter);

        loadApplyList();
        // loadApplyList swaps in a new list object, and the adapter reads the field on every call,
        // so this notify shows the stored rows.
        adapter.notifyDataSetChanged();

    }

    private void loadApplyList() {
        long roleId = getIntent().getLongExtra("roleId", 0);
        String[] args = {roleId + ""};
        // Selects messages addressed to this role with msgType 2 and type 6, newest first; a
        // missing roleId extra becomes 0, so the query then targets role 0.
        applyList = MsgStorage.getInstance().getSelectItemList("f_toRoleId = ? AND f_msgType = 2 AND f_type = 6", args, "f_createTime DESC", null);
        requestApplyList(roleId);
    }

    private void requestApplyList(long roleId) {
        // The scene is queued without a listener, so applyList is filled only from storage above.
        SendUnreadSysMsgsScene scene = new SendUnreadSysMsgsScene(roleId);
        NetSceneQueue.getInstance().send(scene);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener; the ApplyTag set on each in getView tells handleApply
        // which request is being answered.
        switch (v.getId()) {
            case R.id.accept_apply:
                handleApply(v, true);
                break;
            case R.id.refuse_apply:
                handleApply(v, false);
                break;
        }
    }

    private void handleApply(final View v, final boolean accept) {
        ApplyTag applyTag = null;
        if (v.getTag() instanceof ApplyTag) {
            applyTag = (ApplyTag) v.getTag();
        }
        // Clicks on views without an ApplyTag, or with no message, are ignored before any progress
        // UI appears.
        if (applyTag == null || applyTag.msgInfo == null) return;
        final MsgInfo msgInfo = applyTag.msgInfo;

        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        showProgress("正在操作，请稍后...");
        // The scene answers with 1 for accept and 0 for refuse, using the current game id and the
        // message's sender and receiver roles.
        SendResponseFriendScene scene = new SendResponseFriendScene(currentGameInfo.f_gameId, msgInfo.f_fromRoleId, msgInfo.f_toRoleId, applyTag.requestId, accept ? 1 : 0);
        // A final copy is needed because applyTag is reassigned above, so it cannot be captured by
        // the anonymous callback.
        final ApplyTag tagCopy = applyTag;
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject extraInfo, Object rspData) {
                // The progress indicator is hidden on every outcome. Only errType and errCode both
                // 0 count as success; any other result toasts errMsg, and the concatenation turns
                // a null message into the text null.
                hideProgress();
                if (errType == 0 && errCode == 0) {
                    // The update below touches the adapter's list and the row views, so it runs on
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject linksJson = parseEmojiLinks(msgInfo.f_emojiLinks);
                            // If the stored links do not parse, nothing is saved and the row is
                            // not animated.
                            if (linksJson != null) {
                                try {
                                    // stype is written as the string "3", and optInt later reads
                                    // it as 3. getItemViewType therefore keeps the row as type 0,
                                    // and getView shows the badge from result: for example, result
                                    // 1 hides the buttons and shows the accepted image.
                                    linksJson.put("result", accept ? 1 : 0);
                                    linksJson.put("stype", "3");
                                    msgInfo.f_emojiLinks = linksJson.toString();
                                    msgInfo.f_requestId = tagCopy.requestId + "";
                                    MsgStorage.getInstance().update(msgInfo);
                                    // Replacing the entry at the tag's position keeps applyList in
                                    // step with storage without a notifyDataSetChanged; the
                                    // visible row is changed by the animation instead.
                                    applyList.set(tagCopy.position, msgInfo);

                                    if (accept) {
                                        // Looks up the link from the receiving role to the sender.
                                        // When none exists, a new record is made, owned by the
                                        // receiver and pointing at the sender. Either way, f_type
                                        // is set to 0 before saving.
                                        RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(msgInfo.f_toRoleId, msgInfo.f_fromRoleId);
                                        if (friendShip == null) {
                                            friendShip = new RoleFriendShip();
                                            friendShip.f_roleId = msgInfo.f_fromRoleId;
                                            friendShip.f_belongToRoleId = msgInfo.f_toRoleId;
                                        }
                                        friendShip.f_type = 0;
                                        RoleFriendShipStorage.getInstance().addOrUpdate(friendShip);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // This sits after the catch, so it runs even when one of the JSON
                                // writes above failed.
                                animateListItem(v, accept);
                            }
                        }
                    });
                } else {
                    TGTToast.showToast(errMsg+"");
                }
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    private void animateListItem(View v, boolean accept) {
        View listItemView = v;
        // Climbs from the clicked button up to the ancestor whose id is list_item, so the row
        // layout must contain such an ancestor.
        while (listItemView.getId() != android.support.design.R.id.list_item) {
            listItemView = (View) listItemView.getParent();
        }
        animateApplyResult(listItemView, accept);
    }

    private void animateApplyResult(final View v, final boolean accept) {
        final int finalHeight = 0;
        final ImageView applyImageView = (ImageView) v.findViewById(R.id.apply_image);
        int imageId = accept ? R.drawable.add_friends_accept : R.drawable.add_friends_refused;
        applyImageView.setVisibility(View.VISIBLE);
        applyImageView.setImageResource(imageId);

        final View middleLayout = v.findViewById(R.id.middle_layout);

        final View bottomLayout = v.findViewById(R.id.bottom_layout);
        final int initialHeight = bottomLayout.getHeight();
        final ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
        // The height animates from the bottom layout's current pixel height down to 0; for
        // example, a 120 px section shrinks through falling values to 0 within the 200 ms set
        // below.
        ValueAnimator layoutHideAnim = ValueAnimator.ofInt(initialHeight, finalHeight);
        layoutHideAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the collapse, both sections are hidden and the result badge remains.
                bottomLayout.setVisibility(View.GONE);
                middleLayout.setVisibility(View.GONE);
                // restore the original height so the recycled view lays out normally
                layoutParams.height = initialHeight;
                bottomLayout.setLayoutParams(layoutParams);
            }
        });

        layoutHideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = ((Integer) animation.getAnimatedValue()).intValue();
                // Each frame writes the animated height into the shared LayoutParams and reapplies
                // them, so the next layout pass uses the new height.
                layoutParams.height = value;
                bottomLayout.setLayoutParams(layoutParams);
            }
        });

        // Setting the 2x scale before start keeps the badge from appearing at normal size before
        // the first animation frame.
        ViewHelper.setScaleX(applyImageView, 2f);
        ViewHelper.setScaleY(applyImageView, 2f);
        ObjectAnimator imageShowAnim = ObjectAnimator.ofPropertyValuesHolder(applyImageView, PropertyValuesHolder.ofFloat("scaleX", 2f, 1f), PropertyValuesHolder.ofFloat("scaleY", 2f, 1f));
        AnimatorSet animatorSet = new AnimatorSet();
        // The height collapse and the badge shrinking from 2x to 1x run together, with an
        // accelerating curve.
        animatorSet.playTogether(layoutHideAnim, imageShowAnim);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(200).start();
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return applyList.size();
        }

        @Override
        public Object getItem(int position) {
            return applyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // stype 0 or 3 gives type 0 (request row). stype 1 with result 0 gives 1 (refused
            // notice), and stype 1 with any other result gives 2 (accepted tip). stype 2 gives 3
            // (removed notice). Unparsable links or another stype fall to BaseAdapter's default of
            // 0, and a missing stype also reads as 0.
            MsgInfo msgInfo = (MsgInfo) getItem(position);
            JSONObject jsonObject = parseEmojiLinks(msgInfo.f_emojiLinks);
            if (jsonObject != null) {
                int stype = jsonObject.optInt("stype");
                if (stype == 0) {//申请
                    return 0;
                } else if (stype == 1) {
                    if (jsonObject.optInt("result") == 0) {//拒绝
                        return 1;
                    }
                    //同意
                    return 2;
                } else if (stype == 2) {
                    return 3;
                } else if (stype == 3) {
                    return 0;
                }
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            // This must cover view types 0 to 3 so ListView recycles each layout only for rows of
            // its own type.
            return 4;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemType = getItemViewType(position);

            // A recycled convertView already holds the layout for its type, so inflation happens
            // only for new views; types 1 and 3 share one layout and differ only in the text bound
            // below.
            if (convertView == null) {
                if (itemType == 0) {
                    convertView = LayoutInflater.from(AddFriendActivity.this).inflate(R.layout.add_friend_list_item, null);
                } else if (itemType == 2) {
                    convertView = LayoutInflater.from(AddFriendActivity.this).inflate(R.layout.accept_friend_tip_msg, null);
                } else if (itemType == 1) {
                    convertView = LayoutInflater.from(AddFriendActivity.this).inflate(R.layout.add_friend_feedback_list_item, null);
                } else if (itemType == 3) {
                    convertView = LayoutInflater.from(AddFriendActivity.this).inflate(R.layout.add_friend_feedback_list_item, null);
                }
            }

            if (itemType == 0) {
                final MsgInfo msgInfo = applyList.get(position);
                View bottomLayout;
                ImageView applyImage, roleImage;
                TextView roleName, areaServerName, friendFrom, addTime;
                applyImage = (ImageView) ViewUtils2.findView(convertView, R.id.apply_image);
                roleImage = (ImageView) ViewUtils2.findView(convertView, R.id.role_image);
                roleName = (TextView) ViewUtils2.findView(convertView, R.id.role_name);
                areaServerName = (TextView) ViewUtils2.findView(convertView, R.id.area_server_name);
                friendFrom = (TextView) ViewUtils2.findView(convertView, R.id.friend_from);
                addTime = (TextView) ViewUtils2.findView(convertView, R.id.add_time);
                bottomLayout = ViewUtils2.findView(convertView, R.id.bottom_layout);
                View refuseApply = ViewUtils2.findView(convertView, R.id.refuse_apply);
                View acceptApply = ViewUtils2.findView(convertView, R.id.accept_apply);
                // The activity is the click listener for every row; the ApplyTag set below is what
                // ties each button to its request.
                refuseApply.setOnClickListener(AddFriendActivity.this);
                acceptApply.setOnClickListener(AddFriendActivity.this);

                ImageLoader.getInstance().displayImage(msgInfo.f_fromRoleIcon, roleImage);
                roleName.setText(msgInfo.f_fromRoleName);
                areaServerName.setText(msgInfo.f_fromRoleDesc);
                String from = "";
                long requestId = -1;
                int result = -1;
                JSONObject jsonObject = parseEmojiLinks(msgInfo.f_emojiLinks);
                if (jsonObject != null) {
                    // requestId and result default to -1 when absent, so a message without
                    // parsable links shows as pending.
                    requestId = JsonUtils.getLong(jsonObject, "requestId");
                    from = jsonObject.optString("from");
                    result = jsonObject.optInt("result", -1);
                }
                if (result == 0) {
                    bottomLayout.setVisibility(View.GONE);
                    applyImage.setVisibility(View.VISIBLE);
                    applyImage.setImageResource(R.drawable.add_friends_refused);
                } else if (result == 1) {
                    bottomLayout.setVisibility(View.GONE);
                    applyImage.setVisibility(View.VISIBLE);
                    applyImage.setImageResource(R.drawable.add_friends_accept);
                } else {
                    // Pending rows show the buttons again and also reset middle_layout, which a
                    // finished animation hides on this possibly recycled view.
                    applyImage.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    ViewUtils2.findView(convertView, R.id.middle_layout).setVisibility(View.VISIBLE);
                }

                // Sources other than app and game leave the label as it is.
                if (TextUtils.equals(from, "app")) {
                    friendFrom.setText(R.string.add_friend_from_app);
                } else if (TextUtils.equals(from, "game")) {
                    friendFrom.setText(R.string.add_friend_from_game);
                }

                addTime.setText(DateUtils.formatDate(msgInfo.f_createTime, "yyyy-MM-dd"));
                // One tag instance is shared by both buttons and records this row's position for
                // the update after a reply.
                ApplyTag applyTag = new ApplyTag(msgInfo, requestId, position);
                refuseApply.setTag(applyTag);
                acceptApply.setTag(applyTag);

            } else if (itemType == 1) {
                bindFeedbackItem(convertView, position, "请求加好友反馈", "你好，你发起的好友请求已被", "拒绝。");
            } else if (itemType == 3) {
                bindFeedbackItem(convertView, position, "游戏好友被删除反馈", "你好，你游戏中的好友", "已删除了你的好友关系，请了解。");
            } else if (itemType == 2) {
                TextView mAddFriendsNotifyRole = (TextView) ViewUtils2.findView(convertView, R.id.role_name);
                mAddFriendsNotifyRole.setText(applyList.get(position).f_fromRoleName);

                // The null check lets layouts without this view pass. The last row keeps its
                // bottom space with INVISIBLE, while other rows drop it with GONE.
                final View bottomLayout = convertView.findViewById(R.id.bottomlayout);
                if (bottomLayout != null) {
                    if (position >= (getCount() - 1)) {
                        bottomLayout.setVisibility(View.INVISIBLE);
                    } else {
                        bottomLayout.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        // Builds the notice text as prefix + sender name + "(" + sender description + ")" +
        // suffix; for example, name A and description S1 give the prefix, then A(S1), then the
        // suffix.
        private void bindFeedbackItem(View convertView, int position, String title, String content1, String content2) {
            TextView titleTv, contentTv, fromTv;
            TextView checkForDetail;
            titleTv = (TextView) ViewUtils2.findView(convertView, android.support.design.R.id.title);
            contentTv = (TextView) ViewUtils2.findView(convertView, R.id.content);
            fromTv = (TextView) ViewUtils2.findView(convertView, R.id.friend_from);
            checkForDetail = (TextView) ViewUtils2.findView(convertView, R.id.check_for_detail);
            checkForDetail.setOnClickListener(AddFriendActivity.this);
            MsgInfo msgInfo = applyList.get(position);

            titleTv.setText(title);
            if (msgInfo != null) {
                String content = content1 + msgInfo.f_fromRoleName + "(";
                content += msgInfo.f_fromRoleDesc + ")" + content2;
                contentTv.setText(content);

                String from = "";
                JSONObject jsonObject = parseEmojiLinks(msgInfo.f_emojiLinks);
                if (jsonObject != null) {
                    from = jsonObject.optString("from");
                }
                if (TextUtils.equals(from, "app")) {
                    fromTv.setText("来源：腾讯游戏助手APP");
                } else if (TextUtils.equals(from, "game")) {
                    fromTv.setText("来源：游戏内");
                }
            }
        }
    };

    /**
     * Accepts two shapes of link data. The first is a JSON array whose first element is an array
     * holding an object string at index 3, which is then parsed. The second is a plain JSON object
     * string, returned directly when reading it as an array fails. For example, an inner array
     * whose fourth string is {"stype":0} yields that object. Callers treat a null result as no
     * link data and fall back to their defaults.
     */
    public JSONObject parseEmojiLinks(String emojiLinks) {
        String data = "";
        JSONObject jsonObject = null;
        try {
            JSONArray jsonArray = new JSONArray(emojiLinks);
            JSONArray jsonArray1 = jsonArray.getJSONArray(0);
            data = jsonArray1.getString(3);
        } catch (JSONException e) {
            // Any failure in the array path, including a short or non-array first element, falls
            // back to parsing the whole string as an object.
            try {
                jsonObject = new JSONObject(emojiLinks);
                return jsonObject;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
