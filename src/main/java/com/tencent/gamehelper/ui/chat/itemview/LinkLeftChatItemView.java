/*
 * Renders a received link-share chat message as a card with title, summary and icon, and opens the
 * shared target when tapped. bindData fills the card from the JSON that ChatUtil.parseMsgLinkInfo
 * extracts from the message. The static openLink reads the same JSON and routes to a button
 * action, the live chat, a web view or an information detail screen. The card's tag carries the
 * message, so the click listener can hand it to openLink.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.LiveChatFragment;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.webview.WebViewActivity;

import org.json.JSONObject;

public class LinkLeftChatItemView extends ChatItemView {

	private View linkView;
	private TextView titleView;
	private TextView summaryView;
	private ImageView iconView;
	private Context context;
	/**
	 * A tag that is not a MsgInfo becomes null, which openLink treats as a no-op.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MsgInfo linkMsg = (v.getTag() instanceof MsgInfo) ? (MsgInfo) v.getTag() : null;
			openLink(context, linkMsg);
		}
	};

	/**
	 * Routing order: isLinkButton wins, then an empty url stops everything, then the game-chat
	 * scene, then isRedirect. Nothing starts when the context, the message or the parsed JSON is
	 * null.
	 */
	public static void openLink(Context context, MsgInfo msg) {
		if (context == null || msg == null) {
			return;
		}
		JSONObject msgInfo = ChatUtil.parseMsgLinkInfo(msg);
		if (msgInfo != null ) {
			// Button links build a ButtonInfo from the whole JSON and let ButtonActionHandler act
			// on it for the current game.
			if (msgInfo.optBoolean("isLinkButton")) {
				ButtonInfo btnInfo = new ButtonInfo(msgInfo);
                ButtonActionHandler.dispatchAction(context, AccountMgr.getInstance().getCurrentGameInfo(), btnInfo);
			} else {
				Intent intent;
				boolean isRedirect = msgInfo.optBoolean("isRedirect");
				String scenes = msgInfo.optString("KEY_CHAT_SCENES", "");
				String url = msgInfo.optString("url");
				if (!TextUtils.isEmpty(url)) {
					// Links shared from the in-game chat open the live chat instead of a page
					if (TextUtils.equals(scenes, "GAME_CHAT_SCENES")) {
						Role role = AccountMgr.getInstance().getCurrentRole();
						// Without a current role nothing is launched. The contact key defaults to
						// 0 when absent, and imageGroupId is passed as the game id.
						if (role != null) {
							long contactId = JsonUtils.getLong(msgInfo, "KEY_CHAT_CONTACT_PRIMARY_KEY", 0L);
							long gameId = JsonUtils.getLong(msgInfo, "imageGroupId");
							String online = msgInfo.optString("groupOnlineNum");
							intent = new Intent();
							intent.putExtra("KEY_SHARE_INFO_FROM_CHAT", true);
							intent.putExtra("KEY_WEBVIEW_FROM_INFORMATION", true);
							LiveChatFragment.launch(context, intent, contactId, gameId, role.f_roleId, online);
						}
					} else {
						// Redirect links open a web view seeded with the card fields. Other links
						// open InformationDetailActivity with the raw JSON string.
						if (isRedirect) {
							intent = new Intent(context, WebViewActivity.class);
							intent.putExtra("key_webview_title", context.getResources().getString(R.string.information_detail_title));
							intent.putExtra("summary", msgInfo.optString("summary"));
							intent.putExtra("icon", msgInfo.optString("icon"));
							intent.putExtra("infoId", JsonUtils.getLong(msgInfo, "infoId"));
							intent.putExtra("title", msgInfo.optString("title"));
							intent.putExtra("url", msgInfo.optString("url"));

							GameItem currentGame;
							// Falls back to game id 0 when no game is current.
							int gameId = (currentGame = AccountMgr.getInstance().getCurrentGameInfo()) != null ? currentGame.f_gameId : 0;
							intent.putExtra("game_ID", gameId);

							// roleSwitch takes precedence over noFunction. Each puts the url under
							// a different extra: roleSwitch true sends it as
							// key_open_url_with_role, noFunction as KEY_OPEN_URL_WITHOUT_FUNCTION,
							// and neither as open_url. If checkBind returns false, the method
							// returns before anything starts.
							if (msgInfo.optBoolean("roleSwitch")) {
								if (!RoleBindAlertActivity.checkBind(gameId, context)) {
									return;
								}
								intent.putExtra("key_open_url_with_role", url);
							} else if (msgInfo.optBoolean("noFunction")) {
								intent.putExtra("KEY_OPEN_URL_WITHOUT_FUNCTION", url);
								Role role = AccountMgr.getInstance().getCurrentRole();
								if (role != null) {
									// roleId is sent as a String, built by concatenation.
									intent.putExtra("roleId", "" + role.f_roleId);
								}
							} else {
								intent.putExtra("open_url", url);
							}
						} else {
							intent = new Intent(context, InformationDetailActivity.class);
							intent.putExtra("KEY_SHARE_INFO_CONFIG", msgInfo.toString());
						}
						// Both non-chat branches add the same two flags before starting.
						intent.putExtra("KEY_SHARE_INFO_FROM_CHAT", true);
						intent.putExtra("KEY_WEBVIEW_FROM_INFORMATION", true);
						context.startActivity(intent);
					}
				}
			}
		}
	}

	public LinkLeftChatItemView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chat_link_left_view;
	}

	@Override
	protected void bindData() {
		if (chatItem == null || chatItem.msgInfo == null) {
			return;
		}
		final MsgInfo msgInfo = chatItem.msgInfo;
        bindAvatar(CommonHeaderItem.createItem(msgInfo), avatarGroup);
        if (msgInfo.f_msgType != 0 && msgInfo.f_msgType != 1 && msgInfo.f_msgType != 4 && msgInfo.f_msgType != 5) {
            headerLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)linkView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            linkView.setLayoutParams(params);
        } else if (msgInfo.f_groupId == 0) {
            bindHeader(msgInfo);
        } else if (msgInfo.f_msgType == 0) {
            int rank = msgInfo.f_fromRoleRank;
            if (rank == 5) {
                bindHeaderWithRelation(msgInfo);
            } else {
                bindHeaderWithSex(msgInfo);
				nickNameGroup.setNickNameColor(getResources().getColor(R.color.chat_name_color));
            }
        }

        JSONObject link = ChatUtil.parseMsgLinkInfo(msgInfo);
        if (link != null) {
            String title = link.optString("title");
            titleView.setText(title);
            String summary = link.optString("summary");
            // An empty summary falls back to the title, and a missing icon url falls back to the
            // built-in app_share image.
            if (TextUtils.isEmpty(summary)) {
                summaryView.setText(title);
            } else {
                summaryView.setText(summary);
            }
            String iconUrl = link.optString("icon");
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader.getInstance().displayImage(iconUrl, iconView);
            } else {
                iconView.setImageResource(R.drawable.app_share);
            }
            // The tag and both listeners are set only when the link info parses; openLink later
            // reads the message back from this tag.
            linkView.setTag(msgInfo);
            linkView.setOnLongClickListener(longClickListener);
            linkView.setOnClickListener(clickListener);

        }
	}

	@Override
	protected void initViews() {
		findHeaderViews();
		linkView = findViewById(R.id.chat_link_view);
		headerLayout = (LinearLayout) findViewById(R.id.info_frame);
        titleView = (TextView) findViewById(R.id.share_tv_title);
		summaryView = (TextView) findViewById(R.id.share_tv_sunmmary);
        iconView = (ImageView) findViewById(R.id.share_iv_icon);
	}
}
