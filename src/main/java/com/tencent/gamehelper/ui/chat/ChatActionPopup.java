/*
 * Builds a small popup of up to five action buttons for one chat message and shows it just above
 * the message's view. Each of the three constructors is for one kind of chat. Each hides some
 * buttons, attaches listeners and relabels buttons based on who sent the message and the viewer's
 * group rights. Each then calls arrangeButtons, which styles whatever is still visible. Button
 * taps either act locally (clipboard, message storage) or queue a network scene on NetSceneQueue
 * and toast its result. Mute and kick first fetch reason lists and open ChatMangeDialogFragment,
 * which receives the view stored by setAnchorView. When a constructor returns early, popupWindow
 * stays null and showAtAnchor does nothing.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.GetForbiddenSetting;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneKickOut;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.NetSceneReport;
import com.tencent.gamehelper.netscene.SetGroupHostScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.ChatMangeDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The message, role and contact fields set by a constructor are read later by the click listeners.
 * They must describe the same message the popup was built for.
 */
public class ChatActionPopup {

    /**
     * This is created only after a constructor's guards pass. The listeners are attached only to
     * views inside this window, so it is non-null whenever they call dismiss.
     */
    private PopupWindow popupWindow;

    private Context    context;
    /**
     * In a group chat, this contact supplies f_belongToAdmin, f_owner and f_hostType for the
     * button choice. Its f_roleId is also sent as the group argument of the stage scenes.
     */
    private Contact    contact;
    private Role       role;
    private MsgInfo    msgInfo;
    private AppContact appContact;
    /**
     * This field is stored by the app-contact constructor and is not read by any method in this
     * class.
     */
    private AppContact targetContact;
    /**
     * This view is forwarded to the punish dialog only. It is separate from the anchor passed to
     * showAtAnchor.
     */
    private View           anchorView;
    private OfficialAccountsItem officialAccount;

