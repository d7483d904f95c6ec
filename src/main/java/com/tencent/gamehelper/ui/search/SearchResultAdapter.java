/*
 * Backs a list of mixed search results: section headers, friends, friend groups, chat groups, news
 * items, action-button rows, strangers and circles. setItems stores the keyword and a copy of the
 * result list, then refreshes the list. getItemViewType sorts each object into one of eight row
 * types by its class and, for some classes, a kind string. getView first gets or inflates a row
 * view for that type, then fills it and wires its clicks. Clicks open chat, profile, group chat,
 * button-action or circle screens and report the tab and keyword to the SearchListener. The
 * constructor subscribes to news-click events, and unregister drops that subscription.
 */
package com.tencent.gamehelper.ui.search;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.imagesave.ImageLoader2;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.information.InfoConfig;
import com.tencent.gamehelper.ui.information.InfoData;
import com.tencent.gamehelper.ui.information.view.InfoItemView;
import com.tencent.gamehelper.utils.AvatarUtils;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewUtils2;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComExtraDescGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComRoleDescGroup;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;
import com.tencent.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the list adapter and as the event listener for news clicks, so the same object must be
 * unregistered when the search screen goes away.
 */
public class SearchResultAdapter extends BaseAdapter implements EventListener {

    private static final String TAG = "devuser|" + SearchResultAdapter.class.getSimpleName();

    // 接口
    interface SearchListener {

        /**
         * Receives a usage report. The tab is one of "news", "group", "button" or "circle", and
         * the keyword is the current search keyword. For "news" the call arrives on a
         * BackgroundExecutor thread, not the UI thread.
         */
        void onReport(String tab, String keyword);

        /**
         * Called when a section header's "more" link is tapped. It receives that header item's own
         * type and keyword, not the adapter's keyword.
         */
        void onMoreClick(String tab, String keyword);
    }

    // 成员
    private Context context = null;
    /**
     * May stay null. Every call site checks it before use, so reports and "more" clicks are
     * silently dropped until setListener is called.
     */
    private SearchResultAdapter.SearchListener listener = null;
    /**
     * Created and bound only in the constructor's non-null-context path. unregister unbinds
     * everything it holds.
     */
    private EventBinder eventBus = null;
    /**
     * Only HISTORY_TYPE_ALL lets section headers show their "more" link. Any other value keeps
     * that link hidden.
     */
    private SearchHistoryExAdapter.HISTORY_TYPE historyType;

    /**
     * Used both to highlight matched text in rows and as the keyword passed to SearchListener. It
     * changes only through setItems.
     */
    private String keyword = null;  // 关键字

    /**
     * Holds objects of several unrelated classes. getItemViewType and getView cast each one
     * according to the type they compute for it, so the class and type mapping must stay
     * consistent between them.
     */
    private List<Object> items = new ArrayList<>();

    // 列表条目holder分类
    //--------------------------------------------------------------------------------
    static class ColumnHolder {
        public TextView nameView;
        public TextView moreView;
    }

    /**
     * A holder is stored as its row view's tag. getView reuses a recycled view only when the tag
     * is an instance of the holder class that the row type needs.
     */
    static class FriendHolder {
        public CommonLeftView view;
        public Button chatButton;
    }

