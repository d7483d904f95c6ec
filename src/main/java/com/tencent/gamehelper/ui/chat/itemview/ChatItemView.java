/*
 * Base view for one row of a chat list. createItemView picks a concrete subclass from the item's
 * viewType, the constructor inflates that subclass's layout and calls initViews, and each bind
 * overload stores the objects for one kind of chat before calling the subclass's bindData. The
 * stored fields are shared with three consumers: the long-click listener, which picks a
 * ChatActionPopup constructor by message type; the header helpers, which fill the nickname, role
 * description, sex or online icon, and a relation or team-position badge; and the admin copy
 * gesture. Because getLayoutId and initViews run inside the base constructor, subclass fields are
 * not yet initialised when they execute.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.OpenBlackChatFragment;
import com.tencent.gamehelper.ui.chat.ChatActionPopup;
import com.tencent.gamehelper.ui.chat.ChatMessageItem;
import com.tencent.gamehelper.utils.Callback;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.utils.ClickThrottle;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.BannedChatItemView;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComRoleDescGroup;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public abstract class ChatItemView extends FrameLayout {

    /**
     * Context passed to the constructor; the header groups and avatar bind against it.
     */
    protected Context context;
    /**
     * Item being shown, set by every bind overload; bindHeaderWithSex, applyHeaderColor and the
     * admin copy callback read it, so they must run after a bind.
     */
    protected ChatMessageItem chatItem;
    /**
     * Set only by the first bind overload. Each overload assigns just its own fields, so values
     * from an earlier bind of this same view stay in place.
     */
    protected RoleFriendShip roleFriendShip;
    /**
     * Read by the long-click popup for messages of f_msgType 3.
     */
    protected OfficialAccountsItem officialAccount;

    /**
     * Set together with role, targetAppContact and targetContact by the five-argument bind; the
     * long-click popup uses them for message types 0, 1, 4 and 5 outside groups.
     */
    protected AppContact senderAppContact;
    protected Role role;

    protected AppContact targetAppContact;
    protected Contact targetContact;

    /**
     * Not assigned in this class; bindHeader, bindHeaderWithRelation and bindHeaderWithSex make it
     * visible, so a subclass must assign it before calling them.
     */
    protected LinearLayout headerLayout;
    protected ComAvatarViewGroup avatarGroup;
    protected ComNickNameGroup nickNameGroup;
    protected ComRoleDescGroup roleDescGroup;

    /**
     * Looks for the MsgInfo first in the view's plain tag and then under the R.id.long_click key,
     * so a view whose plain tag holds something else can still carry its message. It returns true
     * in every case, so the long press is consumed even when no popup opens.
     */
    protected OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            MsgInfo msgInfo = null;
            if (v != null && v.getTag() != null && v.getTag() instanceof MsgInfo) {
                msgInfo = (MsgInfo) v.getTag();
            }
            else if (v != null && v.getTag(R.id.long_click) != null && v.getTag(R.id.long_click) instanceof MsgInfo) {
                msgInfo = (MsgInfo) v.getTag(R.id.long_click);
            }
            if (msgInfo != null) {
                // Type 0 with a positive group id gets a group popup built from the group contact,
                // the current role and roleFriendShip. The remaining listed types use the
                // direct-chat fields, and type 3 uses the user's own contact and the official
                // account with no anchor view. Any other type shows nothing.
                if(msgInfo.f_msgType == 0 && msgInfo.f_groupId > 0) {
                    ChatActionPopup popup = new ChatActionPopup(getContext(), msgInfo,
                            ContactManager.getInstance().getContact(msgInfo.f_groupId),
                            AccountMgr.getInstance().getCurrentRole(), roleFriendShip);
                    popup.setAnchorView(ChatItemView.this);
                    popup.showAtAnchor(v);
                } else if(msgInfo.f_msgType == 0 || msgInfo.f_msgType == 1
                        || msgInfo.f_msgType == 4 || msgInfo.f_msgType == 5) {
                    ChatActionPopup popup = new ChatActionPopup(getContext(), msgInfo, senderAppContact, role, targetAppContact, targetContact);
                    popup.setAnchorView(ChatItemView.this);
                    popup.showAtAnchor(v);
                } else if (msgInfo.f_msgType == 3) {
                    ChatActionPopup popup =  new ChatActionPopup(getContext(), msgInfo,
                            AppContactManager.getInstance().getMySelfContact(), officialAccount);
                    popup.showAtAnchor(v);
                }
            }
            return true;
        }
    };

    /**
     * A Long tag is treated as a role id and opens a chat between the group owner role
     * (roleFriendShip.f_belongToRoleId) and that role. Nothing happens if no Activity can be found
     * for the view or roleFriendShip is null.
     */
    protected OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof Long) {
                long roleId = (Long) v.getTag();
                Activity activity = ViewUtils.getActivity(v);
                if (activity != null && roleFriendShip != null) {
                    OpenBlackChatFragment.launch(activity, roleFriendShip.f_belongToRoleId, roleId, null, null, 0, 0L);
                }
            }
        }
    };

    /**
     * Order matters here: the layout id and initViews come from the subclass and run before the
     * subclass's own field initialisers. Inflating with a null parent means the layout root's
     * layout_ attributes are not applied against this FrameLayout.
     */
    public ChatItemView(Context context) {
        super(context);
        this.context = context;
        int layoutId = getLayoutId();
        View rootView = LayoutInflater.from(context).inflate(layoutId, null);
        addView(rootView);
        initViews();
    }

    /**
     * Entry for group chats: stores the friendship group, then lets the subclass render.
     */
    public void bind(ChatMessageItem chatItem, RoleFriendShip roleFriendShip) {
        this.chatItem = chatItem;
        this.roleFriendShip = roleFriendShip;
        bindData();
    }

    /**
     * Entry for official-account messages.
     */
    public void bind(ChatMessageItem chatItem, OfficialAccountsItem officialAccount) {
        this.chatItem = chatItem;
        this.officialAccount = officialAccount;
        bindData();
    }

    /**
     * Entry for direct chats, carrying both sides' contacts and the current role.
     */
    public void bind(ChatMessageItem chatItem, AppContact senderContact, Role selfRole, AppContact targetAppContact, Contact targetContact) {
        this.chatItem = chatItem;
        this.senderAppContact = senderContact;
        this.role = selfRole;
        this.targetAppContact = targetAppContact;
        this.targetContact = targetContact;
        bindData();
    }

    /**
     * Looks up the three header groups by id; headerLayout is not among them.
     */
    public void findHeaderViews() {
        avatarGroup = findViewById(R.id.common_avatar_view);
        nickNameGroup = findViewById(R.id.common_nickname_view);
        roleDescGroup = findViewById(R.id.common_role_desc);
    }

    /**
     * Fills only the nickname and role description from a header item built from the message; the
     * avatar is bound separately through bindAvatar.
     */
    protected void bindHeader(MsgInfo info) {
        headerLayout.setVisibility(VISIBLE);
        CommonHeaderItem headerItem = CommonHeaderItem.createItem(info);
        nickNameGroup.bind(context, headerItem);
        roleDescGroup.bind(context, headerItem);
    }

    /**
     * i holds the relation type found for the sender; 0 means none was found and the team badge is
     * tried instead. This variant forces a fixed nickname colour and hides the sex icon.
     */
    protected void bindHeaderWithRelation(MsgInfo info) {
        int i = 0;

        headerLayout.setVisibility(VISIBLE);
        CommonHeaderItem headerItem = CommonHeaderItem.createItem(info);
        nickNameGroup.bind(context, headerItem);
        roleDescGroup.bind(context, headerItem);
        nickNameGroup.setNickNameColor(0xFFFF3D4A);
        avatarGroup.setSexVisibility(GONE);

        // 头像标记关系
        ImageView relationTypeImage = findViewById(R.id.avatar_relationType);
        if (relationTypeImage != null) {
            // Hidden first so a recycled row does not keep an earlier sender's badge.
            relationTypeImage.setVisibility(GONE);
            // Skipped for the group owner's own messages. The owner's list is scanned completely,
            // so the last entry matching the sender decides; for example, an entry with
            // f_relationType 2 loads the image ending in _2 and skips the team badge.
            if (roleFriendShip != null && roleFriendShip.f_belongToRoleId != info.f_fromRoleId) {
                List<RoleFriendShip> groupRoleList = RoleFriendShipManager.getInstance().getGameFriendShipList(roleFriendShip.f_belongToRoleId);
                for (RoleFriendShip roleFriend : groupRoleList) {
                    if (roleFriend.f_roleId == info.f_fromRoleId) {
                        i = roleFriend.f_relationType;
                    }
                }
                if (i > 0) {
                    relationTypeImage.setVisibility(VISIBLE);
                    String icon = "http://assets.example/images/snsrelation/20001_" + i + ".png";
                    ImageLoader.getInstance().displayImage(icon, relationTypeImage, DisplayUtil.imageOptions);
                }
            }
        }

        // The team badge is tried only when no relation badge was chosen, and only if both the
        // current game and the sender's contact are known; otherwise setTeamIcon is not called.
        if (i <= 0) {
            // 头像标记战队职务
            ImageView teamTypeImage = findViewById(R.id.avatar_teamType);
            GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
            Contact contact = ContactManager.getInstance().getContact(info.f_fromRoleId);
            if (game != null && contact != null) {
                setTeamIcon(teamTypeImage, info.f_groupId, game.f_gameId, contact.f_teamPosData);
            }
        }
    }

    /**
     * Own messages in an open-black group get a header item built with the flag true; everyone
     * else gets false.
     */
    protected void bindHeaderWithSex(MsgInfo chat) {
        int i = 0;

        headerLayout.setVisibility(VISIBLE);
        CommonHeaderItem headerItem = CommonHeaderItem.createItem(chat, RoleFriendShip.isOpenBlackGroup(roleFriendShip) && chatItem.isSelf);
        nickNameGroup.bind(context, headerItem);
        roleDescGroup.bind(context, headerItem);

        // 自建群或小群按消息来源显示在线图标
        if( roleFriendShip != null && (RoleFriendShip.isSelfGroup(roleFriendShip.f_type) || RoleFriendShip.isSmallGroup(roleFriendShip.f_type))) {
            if (chat.f_from == 1) {
                avatarGroup.setSexImage(R.drawable.contact_game_online);
            } else {
                avatarGroup.setSexImage(R.drawable.contact_moblie_online);
            }
        } else {
            avatarGroup.setSexState(chat.f_sex);
        }

        // 头像标记关系
        ImageView relationTypeImage = findViewById(R.id.avatar_relationType);
        if (relationTypeImage != null) {
            relationTypeImage.setVisibility(GONE);
            if (roleFriendShip != null && roleFriendShip.f_belongToRoleId != chat.f_fromRoleId) {
                List<RoleFriendShip> groupRoleList = RoleFriendShipManager.getInstance().getGameFriendShipList(roleFriendShip.f_belongToRoleId);
                for (RoleFriendShip roleFriend : groupRoleList) {
                    if (roleFriend.f_roleId == chat.f_fromRoleId) {
                        i = roleFriend.f_relationType;
                    }
                }
                if (i > 0) {
                    relationTypeImage.setVisibility(VISIBLE);
                    String icon = "http://assets.example/images/snsrelation/20001_" + i + ".png";
                    ImageLoader.getInstance().displayImage(icon, relationTypeImage, DisplayUtil.imageOptions);
                }
            }
        }

        if (i <= 0) {
            // 头像标记战队职务
            ImageView teamTypeImage = findViewById(R.id.avatar_teamType);
            GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
            Contact contact = ContactManager.getInstance().getContact(chat.f_fromRoleId);
            if (game != null && contact != null) {
                setTeamIcon(teamTypeImage, chat.f_groupId, game.f_gameId, contact.f_teamPosData);
            }
        }
    }

    /**
     * Overrides the nickname colour only when the header item carries a non-empty colour string;
     * otherwise the colour set by the earlier bind stays.
     */
    public void applyHeaderColor() {
        MsgInfo info = chatItem.msgInfo;
        CommonHeaderItem headerItem = CommonHeaderItem.createItem(info);
        if (!TextUtils.isEmpty(headerItem.color)) {
            int colorValue = JsonUtils.parseColor(headerItem.color);
            nickNameGroup.setNickNameColor(colorValue);
        }
    }

    /**
     * A null avatar group is skipped, so layouts without an avatar can share callers.
     */
    protected void bindAvatar(CommonHeaderItem headerItem, ComAvatarViewGroup avatar) {
        if (avatar != null) {
            avatar.bind(context, headerItem);
        }
    }

    /**
     * Null-safe; true only when f_fromRoleRank is exactly 5.
     */
    public static boolean isSpecialRank(MsgInfo chat) {
        return chat != null && chat.f_fromRoleRank == 5;
    }

    /**
     * Hides the image first and shows it again only after an icon URL is built. f_teamPosData is a
     * JSON object keyed by the group id as a string, and the value found becomes part of the image
     * name after the game id. For example, groupId 123, data {"123":"2"} and gameId 7 load
     * "7_2.png". A missing key yields an empty string and keeps the badge hidden.
     */
    public static void setTeamIcon(ImageView teamTypeImage, long f_groupId, int f_gameId, String f_teamPosData) {
        if (teamTypeImage != null) {
            teamTypeImage.setVisibility(GONE);
            if (!TextUtils.isEmpty(f_teamPosData)) {
                try {
                    JSONObject teamJson = new JSONObject(f_teamPosData);
                    String teamType = teamJson.optString(f_groupId + "");
                    if (!TextUtils.isEmpty(teamType)) {
                        String icon = "http://assets.example/images/grouppos/" + f_gameId + "_" + teamType + ".png";
                        ImageLoader.getInstance().displayImage(icon, teamTypeImage);
                        teamTypeImage.setVisibility(VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps each listed viewType to a subclass; any unlisted value, such as 0, 25, 26 or 34, falls
     * to EmptyChatItemView, so the result is never null. Each call inflates a new layout through
     * the constructor.
     */
    public static ChatItemView createItemView(ChatMessageItem chatItem, Context context) {
        ChatItemView chatItemView = null;
        switch (chatItem.viewType) {
            case 1:
                chatItemView = new TimeChatItemView(context);
                break;
            case 2:
                chatItemView = new SystemChatItemView(context);
                break;
            case 3:
                chatItemView = new TextLeftChatItemView(context);
                break;
            case 4:
                chatItemView = new TextRightChatItemView(context);
                break;
            case 5:
                chatItemView = new LocalImgLeftItemView(context);
                break;
            case 6:
                chatItemView = new LocalImgRightItemView(context);
                break;
            case 7:
                chatItemView = new LinkLeftChatItemView(context);
                break;
            case 8:
                chatItemView = new LinkRightChatItemView(context);
                break;
            case 9:
                chatItemView = new BannedChatItemView(context);
                break;
            case 10:
                chatItemView = new PkgLeftItemView(context);
                break;
            case 11:
                chatItemView = new PkgRightItemView(context);
                break;
            case 12:
                chatItemView = new PkgTipsItemView(context);
                break;
            case 13:
                chatItemView = new TipChatItemView(context);
                break;
            case 14:
                chatItemView = new SelfGroupTipChatItemView(context);
                break;
            case 15:
                chatItemView = new DistanceLeftChatItemView(context);
                break;
            case 16:
                chatItemView = new DistanceRightChatItemView(context);
                break;
            case 17:
                chatItemView = new NetImgLeftItemView(context);
                break;
            case 18:
                chatItemView = new NetImgRightItemView(context);
                break;
            case 19:
                chatItemView = new TextStyleTextChatItemView(context);
                break;
            case 20:
                chatItemView = new TextStyleLocalImgItemView(context);
                break;
            case 21:
                chatItemView = new TextStyleLinkChatItemView(context);
                break;
            case 22:
                chatItemView = new TextStylePkgChatItemView(context);
                break;
            case 23:
                chatItemView = new TextStyleDistanceChatItemView(context);
                break;
            case 24:
                chatItemView = new TextStyleNetImgChatItemView(context);
                break;
            case 27:
                chatItemView = new BattleReportItemView(context);
                break;
            case 28:
                chatItemView = new BattleLeftItemView(context);
                break;
            case 29:
                chatItemView = new BattleRightItemView(context);
                break;
            case 30:
                chatItemView = new OfficialChatItemView(context);
                break;
            case 31:
                chatItemView = new RoleTipItemView(context);
                break;
            case 32:
                chatItemView = new DiceLeftItemView(context);
                break;
            case 33:
                chatItemView = new DiceRightItemView(context);
                break;
            case 35:
                chatItemView = new LiveRoomGiftChatItemView(context);
                break;
            case 36:
                chatItemView = new LiveRoomTextChatItemView(context);
                break;
            case 37:
                chatItemView = new LiveRoomNetImgChatItemView(context);
                break;
            case 38:
                chatItemView = new LiveRoomDistanceChatItemView(context);
                break;
            case 39:
                chatItemView = new LiveRoomMyNetImgChatItemView(context);
                break;
            case 40:
                chatItemView = new OfficialRemindMsgChatItemView(context);
                break;
            case 41:
                chatItemView = new LiveRoomDiceChatItemView(context);
                break;
            case 42:
                chatItemView = new RemoteLeftChatItemView(context);
                break;
            case 43:
                chatItemView = new RemoteRightChatItemView(context);
                break;
            case 44:
                chatItemView = new NearInviteBattleChatItemView(context);
                break;
            case 45:
                chatItemView = new NearbyBattleReportChatItemView(context);
                break;
            case 46:  //圈子审核
                chatItemView = new CircleCheckChatItemView(context);
                break;
            default:
                chatItemView = new EmptyChatItemView(context);
                break;
        }
        return chatItemView;
    }

    /**
     * Called from the base constructor, before the subclass's fields are initialised.
     */
    protected abstract int getLayoutId();
    protected abstract void initViews();
    /**
     * Called at the end of every bind overload, after the shared fields are set.
     */
    protected abstract void bindData();

    // 管理员在2秒内点击5次时，将发送者信息以Base64编码后交给ViewUtils处理
    protected void setupAdminCopy(View v) {
        // A new ClickThrottle is created on each call, so calling this again for the same view
        // attaches another counter.
        ClickThrottle throttle = new ClickThrottle();
        throttle.attach(v, 5, 2000L, new Callback() {
            @Override
            public void callback(Object... params) {
                // 检测是否管理员
                if (roleFriendShip != null) {
                    Contact contact = ContactManager.getInstance().getContact(roleFriendShip.f_roleId);
                    if (contact != null && contact.f_belongToAdmin == 0) {
                        return;
                    }
                } else {
                    AppContact contact = AppContactManager.getInstance().getMySelfContact();
                    if (contact != null && contact.f_isAdmin != 1) {
                        return;
                    }
                }

                if (chatItem != null) {
                    MsgInfo msgInfo = chatItem.msgInfo;
                    // Only f_msgType 0 messages are copied.
                    if (msgInfo == null || msgInfo.f_msgType != 0) {
                        return;
                    }

                    // Fields are joined with fixed labels and newlines. getBytes() uses the
                    // platform default charset, and Base64.DEFAULT wraps long output with line
                    // breaks before the text is handed to ViewUtils.copyText.
                    StringBuilder builder = new StringBuilder();
                    builder.append("UserId：").append(msgInfo.f_fromUserId).append("RoleID：").append(msgInfo.f_fromRoleId).append("\nName：")
                            .append(msgInfo.f_fromRoleName).append("\nUserLevel：").append(msgInfo.f_userLevel).append("\nDesc：")
                            .append(msgInfo.f_fromRoleDesc);
                    ViewUtils.copyText(Base64.encodeToString(builder.toString().getBytes(), Base64.DEFAULT));
                }
            }
        });
    }

}