    /**
     * Builds the popup for group or friend chat. It returns without a popup if contact, role,
     * msgInfo or friendShip is null, or if f_msgType is not 0.
     */
    public ChatActionPopup(Context context, MsgInfo msgInfo, Contact contact, Role role, RoleFriendShip friendShip) {
        //群或好友聊天
        this.context = context;
        this.msgInfo = msgInfo;
        this.contact = contact;
        this.role = role;

        if (this.contact == null || this.role == null || this.msgInfo == null) {
            return;
        }

        if (msgInfo.f_msgType != 0) {
            return;
        }

        if (friendShip == null) {
            return;
        }

        // The view is inflated with no parent, so the PopupWindow's WRAP_CONTENT sizes decide its
        // bounds.
        View view = LayoutInflater.from(this.context).inflate(R.layout.chat_action_layout, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Outside touches need a non-null background drawable to dismiss the popup on some
        // platform versions, hence the transparent one.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView func1 = (TextView)view.findViewById(R.id.funtion1);
        TextView func2 = (TextView)view.findViewById(R.id.funtion2);
        TextView func3 = (TextView)view.findViewById(R.id.funtion3);
        TextView func4 = (TextView)view.findViewById(R.id.funtion4);
        TextView func5 = (TextView)view.findViewById(R.id.funtion5);

        // These are the defaults. func2 (delete) keeps its listener in every case, while func4
        // gets a listener only in the owner or admin branches below.
        func1.setOnClickListener(copyListener);
        func2.setOnClickListener(deleteListener);
        func3.setOnClickListener(reportListener);
        func5.setOnClickListener(moveDownListener);

        // For the viewer's own message, at most copy and delete stay visible.
        if (this.role.f_roleId == msgInfo.f_fromRoleId) { //自己的消息
            func1.setOnClickListener(copyListener);
            // Copy is offered only when f_type is 0. Its divider is hidden with it, so no orphan
            // separator remains.
            if (msgInfo.f_type != 0) {
                func1.setVisibility(View.GONE);
                view.findViewById(R.id.divider1).setVisibility(View.GONE);
            }
            func3.setVisibility(View.GONE);
            view.findViewById(R.id.divider2).setVisibility(View.GONE);
            func4.setVisibility(View.GONE);
            view.findViewById(R.id.divider3).setVisibility(View.GONE);
            func5.setVisibility(View.GONE);
            view.findViewById(R.id.divider4).setVisibility(View.GONE);
        } else {
            if (msgInfo.f_type != 0) {
                func1.setVisibility(View.GONE);
                view.findViewById(R.id.divider1).setVisibility(View.GONE);
            }

            boolean isAdmin = false;
            boolean isOwner = false;
            // Rights are checked only for group messages (f_groupId > 0). In a private chat both
            // flags stay false, so func3 becomes report and func4 is hidden.
            if (msgInfo.f_groupId > 0) {
                isAdmin = this.contact.f_belongToAdmin > 0;
                // Owner status needs both conditions: the group's f_owner equals the viewer's role
                // id, and friendShip.f_type is 13.
                if (this.contact != null && this.contact.f_owner == this.role.f_roleId
                        && friendShip.f_type == 13) {
                    isOwner = true;
                }
            }

            // The owner gets kickOutListener, which kicks at once through NetSceneKickOut without
            // a reason dialog. Report or mute is hidden for the owner.
            if (isOwner) {
                func3.setVisibility(View.GONE);
                view.findViewById(R.id.divider2).setVisibility(View.GONE);
                func4.setText(this.context.getString(R.string.chat_kickout));
                func4.setOnClickListener(kickOutListener);
            } else {
                if (isAdmin) {
                    // An f_belongToAdmin above 1 gets the kick label and exactly 1 gets the
                    // apply-for-kick label. Both use kickListener, so only the text differs, and
                    // that text later titles the dialog.
                    if (this.contact.f_belongToAdmin > 1) {
                        func4.setText(this.context.getString(R.string.chat_kickout));
                        func4.setOnClickListener(kickListener);
                    } else {
                        func4.setText(this.context.getString(R.string.chat_applyforkickout));
                        func4.setOnClickListener(kickListener);
                    }
                    func3.setText(this.context.getString(R.string.chat_shutup));
                    func3.setOnClickListener(shutUpListener);
                } else {
                    func3.setText(this.context.getString(R.string.chat_report));
                    func3.setOnClickListener(reportListener);
                }
            }

            // Stage buttons appear only when friendShip.f_type is 9 or 10 and the contact's
            // f_hostType is 2. For example, with f_type 9, contact host type 2 and message
            // f_hostType 1, func5 becomes move down.
            if ((friendShip.f_type == 9
                    || friendShip.f_type == 10)
                    && contact.f_hostType == 2) {
                if (msgInfo.f_hostType == 0) {
                    func5.setText(R.string.chat_moveup);
                    func5.setOnClickListener(moveUpListener);
                } else {
                    func5.setText(R.string.chat_movedown);
                    func5.setOnClickListener(moveDownListener);
                }
            } else {
                func5.setVisibility(View.GONE);
                view.findViewById(R.id.divider4).setVisibility(View.GONE);
            }

            // func4 is shown only for admins or owners. This explicit VISIBLE also overrides
            // whatever visibility the layout gives it.
            if (isAdmin || isOwner) {
                func4.setVisibility(View.VISIBLE);
            } else {
                func4.setVisibility(View.GONE);
                view.findViewById(R.id.divider3).setVisibility(View.GONE);
            }

            // This check runs after all labels are set, so the function limit applies to func3
            // whether it became report or mute. The owner branch already hid func3, so the check
            // is skipped there.
            if (func3.getVisibility() == View.VISIBLE) {
                if (!RoleManager.getInstance().checkFunctionLimit(4,
                        this.role)) {
                    func3.setVisibility(View.GONE);
                    view.findViewById(R.id.divider2).setVisibility(View.GONE);
                }
            }
        }

        // This must come last, because arrangeButtons chooses backgrounds from the visibility
        // decided above.
        arrangeButtons((ViewGroup)view);
    }

    /**
     * Builds the popup with only copy and delete. It needs msgInfo, plus either fromContact or
     * role, plus either toContact or contact. Unlike the other constructors, it does not check
     * f_msgType.
     */
    public ChatActionPopup(Context context, MsgInfo msgInfo, AppContact fromContact, Role role, AppContact toContact, Contact contact) {
        this.context = context;
        this.msgInfo = msgInfo;
        this.appContact = fromContact;
        this.targetContact = toContact;
        this.role = role;
        this.contact = contact;

        if (msgInfo == null || (this.appContact == null && this.role == null) || (targetContact == null && this.contact == null)) {
            return;
        }

        View view = LayoutInflater.from(this.context).inflate(R.layout.chat_action_layout, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView func1 = (TextView)view.findViewById(R.id.funtion1);
        TextView func2 = (TextView)view.findViewById(R.id.funtion2);
        TextView func3 = (TextView)view.findViewById(R.id.funtion3);
        TextView func4 = (TextView)view.findViewById(R.id.funtion4);
        TextView func5 = (TextView)view.findViewById(R.id.funtion5);

        func5.setVisibility(View.GONE);
        view.findViewById(R.id.divider4).setVisibility(View.GONE);

        func4.setVisibility(View.GONE);
        view.findViewById(R.id.divider3).setVisibility(View.GONE);

        func3.setVisibility(View.GONE);
        view.findViewById(R.id.divider2).setVisibility(View.GONE);

        func1.setOnClickListener(copyListener);
        func2.setOnClickListener(deleteListener);
        if (msgInfo.f_type != 0) {
            func1.setVisibility(View.GONE);
            view.findViewById(R.id.divider1).setVisibility(View.GONE);
        }

        arrangeButtons((ViewGroup)view);
    }

    /**
     * Builds the popup for official-account chat. It requires a context, the sender app contact,
     * msgInfo with f_msgType 3, and a non-null item. Only copy and delete can show.
     */
    public ChatActionPopup(Context context, MsgInfo msgInfo, AppContact fromAppContact, OfficialAccountsItem item) {
        //公众号聊天
        this.context = context;
        this.msgInfo = msgInfo;
        this.appContact = fromAppContact;
        this.officialAccount = item;

        if (context == null || appContact == null || this.msgInfo == null) {
            return;
        }

        if (msgInfo.f_msgType != 3) {
            return;
        }

        if (this.officialAccount == null) {
            return;
        }

        View view = LayoutInflater.from(this.context).inflate(R.layout.chat_action_layout, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView func1 = (TextView)view.findViewById(R.id.funtion1);
        TextView func2 = (TextView)view.findViewById(R.id.funtion2);
        TextView func3 = (TextView)view.findViewById(R.id.funtion3);
        TextView func4 = (TextView)view.findViewById(R.id.funtion4);
        TextView func5 = (TextView)view.findViewById(R.id.funtion5);

        func3.setVisibility(View.GONE);
        view.findViewById(R.id.divider2).setVisibility(View.GONE);
        func4.setVisibility(View.GONE);
        view.findViewById(R.id.divider3).setVisibility(View.GONE);
        func5.setVisibility(View.GONE);
        view.findViewById(R.id.divider4).setVisibility(View.GONE);

        func1.setOnClickListener(copyListener);
        func2.setOnClickListener(deleteListener);
        if (msgInfo.f_type != 0) {
            func1.setVisibility(View.GONE);
            view.findViewById(R.id.divider1).setVisibility(View.GONE);
        }

        arrangeButtons((ViewGroup)view);
    }

    /**
     * 排列按钮
     */
    private void arrangeButtons(ViewGroup layout) {
        // Views are found again by id, so this works for any constructor's layout.
        TextView func1 = (TextView)layout.findViewById(R.id.funtion1);
        TextView func2 = (TextView)layout.findViewById(R.id.funtion2);
        TextView func3 = (TextView)layout.findViewById(R.id.funtion3);
        TextView func4 = (TextView)layout.findViewById(R.id.funtion4);
        TextView func5 = (TextView)layout.findViewById(R.id.funtion5);

        //设置按钮背景
        List<TextView> visibleButtons = new ArrayList<>();
        // Visible buttons are collected in layout order func1 to func5. That order decides which
        // one gets the left and right end shapes.
        if (func1.getVisibility() == View.VISIBLE) {
            visibleButtons.add(func1);
        }
        if (func2.getVisibility() == View.VISIBLE) {
            visibleButtons.add(func2);
        }
        if (func3.getVisibility() == View.VISIBLE) {
            visibleButtons.add(func3);
        }
        if (func4.getVisibility() == View.VISIBLE) {
            visibleButtons.add(func4);
        }
        if (func5.getVisibility() == View.VISIBLE) {
            visibleButtons.add(func5);
        }

        //没有按钮
        if (visibleButtons.size() == 0) {
            // With zero buttons the whole content is hidden. The window still exists, so
            // showAtAnchor would show it empty.
            layout.setVisibility(View.GONE);
        }
        //只有一个按钮
        else if (visibleButtons.size() == 1) {
            // A single button uses one background on the whole layout and hides the pointer
            // triangle.
            layout.setBackgroundResource(R.drawable.chat_action_single_selector);
            layout.findViewById(R.id.triangle).setVisibility(View.GONE);
        }
        //多个按钮
        else {
            // The layout background is cleared so that the per-button left, middle and right
            // drawables form the outline. For example, copy, delete and report get left, mid and
            // right; two buttons get only left and right.
            layout.setBackgroundDrawable(null);
            layout.findViewById(R.id.triangle).setVisibility(View.VISIBLE);
            for (int i = 0; i < visibleButtons.size(); i++) {
                View v = visibleButtons.get(i);
                if (i == 0) {
                    v.setBackgroundResource(R.drawable.chat_action_left_selector);
                } else if (i == visibleButtons.size() - 1) {
                    v.setBackgroundResource(R.drawable.chat_action_right_selector);
                } else {
                    v.setBackgroundResource(R.drawable.chat_action_mid_selector);
                }
                // Seven dp is converted with the application context from GameInitializer. It is
                // applied to every button, but only in the multi-button case.
                int padding = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 7);
                v.setPadding(padding, padding, padding, padding);
            }
        }
    }

    /**
     * Call this before a mute or kick tap if the punish dialog should receive an anchor. Otherwise
     * null is passed.
     */
    public void setAnchorView(View v) {
        anchorView = v;
    }

    private OnClickListener shutUpListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // This listener is attached only in the admin branch. It still rechecks
            // f_belongToAdmin > 0 and does nothing for a non-admin contact.
            if (contact == null) {
                return;
            }
            //如果是管理员
            if (contact.f_belongToAdmin > 0) {
                if (v instanceof TextView) {
                    // The button's current label becomes the name highlighted in the dialog title.
                    String name = ((TextView)v).getText().toString();
                    loadShutUpReasons(name);
                    // The popup closes right away. The dialog appears later, from the network
                    // callback in loadShutUpReasons.
                    popupWindow.dismiss();
                }
            }
        }
    };

