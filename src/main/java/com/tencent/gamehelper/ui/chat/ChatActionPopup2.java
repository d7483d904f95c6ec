/*
 * Builds a small popup menu for one chat session that offers pin or unpin, delete and, for private
 * sessions, a remark entry. The constructor inflates the shared chat action layout and hides the
 * slots it does not use. It then wires each visible slot to a handler that either writes to
 * session and contact-property storage or opens the remark screen. Every handler dismisses the
 * popup and then sets the stored context to null, so an instance serves one action, and showAt
 * must be called after construction to display it. The progress dialog field is shared by
 * showProgress and hideProgress, which both run through runnables posted to the GameInitializer
 * handler.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.GetRoleInfoScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.personhomepage.RemarkActivity;
import com.tencent.gamehelper.utils.Callback;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

public class ChatActionPopup2 {
    /**
     * Receives the session after the delete entry has removed it; it is checked for null before
     * use, so a missing callback only skips the notification.
     */
    private Callback callback;
    private PopupWindow popupWindow;
    /**
     * Set to null by each action handler after it dismisses the popup, so any later code in this
     * instance that reads it gets null.
     */
    private Context context;
    private Session session;
    /**
     * Read and written only inside runnables posted to the GameInitializer handler, so showing a
     * new dialog first cancels one that is still visible.
     */
    private TGTProgressDialog progressDialog;

    public ChatActionPopup2(Context context, final Session session) {
        this.context = context;
        this.session = session;
        View view = LayoutInflater.from(this.context).inflate(R.layout.chat_action_layout, null);
        // The layout has five function slots, and only the first three are used here, so slots 4
        // and 5 and their dividers are hidden. Slot 3 takes the right-end background because it is
        // now the last visible item.
        view.findViewById(R.id.divider3).setVisibility(View.GONE);
        view.findViewById(R.id.funtion4).setVisibility(View.GONE);
        view.findViewById(R.id.divider4).setVisibility(View.GONE);
        view.findViewById(R.id.funtion5).setVisibility(View.GONE);
        view.findViewById(R.id.funtion3).setBackgroundResource(R.drawable.chat_action_right_selector);

        // A 7 dp padding, converted to pixels with the application context, is applied on all four
        // sides of slot 3.
        int padding = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 7);
        view.findViewById(R.id.funtion3).setPadding(padding, padding, padding, padding);
        // The final true makes the popup focusable. Together with outside touch and the non-null
        // transparent background set below, this lets a tap outside the popup dismiss it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        TextView makeTopFun = (TextView) view.findViewById(R.id.funtion1);

        // A positive f_pushTopTime is read as pinned, so the first slot offers to remove the pin;
        // zero or a negative value offers to pin.
        if (session.f_pushTopTime > 0) {
            makeTopFun.setText(this.context.getResources().getString(R.string.session_remove_top));
        } else {
            makeTopFun.setText(this.context.getResources().getString(R.string.session_make_top));
        }

        makeTopFun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (session != null) {
                    // Pin state is kept both on the session and in contact properties keyed by
                    // role id, owning role id and session type. When no properties record exists,
                    // one is built from these three keys so that addOrUpdate can insert it.
                    ContactProperties contactProperties = ContactPropertiesManager.getInstance().getContactProperties(session.f_roleId, session.f_belongRoleId, session.f_sessionType);
                    if (contactProperties == null) {
                        contactProperties = new ContactProperties();
                        contactProperties.f_roleId = session.f_roleId;
                        contactProperties.f_belongToRoleId = session.f_belongRoleId;
                        contactProperties.f_properType = session.f_sessionType;
                    }
                    if (session.f_pushTopTime > 0) {
                        session.f_pushTopTime = 0;
                        contactProperties.f_pushTopTime = session.f_pushTopTime;
                    } else {
                        // Pinning stores the current time in whole seconds, so integer division
                        // turns 12,345 ms into 12. Unpinning writes 0, which the label check above
                        // reads as not pinned.
                        session.f_pushTopTime = System.currentTimeMillis() / 1000;
                        contactProperties.f_pushTopTime = session.f_pushTopTime;
                    }

                    // Both stores are written before the popup is dismissed, so the session row
                    // and the contact properties agree on the new pin time.
                    SessionStorage.getInstance().update(session);
                    ContactPropertiesStorage.getInstance().addOrUpdate(contactProperties);
                    popupWindow.dismiss();
                    ChatActionPopup2.this.context = null;
                }
            }
        });
        TextView remarkFun = (TextView) view.findViewById(R.id.funtion2);
        //屏蔽掉
        remarkFun.setVisibility(View.GONE);
        view.findViewById(R.id.divider2).setVisibility(View.GONE);
        // Sessions that SessionMgr reports as folders keep only the pin slot. The triangle,
        // divider 1 and the delete slot are hidden, and slot 1 switches to the single-item
        // background.
        if (SessionMgr.getInstance().isFolder(session.f_sessionType) == true) {
            //分组
            view.findViewById(R.id.triangle).setVisibility(View.GONE);
            view.findViewById(R.id.divider1).setVisibility(View.GONE);
            view.findViewById(R.id.funtion3).setVisibility(View.GONE);
            view.findViewById(R.id.funtion1).setBackgroundResource(R.drawable.chat_action_single);
        } else {
            TextView deleteFun = (TextView) view.findViewById(R.id.funtion3);
            deleteFun.setText(this.context.getString(R.string.chat_delete));//删除
            deleteFun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (session != null) {
                        // Messages are deleted before the session record, and the callback then
                        // receives this same session object.
                        MsgStorage.getInstance().delMsgBySession(session);
                        SessionStorage.getInstance().del(session);
                        if (callback != null) {
                            callback.callback(session);
                        }
                        popupWindow.dismiss();
                        ChatActionPopup2.this.context = null;
                    }
                }
            });
            // For private sessions this re-shows the remark slot and divider 2, overriding the
            // hide applied above.
            if (SessionMgr.getInstance().isPrivateSession(session) == true) {
                remarkFun.setVisibility(View.VISIBLE);
                view.findViewById(R.id.divider2).setVisibility(View.VISIBLE);
                remarkFun.setText("备注");
                remarkFun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Types 0 and 8 open the remark screen by user id, which needs a contact,
                        // while types 1 and 9 open it directly by role id. Any other type only
                        // dismisses the popup.
                        if (session.f_sessionType == 0 || session.f_sessionType == 8) {
                            Contact contact = ContactManager.getInstance().getContact(session.f_roleId);
                            // With no cached contact, a progress dialog is shown and
                            // GetRoleInfoScene is sent. On success the contact is read again from
                            // ContactManager, and the screen opens only if the contact now exists.
                            if (contact == null) {
                                // the field is cleared below, so keep it for the asynchronous result
                                final Context activityContext = ChatActionPopup2.this.context;
                                showProgress(activityContext, "操作中...");
                                GetRoleInfoScene getRoleInfoScene = new GetRoleInfoScene(session.f_roleId);
                                getRoleInfoScene.setCallback(new NetSceneCallback() {
                                    @Override
                                    public void onNetEnd(int errCode, int errorCode, String errMsg, JSONObject data, Object extraData) {
                                        hideProgress();
                                        // Both codes must be zero to count as success; otherwise
                                        // the server's errMsg is shown as a short toast.
                                        if (errCode == 0 && errorCode == 0) {
                                            Contact contact = ContactManager.getInstance().getContact(session.f_roleId);
                                            if (contact != null) {
                                                RemarkActivity.startByUser(activityContext, contact.f_userId, session.f_roleId);
                                            }
                                        } else {
                                            TGTToast.showToast(activityContext, errMsg, Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                                SceneCenter.getInstance().send(getRoleInfoScene);
                            } else {
                                RemarkActivity.startByUser(ChatActionPopup2.this.context, contact.f_userId, session.f_roleId);
                            }
                        } else if (session.f_sessionType == 1 || session.f_sessionType == 9) {
                            RemarkActivity.startByRoleId(ChatActionPopup2.this.context, session.f_roleId);
                        }
                        // The dismiss runs at once, even while the role info request is still
                        // pending, so the network callback completes after the popup is gone.
                        popupWindow.dismiss();
                        ChatActionPopup2.this.context = null;
                    }
                });
            }
        }
    }

    /**
     * 显示
     */
    private void showProgress(final Context context, final String tips) {
        // Any exception thrown while cancelling or showing the dialog is caught and printed, so a
        // failure here does not reach the click handler.
        GameInitializer.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    // The previous dialog is cancelled before being replaced, so the field always
                    // refers to the most recent one.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    progressDialog = TGTProgressDialog.showProgress(context, tips);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 隐藏
     */
    private void hideProgress() {
        // Posting to the same handler as showProgress keeps the two in order, so a hide requested
        // after a show also runs after it.
        GameInitializer.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Places the popup centred above the anchor view.
     */
    public void showAt(View anchorView) {
        View contentView = popupWindow.getContentView();
        // Measuring with UNSPECIFIED gives the content's natural size before it is shown, because
        // the wrap_content popup has not been laid out yet.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //触发View的高度
        int height = anchorView.getHeight();
        int width = contentView.getMeasuredWidth();
        //showAsDropDown会把里面的view作为参照物，所以要各种 -。-....
        popupWindow.showAsDropDown(anchorView, (anchorView.getWidth() - width) / 2, 0 - height - contentView.getMeasuredHeight());
    }
}