    static class GroupHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView onlineView;
    }

    /**
     * Holds the two halves of an action-button row. The second half can be hidden when its item
     * has no text.
     */
    static class ButtonHolder {
        View firstButton;
        ImageView firstIcon;
        TextView firstText;
        View secondButton;
        ImageView secondIcon;
        TextView secondText;
    }

    /**
     * Has only the common header view, because stranger rows have no chat button.
     */
    static class StrangerHolder {
        public CommonLeftView view;
    }

    /**
     * Holds a circle row: the clickable layout, icon, name, description and a container whose
     * first three children show member avatars.
     */
    static class CircleHolder {
        RelativeLayout layout;
        LinearLayout memberContainer;
        CircleImageView icon;
        TextView nameView;
        TextView descView;
        ImageView arrowView;
    }
    //--------------------------------------------------------------------------------

    public SearchResultAdapter(Context ctx, SearchHistoryExAdapter.HISTORY_TYPE hType) {
        // With a null context the constructor logs and returns early, leaving context, historyType
        // and eventBus null.
        if (ctx == null) {
            TLog.e(TAG, "context is null");
            return;
        }

        // init fields
        this.historyType = hType;
        this.context = ctx;
        eventBus = new EventBinder();
        // This subscription is what makes eventProc receive ON_STG_INFO_CLICKED.
        eventBus.bind(EventId.ON_STG_INFO_CLICKED, this);
    }

    @Override
    public void eventProc(EventId id, final Object event) {
        switch (id) {
            case ON_STG_INFO_CLICKED:
                // The report is posted to a background executor. listener and keyword are read
                // when the runnable runs, not when the event arrives, so a setItems call in
                // between would report the newer keyword.
                BackgroundExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onReport("news", keyword);
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * 接口方法
     */
    public void setItems(String kw, List<Object> array) {
        keyword = kw;
        // Clearing and then adding copies the references into the adapter's own list, so later
        // changes to the caller's list do not affect it. array must not be null, since addAll
        // rejects null.
        items.clear();
        items.addAll(array);
        // Makes the list call getCount and getView again for the new contents.
        notifyDataSetChanged();
    }

    /**
     * Replaces any previous listener. Passing null turns off reports and "more" callbacks.
     */
    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * 清理
     */
    public void unregister() {
        // Must be called to stop eventProc from receiving further news-click events.
        eventBus.unbindAll();
    }

    /**
     * 关键字高亮
     */
    private SpannableStringBuilder highlightKeyword(String title, String kw) {
        // The do/while(false) loop is used as a block that break can leave. builder stays null
        // when title is empty, so callers may pass a null text to setText.
        SpannableStringBuilder builder = null;

        do {
            if (TextUtils.isEmpty(title)) {
                break;
            }

            // An empty keyword gives the plain title with no span.
            if (TextUtils.isEmpty(kw)) {
                builder = new SpannableStringBuilder(title);
                break;
            }

            builder = new SpannableStringBuilder(title);
            // The match is case-sensitive, and only the first occurrence is coloured. For example,
            // title "abcabc" with keyword "bc" gives index 1, so only characters 1 to 3 are
            // coloured.
            int index = title.indexOf(kw);
            if (index == -1) {
                builder = new SpannableStringBuilder(title);
                break;
            } else {
                // Skin colour 82 is the same highlight colour used by the friend, stranger, group
                // and news rows. SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text
                // inserted at either edge.
                ForegroundColorSpan span = new ForegroundColorSpan(SkinManager.getInstance().getColor(context, 82));
                builder.setSpan(span, index, index + kw.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } while (false);

        return builder;
    }

    /**
     * 基础方法
     */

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
        // Row ids are positions, so ids are not stable across setItems calls.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Any object not matched below keeps type 0, the section-header type.
        int type = 0;

        Object o = items.get(position);

        if (o instanceof ColumnItem) {
            type = 0;
        } else if (o instanceof AppContact) {
            // AppContact is tested before Contact, so an object matching both gets the plain
            // friend row.
            type = 1;
        } else if (o instanceof Contact) {
            type = 1;

            Contact contact = (Contact) o;
            // A Contact with a positive f_groupType is a friend group and gets the dedicated type
            // 2 row. Otherwise it is shown as a friend.
            if (contact.f_groupType > 0) {
                type = 2;
            }
        } else if (o instanceof GroupItem) {
            GroupItem groupItem = (GroupItem) o;
            // The kind string comes from a different field for each class: type, key, keyword or
            // keyword. For example, a SearchInfoBean whose key is "news" maps to 4.
            type = viewTypeOf(groupItem.type);
        } else if (o instanceof SearchInfoBean) {
            type = viewTypeOf(((SearchInfoBean) o).key);
        } else if (o instanceof ButtonItem) {
            ButtonItem buttonItem = (ButtonItem) o;
            type = viewTypeOf(buttonItem.type);
        } else if (o instanceof SearchStrangerBean) {
            type = viewTypeOf(((SearchStrangerBean) o).keyword);
        } else if (o instanceof SearchItemBean) {
            type = viewTypeOf(((SearchItemBean) o).keyword);
        } else {
            TLog.e(TAG, "wrong instanceof of data");
        }

        return type;
    }

    /**
     * Maps a kind string to a row type. An unknown string or null maps to 0, since equals is
     * called on the literal.
     */
    private int viewTypeOf(String kind) {
        int type = 0;

        if ("group".equals(kind)) {
            type = 3;
        } else if ("button".equals(kind)) {
            type = 5;
        } else if ("news".equals(kind)) {
            type = 4;
        } else if ("stranger".equals(kind)) {
            type = 6;
        } else if ("circle".equals(kind)) {
            type = 7;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay larger than the highest type returned, which is 7. The list keeps a recycle
        // pool per type, so a new row type also needs this count raised.
        return 8; // total 8 type
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a recycled row of the same view type, or null. Each case below still
        // checks the tag before reusing it.
        View view = convertView;

        // 获取Item类型
        //--------------------------------------------------------------------------------
        int type = getItemViewType(position);
        //--------------------------------------------------------------------------------

        // 获取ViewHolder
        //--------------------------------------------------------------------------------
        ColumnHolder columnHolder = null;
        FriendHolder friendHolder = null;
        GroupHolder groupHolder = null;
        ButtonHolder buttonHolder = null;
        StrangerHolder strangerHolder = null;
        CircleHolder circleHolder = null;

        switch (type) {
            case 0 : {
                if ((view != null) && (view.getTag() instanceof  ColumnHolder)) {
                    columnHolder = (ColumnHolder)view.getTag();
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.layout_search_column_item, parent, false);
                    columnHolder = new ColumnHolder();
                    columnHolder.nameView = (TextView)view.findViewById(R.id.tv_column_name);
                    columnHolder.moreView = (TextView)view.findViewById(R.id.tv_right_more);
                    view.setTag(columnHolder);
                }
                break;
            }

            case 1 : {
                if ((view != null) && (view.getTag() instanceof FriendHolder)) {
                    friendHolder = (FriendHolder)view.getTag();
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.layout_search_friend_item, parent, false);
                    friendHolder = new FriendHolder();
                    friendHolder.view = (CommonLeftView)view.findViewById(R.id.custom_view);
                    friendHolder.chatButton = (Button)view.findViewById(R.id.bt_chat);
                    view.setTag(friendHolder);
                }
                break;
            }

            case 2 : {
                // Friend-group rows are inflated fresh every time and keep no holder. The binding
                // code therefore looks up every child view again.
                view = LayoutInflater.from(context).inflate(R.layout.layout_search_friend_group_item, parent, false);
                break;
            }

            case 3 : {
                if ((view != null) && (view.getTag() instanceof GroupHolder)) {
                    groupHolder = (GroupHolder)view.getTag();
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.layout_search_group_item, parent, false);
                    groupHolder = new GroupHolder();
                    groupHolder.avatarView = (ImageView)view.findViewById(R.id.iv_group_head);
                    groupHolder.nameView = (TextView)view.findViewById(R.id.tv_group_name);
                    groupHolder.onlineView = (TextView)view.findViewById(R.id.tv_group_online);
                    view.setTag(groupHolder);
                }
                break;
            }

            case 4 : {
                // News rows are created and bound entirely in this first switch. Their type has no
                // case in the second switch and falls to default there.
                SearchInfoBean info = (SearchInfoBean)items.get(position);

                // 显示
                InfoData infoData = new InfoData();
                // The bean is stored in several InfoData fields at once, and the view type is
                // chosen from the bean's f_infoType.
                infoData.viewType = InfoData.getViewType("", info.information.f_infoType);
                infoData.bean = info.information;
                infoData.info = infoData.infoBean = info.information;
                infoData.position = position;

                // A recycled view is reused only when it is an InfoItemView and its tag holds a
                // bean of the same f_infoType. The tag is set to the bean at the end of this case,
                // which is what makes this cast valid.
                if ((view != null) && (view instanceof InfoItemView) &&
                        (info.information.f_infoType.equals(((InformationBean)view.getTag()).f_infoType))) {
                    // 不需要重新创建
                } else {
                    // A new view receives its page config here only once. A reused view keeps the
                    // config from its first creation, including its channel type.
                    view = InfoData.createView(context, infoData);
                    Channel channel = new Channel();
                    // The channel type falls back to "text" when the result has no title.
                    if (TextUtils.isEmpty(info.title)) {
                        channel.type = "text";
                    } else {
                        channel.type = info.title;
                    }
                    channel.channelName = "";
                    GameItem game = AccountMgr.getInstance().getCurrentGameInfo();

                    InfoConfig config = new InfoConfig();
                    config.game = game;
                    List<InformationBean> beans = new ArrayList<>();
                    beans.add(info.information);
                    config.infoList = beans;
                    config.channel = channel;
                    config.timeStyle = 0;
                    config.marginStyle = 0;
                    config.simpleMode = true;

                    ((InfoItemView)view).setPageContext(config);
                }

                ((InfoItemView)view).bindData(infoData);

                // 高亮
                int color = SkinManager.getInstance().getColor(context, 82);
                ((InfoItemView)view).highlightText(color, keyword);

                // 传递数据
                view.setTag(info.information);

                break;
            }

            case 5 : {
                if ((view != null) && (view.getTag() instanceof ButtonHolder)) {
                    buttonHolder = (ButtonHolder)view.getTag();
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.layout_search_button_item, parent, false);
                    buttonHolder = new ButtonHolder();

                    buttonHolder.firstButton = view.findViewById(R.id.ll_button1);
                    buttonHolder.firstIcon = (ImageView) view.findViewById(R.id.iv_button_icon1);
                    buttonHolder.firstText = (TextView) view.findViewById(R.id.tv_button_text1);

                    buttonHolder.secondButton = view.findViewById(R.id.ll_button2);
                    buttonHolder.secondIcon = (ImageView) view.findViewById(R.id.iv_button_icon2);
                    buttonHolder.secondText = (TextView) view.findViewById(R.id.tv_button_text2);
                    view.setTag(buttonHolder);
                }
                break;
            }

            case 6 : {
                if ((view != null) && (view.getTag() instanceof StrangerHolder)) {
                    strangerHolder = (StrangerHolder)view.getTag();
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.layout_search_stranger_item, parent, false);
                    strangerHolder = new StrangerHolder();
                    strangerHolder.view = (CommonLeftView)view.findViewById(R.id.custom_view);
                    view.setTag(strangerHolder);
                }
                break;
            }

            case 7 : { // circle
                if ((view != null) && (view.getTag() instanceof CircleHolder)) {
                    circleHolder = (CircleHolder)view.getTag();
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.layout_clique_search_item, parent, false);
                    circleHolder = new CircleHolder();
                    circleHolder.layout = (RelativeLayout)view.findViewById(R.id.circle_suggest_item_layout);
                    circleHolder.memberContainer = (LinearLayout)view.findViewById(R.id.circle_member);
                    circleHolder.icon = (CircleImageView) view.findViewById(R.id.circle_icon);
                    circleHolder.nameView = (TextView)view.findViewById(R.id.circle_name);
                    circleHolder.descView = (TextView)view.findViewById(R.id.circle_desc);
                    circleHolder.arrowView = (ImageView) view.findViewById(R.id.arrow);
                }
                break;
            }
        }
        //--------------------------------------------------------------------------------

        // ViewHolder初始化
        //--------------------------------------------------------------------------------
        switch (type) {
            case 0 : { // 栏目
                final ColumnItem item = (ColumnItem)items.get(position);
                // The header title is highlighted with the adapter keyword.
                columnHolder.nameView.setText(highlightKeyword(item.title, keyword));

                // INVISIBLE rather than GONE keeps the header's layout width the same whether or
                // not "more" is shown.
                if (SearchHistoryExAdapter.HISTORY_TYPE.HISTORY_TYPE_ALL.equals(historyType)) {
                    if (item.showMore) {
                        columnHolder.moreView.setVisibility(View.VISIBLE);
                    } else {
                        columnHolder.moreView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    columnHolder.moreView.setVisibility(View.INVISIBLE);
                }

                // The click listener is replaced on every bind, so a recycled header never fires
                // with an old item's type or keyword.
                columnHolder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMoreClick(item.type, item.keyword);
                        }
                    }
                });
                break;
            }

            case 1 : { // 好友
                // Contact and AppContact each build their own header item and start their own kind
                // of chat. The cast to Activity requires the adapter's context to be an Activity.
                final Object entry = items.get(position);
                CommonHeaderItem headerItem = null;
                if(entry instanceof Contact) {
                    headerItem = CommonHeaderItem.createItem((Contact)entry);
                    friendHolder.view.bind(context, headerItem);
                    friendHolder.chatButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ChatActivity.startContactChat((Activity)context, (Contact)entry);
                        }
                    });
                } else if (entry instanceof  AppContact) {
                    headerItem = CommonHeaderItem.createItem((AppContact)entry);
                    friendHolder.view.bind(context, headerItem);
                    friendHolder.chatButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ChatActivity.startAppContactChat((Activity)context, (AppContact)entry);
                        }
                    });
                } else {
                    // In this branch headerItem stays null, and that null is what the row click
                    // later passes to openProfile.
                    TLog.e(TAG, "frienditem is wrong class type");
                }

                // 高亮
                friendHolder.view.setNickNameColor(ContextCompat.getColor(context, R.color.c3));
                // Highlighting runs after bind, so it applies to the nickname that bind just set.
                // The base colour c3 is set first for each bind.
                int color = SkinManager.getInstance().getColor(context, 82);
                friendHolder.view.highlightNickName(color, keyword);

                // A final copy is needed because the anonymous click listener captures it.
                final CommonHeaderItem headerItemNew = headerItem;
                friendHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ComAvatarViewGroup.openProfile(context, headerItemNew);
                    }
                });
                break;
            }

            case 2 : { // 提示群组
                final Object entry = items.get(position);
                // A null entry leaves the freshly inflated layout unbound.
                if (entry == null) {
                    break;
                }

                ComAvatarViewGroup avatarViewGroup = (ComAvatarViewGroup) ViewUtils2.findView(view, R.id.common_avatar_view);
                ComLeftNickNameGroup nickNameGroup = (ComLeftNickNameGroup) ViewUtils2.findView(view, R.id.common_nickname_view);
                ComRoleDescGroup roleDescGroup = (ComRoleDescGroup) ViewUtils2.findView(view, R.id.common_role_desc);
                ComExtraDescGroup extraDescGroup = (ComExtraDescGroup) ViewUtils2.findView(view, R.id.common_extra_desc);
                ImageView avatarView = (ImageView) ViewUtils2.findView(view, R.id.avatar);
                View avatarBorderView = view.findViewById(R.id.view_avatar);
                ImageView deviceIcon = (ImageView) ViewUtils2.findView(view, R.id.contact_target_device);
                TextView distanceView = (TextView) ViewUtils2.findView(view, R.id.contact_target_distance);
                TextView officialNameView = (TextView) ViewUtils2.findView(view, R.id.official_name);
                Button chatButton = (Button) ViewUtils2.findView(view, R.id.bt_chat);
                Button watchBattleButton = (Button) ViewUtils2.findView(view, R.id.bt_watch_battle);
                ImageView relationTypeView = (ImageView) ViewUtils2.findView(view, R.id.avatar_relationType);
                ImageView teamTypeView = (ImageView) ViewUtils2.findView(view, R.id.avatar_teamType);
                TextView timeView = (TextView) ViewUtils2.findView(view, R.id.tv_time);
                // Every child is first reset to a default visibility. Only the Contact branch
                // below then turns on the group avatar and name.
                avatarView.setVisibility(View.VISIBLE);
                avatarBorderView.setVisibility(View.GONE);
                avatarViewGroup.setVisibility(View.GONE);
                avatarViewGroup.setBorderVisibility(View.VISIBLE);
                avatarViewGroup.setSexVisibility(View.VISIBLE);
                nickNameGroup.setLevelIconVisibility(View.VISIBLE);
                nickNameGroup.setOnlineLayoutVisibility(View.VISIBLE);
                nickNameGroup.setVisibility(View.GONE);
                nickNameGroup.setNickNameMaxWidth((int) GameInitializer.getInstance().getContext().getResources().getDimension(R.dimen.nickname_max_width));
                roleDescGroup.setVisibility(View.GONE);
                extraDescGroup.setVisibility(View.GONE);
                distanceView.setVisibility(View.GONE);
                relationTypeView.setVisibility(View.GONE);
                teamTypeView.setVisibility(View.GONE);
                watchBattleButton.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                chatButton.setVisibility(View.GONE);
                officialNameView.setVisibility(View.GONE);

                if(entry instanceof Contact) {
                    final Contact contact = (Contact)entry;
                    deviceIcon.setVisibility(View.GONE);
                    avatarViewGroup.setVisibility(View.VISIBLE);
                    avatarView.setVisibility(View.INVISIBLE);
                    avatarViewGroup.setBorderVisibility(View.GONE);
                    avatarViewGroup.setSexVisibility(View.GONE);
                    avatarBorderView.setVisibility(View.VISIBLE);
                    // The group avatar is loaded into the border view, while the plain avatar view
                    // is set INVISIBLE above so it still takes up its space.
                    AvatarUtils.loadGroupAvatar(contact, avatarBorderView, R.array.contact_self_group_avatar_size);
                    officialNameView.setVisibility(View.VISIBLE);
                    // Shows the group name followed by a grey member count. For example, roleName
                    // "Team" and count 5 give "Team(5)", with "(5)" in grey.
                    officialNameView.setText(Html.fromHtml("<html>" + contact.f_roleName + "<font color='#9a9a9a'>(" + contact.f_friendGroupCount + ")</font></html>"));
                    deviceIcon.setVisibility(View.GONE);
                    chatButton.setVisibility(View.GONE);
                    nickNameGroup.setNickNameColor(ContextCompat.getColor(context, R.color.c3));
                    nickNameGroup.highlightNickName(SkinManager.getInstance().getColor(context, 82), keyword);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast holds because getItemViewType returns 2 only for Contact
                        // objects.
                        Contact entryCopy = (Contact)entry;
                        Role role = AccountMgr.getInstance().getCurrentRole();
                        // With no current role, 0 is used as the owner role id.
                        long roleId = role == null ? 0 : role.f_roleId;
                        long contactId = entryCopy.f_roleId;

                        // This repeats the test that made this row type 2, so for rows of this
                        // type it holds.
                        if (entryCopy.f_groupType > 0) {
                            // If no relationship between the current role and this group exists
                            // yet, a group relationship is created with f_belongToType 1 and
                            // stored before the chat opens. That way the chat always receives a
                            // non-null ship.
                            RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, contactId);
                            if (ship == null) {
                                ship = RoleFriendShip.getGroupShip(entryCopy, roleId, true);
                                ship.f_belongToType = 1;
                                RoleFriendShipStorage.getInstance().addOrUpdate(ship);
                            }
                            // The contact is stored before the group chat starts.
                            ContactStorage.getInstance().addOrUpdate(entryCopy);
                            ChatActivity.startFriendGroupChat((Activity) context, roleId, entryCopy.f_roleId, entryCopy.f_friendGroupCountStr, ship, null);
                        }
                    }
                });
                break;
            }

            case 3 : {
                final GroupItem item = (GroupItem)items.get(position);

                //群头像
                ImageLoader2.loadImage(item.iconUrl, groupHolder.avatarView, R.drawable.sns_default); // 群头像

                // 群名
                groupHolder.nameView.setText(highlightKeyword(item.name, keyword));
                // The online text is shown as is, without highlighting.
                groupHolder.onlineView.setText(item.onlineInfo); // 群在线信息

                // These are final so the click listener can capture them. Both fall back to 0 when
                // param is missing or not valid JSON.
                final long groupId;
                final int groupType;
                if (TextUtils.isEmpty(item.param)) {
                    groupId = 0;
                    groupType = 0;
                    TLog.e(TAG, "group param is empty");
                } else {
                    long temId = 0;
                    int temType = 0;
                    try {
                        // 提取groupid groupType
                        JSONObject js = new JSONObject(item.param);
                        // Both values are read as strings and parsed. For example, a param of
                        // {"groupId":"123","groupType":"2"} gives groupId 123 and groupType 2. A
                        // JSONException keeps the zero defaults.
                        temId = JsonUtils.parseLong(js.optString("groupId"));
                        temType = (int)JsonUtils.parseLong(js.optString("groupType"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    groupId = temId;
                    groupType = temType;
                }

                // A click opens the group chat only when a role is active. The "group" report is
                // sent only after the chat is started.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // chat group
                        Role role = AccountMgr.getInstance().getCurrentRole();
                        if (role == null) {
                            TLog.e(TAG, "role is null");
                        } else {
                            TLog.d(TAG, "start group chat, roleid=" + role.f_roleId + " groupid=" + groupId + " grouptype=" + groupType);
                            ChatActivity.startGroupChat((Activity)context, role.f_roleId, groupId, groupType);
                            if (listener != null) {
                                listener.onReport("group", keyword);
                            }
                        }
                    }
                });

                break;
            }

            case 5 : { // 按钮
                // The first button is always shown. Its click dispatches the item's first action
                // and then reports "button".
                final ButtonItem item = (ButtonItem)items.get(position);

                // 左按钮
                ImageLoader2.loadImage(item.firstIconUrl, buttonHolder.firstIcon, R.drawable.sns_default);
                buttonHolder.firstText.setText(highlightKeyword(item.firstText, keyword));
                buttonHolder.firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The ButtonInfo is built only at click time. The action is dispatched
                        // only when a current game exists, but the report is sent either way.
                        ButtonInfo buttonInfo = new ButtonInfo(item.firstAction);
                        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
                        if (currentGame != null) {
                            ButtonActionHandler.dispatchAction(context, currentGame, buttonInfo);
                        }

                        if (listener != null) {
                            listener.onReport("button", keyword);
                        }
                    }
                });

                // 右按钮
                if (TextUtils.isEmpty(item.secondText)) {
                    // Clearing the listener matters because a recycled row may still carry the
                    // previous item's second action.
                    buttonHolder.secondButton.setVisibility(View.INVISIBLE);
                    buttonHolder.secondButton.setOnClickListener(null);
                } else {
                    // VISIBLE is set again here because a recycled row may have been hidden by the
                    // empty-text branch.
                    buttonHolder.secondButton.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(item.secondIconUrl, buttonHolder.secondIcon, R.drawable.sns_default);
                    buttonHolder.secondText.setText(highlightKeyword(item.secondText, keyword));
                    buttonHolder.secondButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ButtonInfo buttonInfo = new ButtonInfo(item.secondAction);
                            GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
                            if (currentGame != null) {
                                ButtonActionHandler.dispatchAction(context, currentGame, buttonInfo);
                            }

                            if (listener != null) {
                                listener.onReport("button", keyword);
                            }
                        }
                    });
                }
                break;
            }

            case 6 : { //陌生人
                // Stranger rows build their header from the bean's contact. They use the same
                // colour-then-highlight order and the same profile click as friend rows.
                SearchStrangerBean item = (SearchStrangerBean)items.get(position);
                CommonHeaderItem headerItem = CommonHeaderItem.createItem(item.contact);
                strangerHolder.view.bind(context, headerItem);

                // 高亮
                strangerHolder.view.setNickNameColor(ContextCompat.getColor(context, R.color.c3));
                int color = SkinManager.getInstance().getColor(context, 82);
                strangerHolder.view.highlightNickName(color, keyword);

                final CommonHeaderItem headerItemNew = headerItem;
                strangerHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ComAvatarViewGroup.openProfile(context, headerItemNew);
                    }
                });
                break;
            }

            case 7 : { // 圈子
                final SearchItemBean item = (SearchItemBean) items.get(position);
                // Circle rows use the shared ImageLoader singleton directly rather than
                // ImageLoader2, and they show the name and description without highlighting.
                ImageLoader.getInstance().displayImage(item.icon, circleHolder.icon);
                circleHolder.nameView.setText(item.name);
                circleHolder.descView.setText(item.desc);

                // 最多显示3个成员头像
                int count = item.avatars == null ? 0 : item.avatars.size();
                int k = 0;
                // Loads at most the first three avatars into the container's first three children.
                // For example, 5 avatars fill children 0 to 2, and the loop breaks when k reaches
                // 3.
                while (k < count) {
                    if (k > 2) {
                        break;
                    }
                    ImageView imageView = (ImageView) circleHolder.memberContainer.getChildAt(k);
                    ImageLoader.getInstance().displayImage(item.avatars.get(k), imageView);
                    k++;
                }
                // Children with no avatar are set GONE. For example, 1 avatar leaves children 1
                // and 2 GONE.
                if (k < 3) {
                    while (k < 3) {
                        ImageView imageView = (ImageView) circleHolder.memberContainer.getChildAt(k);
                        imageView.setVisibility(View.GONE);
                        k++;
                    }
                }

                circleHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click does nothing but log when param is null. Otherwise it reports
                        // "circle" and then opens the circle whose id is read from param's "cleId"
                        // value.
                        if (item.param == null) {
                            TLog.i(TAG, "param is null");
                        } else {
                            if (listener != null) {
                                listener.onReport("circle", keyword);
                            }
                            CircleActivity.startCircle(context, JsonUtils.getJsonValue(item.param, "cleId"));
                        }
                    }
                });
                break;
            }

            // Type 4, news, reaches here. Its row was already fully bound in the first switch.
            default : {
                break;
            }
        }
        //--------------------------------------------------------------------------------

        return view;
    }
}