    private OnClickListener copyListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            copyMsgContent();
            popupWindow.dismiss();

        }
    };

    /**
     * The message is removed from local storage through MsgStorage. This listener sends no network
     * request.
     */
    private OnClickListener deleteListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            deleteMsg();
            popupWindow.dismiss();
        }
    };

    /**
     * Reporting is queued in reportMsg. The popup closes without waiting for the reply.
     */
    private OnClickListener reportListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            reportMsg();
            popupWindow.dismiss();
        }
    };

    private OnClickListener kickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The label, either kick or apply-for-kick, is passed on so the dialog title matches
            // the button the admin tapped.
            if (v instanceof TextView) {
                String name = ((TextView)v).getText().toString();
                loadKickReasons(name);
                popupWindow.dismiss();
            }
        }
    };

    private OnClickListener kickOutListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A progress indicator is shown only when the context is a BaseActivity. The callback
            // hides it under the same check.
            if (context instanceof BaseActivity) {
                ((BaseActivity)context).showProgress("正在操作...");
            }
            // If there is no current game, 0 is sent as the game id.
            GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
            // The arguments are the game id, the message's group id, the group owner id from the
            // contact, and the message sender as the target.
            NetSceneKickOut scene = new NetSceneKickOut(item != null ? item.f_gameId : 0, msgInfo.f_groupId, contact.f_owner, msgInfo.f_fromRoleId);
            scene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(int errCode, int subCode, String errMsg, JSONObject sceneRsp,
                                     Object sceneData) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity)context).hideProgress();
                    }

                    if (errCode == 0 && subCode == 0) {
                        TGTToast.showToast("操作成功", Toast.LENGTH_SHORT);
                    } else {
                        TGTToast.showToast(errMsg, Toast.LENGTH_SHORT);
                    }
                }
            });
            // The scene is queued and the popup dismissed at once. The toast comes from onNetEnd
            // when the reply arrives.
            NetSceneQueue.getInstance().send(scene);

            popupWindow.dismiss();

        }
    };

    private OnClickListener moveUpListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The arguments are the viewer's role id, the group contact's role id and the message
            // sender. SetGroupHostScene gets flag 1 here.
            moveOnStage(role.f_roleId, contact.f_roleId, msgInfo.f_fromRoleId);
            popupWindow.dismiss();
        }
    };

    private OnClickListener moveDownListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // These are the same ids as move up, but moveOffStage passes flag 0.
            moveOffStage(role.f_roleId, contact.f_roleId, msgInfo.f_fromRoleId);
            popupWindow.dismiss();
        }
    };

    private void copyMsgContent() {
        // This uses android.text.ClipboardManager, whose setText puts plain text on the system
        // clipboard.
        ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Appending an empty string always hands setText a String.
        cmb.setText(msgInfo.f_content + "");
    }

    private void deleteMsg() {
        // The message is wrapped in a one-element list because MsgStorage.delList takes a list.
        List<MsgInfo> list = new ArrayList<>();
        list.add(msgInfo);
        MsgStorage.getInstance().delList(list, true);
    }

    private void reportMsg() {
        // This repeats the constructor's null checks, since the method only needs the message and
        // the viewer's role.
        if (msgInfo == null || role == null) {
            return;
        }

        // The report carries the reporter's role id, the sender, the group id, the text and any
        // emoji links. The server reply decides which toast appears.
        NetSceneReport scene = new NetSceneReport(role.f_roleId, msgInfo.f_fromRoleId,
                msgInfo.f_groupId, msgInfo.f_content, msgInfo.f_emojiLinks);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int subCode, String errMsg, JSONObject sceneRsp,
                                 Object sceneData) {
                if (errCode == 0 && subCode == 0) {
                    TGTToast.showToast(context, context.getString(R.string.chat_report_success), Toast.LENGTH_SHORT);
                } else {
                    // Prefixing an empty string turns a null errMsg into the text "null" instead
                    // of passing null to the toast.
                    TGTToast.showToast(context, "" + errMsg, Toast.LENGTH_SHORT);
                }
            }
        });
        NetSceneQueue.getInstance().send(scene);

    }

    /**
     * Fetches kick reasons for the message sender by sending GetForbiddenSetting with 2 as its
     * second argument. It then opens the dialog with punish flag 1 and no time list.
     */
    private void loadKickReasons(final String name) {
        if (msgInfo == null) {
            return;
        }

        if (context instanceof BaseActivity) {
            ((BaseActivity)context).showProgress("正在操作...");
        }

        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = item != null ? item.f_gameId : 0;
        // If there is no current game, 0 is used as the game id, as in kickOutListener.
        GetForbiddenSetting scene = new GetForbiddenSetting(msgInfo.f_fromRoleId, 2, gameId);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int subCode, String errMsg, JSONObject sceneRsp,
                                 Object sceneData) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity)context).hideProgress();
                }

                // A response with errCode 0 but a null body shows nothing. Progress was already
                // hidden above.
                if (errCode == 0 && subCode == 0) {
                    if (sceneRsp != null) {
                        JSONObject data = sceneRsp.optJSONObject("data");
                        JSONArray array = data.optJSONArray("reasonTypes");
                        List<String[]> reasons = new ArrayList<>();
                        // Each entry of reasonTypes is read as a two-item array. For example,
                        // [["a","b"],["c","d"]] becomes two arrays {"a","b"} and {"c","d"}, and
                        // optString yields "" for a missing index.
                        for (int i = 0; i < array.length(); i++) {
                            JSONArray reason = array.optJSONArray(i);
                            reasons.add(new String[]{reason.optString(0), reason.optString(1)});
                        }

                        // optInt gives 0 when a key is absent, so the dialog then shows 0 for that
                        // count.
                        int todayNum = data.optInt("tfc");
                        int kickNum = data.optInt("kc");
                        showPunishDialog(name, reasons, todayNum, kickNum, 1);
                    }
                } else {
                    TGTToast.showToast(errMsg);
                }
            }
        });

        NetSceneQueue.getInstance().send(scene);
    }

    /**
     * The dialog is built only when the context is a FragmentActivity; any other context shows
     * nothing. Name and counts are colored orange inside fixed text, and times is null for kicks.
     */
    private void showPunishDialog(final String name, List<String[]> reasons,
                                  List<String[]> times, int todayNum, int kickNum,
                                  int flag) {
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity)context;
            ChatMangeDialogFragment dialog = new ChatMangeDialogFragment();
            SpannableStringBuilder sb = new SpannableStringBuilder("请确定您的 ");
            // The span covers the whole quoted string, so the quote marks are colored along with
            // the name.
            SpannableString ss = new SpannableString("“" + name + "”");
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(ss);
            sb.append(new SpannableString(" 操作："));

            dialog.setTitle(sb);

            sb = new SpannableStringBuilder("该用户当日已被禁言 ");
            ss = new SpannableString(todayNum + "");
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(ss);
            sb.append(new SpannableString(" 次"));

            // The first count line shows todayNum, which is the tfc value from the response.
            dialog.setShutUpCountText(sb);

            sb = new SpannableStringBuilder("该用户累计已被踢出 ");
            ss = new SpannableString(kickNum + "");
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(ss);
            sb.append(new SpannableString(" 次"));

            // The second count line shows kickNum, which is the kc value from the response.
            dialog.setKickCountText(sb);

            dialog.setReasons(reasons);
            dialog.setTimes(times);
            dialog.setAnchorView(anchorView, context);
            dialog.setMsgInfo(msgInfo);
            dialog.setRole(role);
            dialog.setActivity(fragmentActivity, context);
            // The dialog receives flag 1 for kick and 2 for mute, as passed by the two load
            // methods.
            dialog.setPunishType(flag);

            try {
                // If show throws, for instance after the activity has saved its state, the
                // exception is caught and no dialog appears.
                dialog.show(fragmentActivity.getSupportFragmentManager(), "punishDialog");
            } catch (Exception e) {}
        }
    }

    /**
     * This overload is used by the kick path, which has no duration list, so times is passed as
     * null.
     */
    private void showPunishDialog(String name, List<String[]> reasons, int todayNum, int kickNum,
                                  int flag) {
        showPunishDialog(name, reasons, null, todayNum, kickNum, flag);
    }

    /**
     * This works like loadKickReasons but sends 1 as GetForbiddenSetting's second argument. It
     * also parses times and opens the dialog with punish flag 2.
     */
    private void loadShutUpReasons(final String name) {
        if (msgInfo == null) {
            return;
        }

        if (context instanceof BaseActivity) {
            ((BaseActivity)context).showProgress("正在操作...");
        }
        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = item != null ? item.f_gameId : 0;
        GetForbiddenSetting scene = new GetForbiddenSetting(msgInfo.f_fromRoleId, 1, gameId);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int subCode, String errMsg, JSONObject sceneRsp,
                                 Object sceneData) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity)context).hideProgress();
                }

                if (errCode == 0 && subCode == 0) {
                    if (sceneRsp != null) {
                        //reasonTypes	禁言原因列表
                        //times	禁言时长
                        //tfc	当天已禁言次数
                        //kc	被踢出次数
                        JSONObject data = sceneRsp.optJSONObject("data");
                        JSONArray array = data.optJSONArray("reasonTypes");
                        List<String[]> reasons = new ArrayList<String[]>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONArray reason = array.optJSONArray(i);
                            reasons.add(new String[]{reason.optString(0), reason.optString(1)});
                        }

                        // The times entries have the same two-item shape as reasonTypes, and each
                        // becomes a String[2].
                        array = data.optJSONArray("times");
                        List<String[]> times = new ArrayList<String[]>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONArray time = array.optJSONArray(i);
                            times.add(new String[]{time.optString(0), time.optString(1)});
                        }
                        int todayNum = data.optInt("tfc");
                        int kickNum = data.optInt("kc");
                        // Both lists and both counts go to the full overload, so the mute dialog
                        // can offer a duration.
                        showPunishDialog(name, reasons, times, todayNum, kickNum, 2);
                    }
                } else {
                    TGTToast.showToast(errMsg);
                }
            }
        });

        NetSceneQueue.getInstance().send(scene);
    }

    private void moveOnStage(long roleId, long groupRoleId, long targetRoleId) {
        // The final argument 1 is the only difference from moveOffStage. The success toast text
        // differs too.
        SetGroupHostScene scene = new SetGroupHostScene(roleId, groupRoleId, targetRoleId, 1);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int subCode, String errMsg, JSONObject sceneRsp, Object sceneData) {
                if (errCode == 0 && subCode == 0) {
                    TGTToast.showToast("邀请上屏成功");
                } else {
                    TGTToast.showToast(errMsg + "");
                }
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    private void moveOffStage(long roleId, long groupRoleId, long targetRoleId) {
        // This sends the same scene as moveOnStage with final argument 0.
        SetGroupHostScene scene = new SetGroupHostScene(roleId, groupRoleId, targetRoleId, 0);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int subCode, String errMsg, JSONObject sceneRsp, Object sceneData) {
                if (errCode == 0 && subCode == 0) {
                    TGTToast.showToast("移至下屏成功");
                } else {
                    TGTToast.showToast(errMsg + "");
                }
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    /**
     * Does nothing when a constructor returned early. Otherwise it places the popup centered
     * horizontally above the anchor.
     */
    public void showAtAnchor(View anchor) {
        if (popupWindow != null) {
            View contentView = popupWindow.getContentView();
            // The content has not been laid out yet, so it is measured with UNSPECIFIED specs to
            // get its natural size.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // This centers the popup on the anchor. For example, an anchor 300 px wide and a popup
            // 200 px wide give offX 50.
            int offX = (anchor.getWidth() - contentView.getMeasuredWidth()) / 2;
            // showAsDropDown places the popup below the anchor, so subtracting both heights moves
            // it above. For example, an anchor 100 px high and a popup 60 px high give -160, which
            // puts the popup's bottom on the anchor's top.
            int offY = -(anchor.getHeight() + contentView.getMeasuredHeight());
            popupWindow.showAsDropDown(anchor, offX, offY);
        }
    }

}
