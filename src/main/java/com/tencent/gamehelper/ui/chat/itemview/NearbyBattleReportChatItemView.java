/*
 * Binds a chat row showing a two-player battle report stored as JSON in the message's f_data. The
 * row has a win or loss background, each player's avatar, nickname, achievement badges and like
 * button, and an optional tap action. bindData parses f_data on every bind and fills the two
 * player slots from the first two entries of "list". It wires each like button to the shared
 * likeClickListener through view tags. A successful like request writes like = 1 back into the
 * stored message JSON and plays a short animation on that slot's overlay image; showAchieveList
 * turns numeric achievement codes into icon views.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.NearLikeScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ChatLeftNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyBattleReportChatItemView extends ChatItemView {
    /**
     * The report's root view. It gets the win or loss background and carries the message tag and
     * the long-click listener.
     */
    private View background;
    private ComAvatarViewGroup avatarView1;
    private ComAvatarViewGroup avatarView2;
    private ChatLeftNickNameGroup nickname1;
    private ChatLeftNickNameGroup nickname2;
    /**
     * Badge containers for the first and second player slots, rebuilt by showAchieveList on each
     * bind.
     */
    private LinearLayout achieveListFirst;
    private LinearLayout achieveListSecond;
    private ImageView likeButton1;
    private ImageView likeButton2;
    /**
     * Overlay images animated after a successful like. Each is reached from its button through the
     * R.id.animation tag.
     */
    private ImageView likeAnim1;
    private ImageView likeAnim2;

    public NearbyBattleReportChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nearby_battle_report_layout;
    }

    @Override
    protected void initViews() {
        background = findViewById(R.id.bg);
        avatarView1 = findViewById(R.id.common_avatar_view_1);
        avatarView2 = findViewById(R.id.common_avatar_view_2);
        nickname1 = findViewById(R.id.common_nickname_view_1);
        nickname2 = findViewById(R.id.common_nickname_view_2);
        achieveListFirst = findViewById(R.id.achieveList1);
        achieveListSecond = findViewById(R.id.achieveList2);
        likeButton1 = findViewById(R.id.like1);
        likeButton2 = findViewById(R.id.like2);
        likeAnim1 = findViewById(R.id.like1_anim);
        likeAnim2 = findViewById(R.id.like2_anim);
    }

    @Override
    protected void bindData() {
        if (chatItem == null || chatItem.msgInfo == null) {
            return;
        }

        // Tag and long-click are set before parsing, so a row whose f_data is not valid JSON still
        // responds to a long press.
        background.setTag(chatItem.msgInfo);
        background.setOnLongClickListener(longClickListener);

        MsgInfo msgInfo = chatItem.msgInfo;
        JSONObject jsonObject = null;
        // Invalid JSON is logged, and the row then returns with its background and slots
        // unchanged.
        try {
            jsonObject = new JSONObject(msgInfo.f_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        int result = jsonObject.optInt("result");
        // A result of 1 selects the win background. Any other value, including a missing key
        // (optInt gives 0), selects the loss background.
        if (result == 1) {
            background.setBackgroundResource(R.drawable.nearby_battle_report_bgwin);
        } else {
            background.setBackgroundResource(R.drawable.nearby_battle_report_bgloss);
        }
        JSONArray list = jsonObject.optJSONArray("list");
        if (list != null) {
            // Only indexes 0 and 1 are read, whatever the list length. An index past the end gives
            // a null item from optJSONObject.
            for (int i = 0; i < 2; i++) {
                JSONObject item = list.optJSONObject(i);
                final Contact contact = Contact.parseContact(item);
                // A slot whose entry yields no contact is skipped and keeps what the previous bind
                // put there.
                if (contact == null) {
                    continue;
                }
                final int like = item.optInt("like");
                boolean isSelf = false;
                // The current user id is compared as a string, so the numeric f_userId is turned
                // into text first. The user's own slot hides its like button.
                if (TextUtils.equals(ViewUtils.getCurrentUserId(), "" + contact.f_userId)) {
                    isSelf = true;
                }
                final CommonHeaderItem model = CommonHeaderItem.createItem(contact);
                // Avatars are 40 dp, converted to pixels for the screen density.
                int size = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 40);
                if (i == 0) {
                    avatarView1.setAvatarSize(size, size);
                    avatarView1.bind(GameInitializer.getInstance().getContext(), model);
                    nickname1.bind(GameInitializer.getInstance().getContext(), model);
                    showAchieveList(achieveListFirst, item.optJSONArray("achieveList"));
                    // Listener and tag are cleared before deciding, because the same view may be
                    // bound again. A slot that is now liked or belongs to the user must not keep
                    // an earlier message's handler.
                    likeButton1.setOnClickListener(null);
                    likeButton1.setTag(null);
                    if (isSelf) {
                        likeButton1.setVisibility(View.INVISIBLE);
                    } else {
                        likeButton1.setVisibility(View.VISIBLE);
                        // like == 1 shows the filled icon and leaves the button without a
                        // listener. Otherwise the outline icon is shown, and the contact and this
                        // slot's overlay are stored as tags for likeClickListener.
                        if (like == 1) {
                            likeButton1.setImageResource(R.drawable.nearby_battle_like_on);
                        } else {
                            likeButton1.setImageResource(R.drawable.nearby_battle_like_off);
                            likeButton1.setTag(contact);
                            likeButton1.setTag(R.id.animation, likeAnim1);
                            likeButton1.setOnClickListener(likeClickListener);
                        }
                    }
                } else {
                    // The second slot mirrors the first, using its own avatar, nickname, badge,
                    // button and overlay views.
                    avatarView2.setAvatarSize(size, size);
                    avatarView2.bind(GameInitializer.getInstance().getContext(), model);
                    nickname2.bind(GameInitializer.getInstance().getContext(), model);
                    showAchieveList(achieveListSecond, item.optJSONArray("achieveList"));
                    likeButton2.setOnClickListener(null);
                    likeButton2.setTag(null);
                    if (isSelf) {
                        likeButton2.setVisibility(View.INVISIBLE);
                    } else {
                        likeButton2.setVisibility(View.VISIBLE);
                        if (like == 1) {
                            likeButton2.setImageResource(R.drawable.nearby_battle_like_on);
                        } else {
                            likeButton2.setImageResource(R.drawable.nearby_battle_like_off);
                            likeButton2.setTag(contact);
                            likeButton2.setTag(R.id.animation, likeAnim2);
                            likeButton2.setOnClickListener(likeClickListener);
                        }
                    }
                }
            }
        }

        JSONObject event = jsonObject.optJSONObject("event");
        // Cleared first so that a report without an event does not keep the tap action of the
        // message this row showed before.
        setOnClickListener(null);
        if (event != null) {
            // The ButtonInfo is built once per bind and captured. A tap dispatches it with the
            // host Activity and the current game.
            final ButtonInfo buttonInfo = new ButtonInfo(event);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ButtonActionHandler.dispatchAction(ViewUtils.getActivity(NearbyBattleReportChatItemView.this),
                            AccountMgr.getInstance().getCurrentGameInfo(), buttonInfo);
                }
            });
        }
    }

    private void showAchieveList(LinearLayout layout, JSONArray array) {
        // A null array returns before removeAllViews, so the previous badges stay in place.
        if (layout == null || array == null) {
            return;
        }
        // The default badge size is 16 dp square.
        int size = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 16);
        layout.removeAllViews();
        for (int i = 0; i < array.length(); i++) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(size, size);
            ImageView imageView = new ImageView(getContext());
            // Codes 1 to 9 each pick a badge drawable, and code 1 is laid out as 50 x 21 dp
            // instead of square. Any other code, including 0 from a non-numeric entry, adds no
            // view.
            switch (array.optInt(i)) {
                case 1:
                    imageView.setImageResource(R.drawable.smoba_home_mvp);
                    param.width = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 50);
                    param.height = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 21);
                    layout.addView(imageView, param);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.smoba_most_kill);
                    layout.addView(imageView, param);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.smoba_most_hurt);
                    layout.addView(imageView, param);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.smoba_most_behurt);
                    layout.addView(imageView, param);
                    break;
                case 5:
                    imageView.setImageResource(R.drawable.smoba_most_money);
                    layout.addView(imageView, param);
                    break;
                case 6:
                    imageView.setImageResource(R.drawable.smoba_most_assist);
                    layout.addView(imageView, param);
                    break;
                case 7:
                    imageView.setImageResource(R.drawable.smoba_kill_3);
                    layout.addView(imageView, param);
                    break;
                case 8:
                    imageView.setImageResource(R.drawable.smoba_kill_4);
                    layout.addView(imageView, param);
                    break;
                case 9:
                    imageView.setImageResource(R.drawable.smoba_kill_5);
                    layout.addView(imageView, param);
                    break;
            }
        }
    }

    /**
     * Shared by both like buttons. It learns which player to like and which overlay to animate
     * from the clicked view's tags, so it serves either slot.
     */
    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A button without a Contact tag does nothing. bindData leaves the tag empty for the
            // user's own slot and for already-liked players.
            if (v == null || v.getTag() == null || !(v.getTag() instanceof Contact)) {
                return;
            }
            final Contact contact = (Contact) v.getTag();
            View aniView = null;
            if (v.getTag(R.id.animation) != null && v.getTag(R.id.animation) instanceof View) {
                aniView = (View) v.getTag(R.id.animation);
            }
            final View animTarget = aniView;
            // The request carries only the liked player's user id.
            NearLikeScene scene = new NearLikeScene(contact.f_userId);
            scene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject responseObject, Object data) {
                    if (errCode == 0 && errSubCode == 0) {
                        // On success, f_data of the row's current message is parsed again rather
                        // than reusing the object from bind.
                        if (chatItem == null || chatItem.msgInfo == null) {
                            return;
                        }
                        MsgInfo msgInfo = chatItem.msgInfo;
                        JSONObject dataJson = null;
                        try {
                            dataJson = new JSONObject(msgInfo.f_data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (dataJson == null) {
                            return;
                        }
                        JSONArray list = dataJson.optJSONArray("list");
                        if (list != null) {
                            // Unlike bindData, this search covers the whole list and stops at the
                            // first entry with the liked user id. Setting like to 1 and storing
                            // the re-serialised JSON through MsgStorage makes the next bind show
                            // the filled icon without a listener.
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject item = list.optJSONObject(i);
                                Contact c = Contact.parseContact(item);
                                if (c != null && c.f_userId == contact.f_userId) {
                                    try {
                                        item.put("like", 1);
                                        msgInfo.f_data = dataJson.toString();
                                        MsgStorage.getInstance().update(msgInfo);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        }

                        // The animation runs only if the clicked button carried an overlay view.
                        if (animTarget != null) {
                            final Animation animation = AnimationUtils.loadAnimation(GameInitializer.getInstance().getContext(), R.anim.battlereport_like_anim);
                            // The view changes are posted to the GameInitializer handler instead
                            // of being made directly in the network callback.
                            GameInitializer.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    animTarget.setVisibility(View.VISIBLE);
                                    // clearAnimation stops any earlier run on the same overlay
                                    // before the new one starts.
                                    animTarget.clearAnimation();
                                    animation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // The overlay is hidden again once the animation
                                            // finishes.
                                            animTarget.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    animTarget.startAnimation(animation);
                                }
                            });
                        }

                    } else {
                        // On failure a toast shows the server message, and the stored data and
                        // button state are left unchanged.
                        TGTToast.showToast("" + errMsg);
                    }
                }
            });
            NetSceneQueue.getInstance().send(scene);
        }
    };
}
