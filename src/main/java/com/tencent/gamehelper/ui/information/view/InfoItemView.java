/*
 * Base row for the information list. The constructor inflates the subclass layout and makes the
 * whole row clickable; setPageContext then finds the title view, adds an optional time/comment
 * view, builds the image options and sets the long-click menu; bindData draws the title, the
 * time/comment line and the author line from the bound item. Every click handler funnels into
 * onItemClick, which reads the entry from the clicked view's tag and opens a live chat, a button
 * action, a web page or the detail screen, then reports the click. pageContext is dereferenced
 * without checks in setPageContext and onItemClick, so it must be set before clicks or binds.
 */
package com.tencent.gamehelper.ui.information.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.chat.LiveChatFragment;
import com.tencent.gamehelper.ui.information.InfoConfig;
import com.tencent.gamehelper.ui.information.InfoData;
import com.tencent.gamehelper.ui.information.InfoDateFormatter;
import com.tencent.gamehelper.ui.information.FunctionPopupWindow;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.RoundedBackgroundSpan;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.skin.SkinManager;

/**
 * 资讯列表某项基类
 */
public abstract class InfoItemView extends LinearLayout {

    /**
     * Found only when getTitleViewId is non-zero; otherwise it stays null and bindTitle and
     * highlightText skip their work.
     */
    protected TextView titleView;
    // 评论时间容器
    protected TimeAndCommentView timeCommentView;
    protected Context context;
    /**
     * Built in setPageContext; it is null before that call.
     */
    protected DisplayImageOptions imageOptions;
    /**
     * The item from the most recent bindData call, which subclasses read when handling clicks.
     */
    protected InfoData itemData;
    protected InfoConfig pageContext;
    /**
     * Created on the first recommended item, inserted as the first child and then reused, being
     * shown or hidden on each bind.
     */
    private AuthorDescView authorDescView;
    /**
     * One shared listener that subclasses attach to their child views, so every tap reaches
     * onItemClick with the tapped view.
     */
    protected OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onItemClick(v);
        }
    };

    protected OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(final View v) {
            // The long-click assumes the clicked view's tag is an InformationBean. Returning true
            // consumes the press so the normal click does not also fire.
            final InformationBean bean = (InformationBean) v.getTag();
            // The popup offers a single action, removing the entry from the collection through
            // pageContext.collector.
            final FunctionPopupWindow popupWindow = new FunctionPopupWindow(context, R.layout.pop_single_function_layout);
            popupWindow.setItemText(R.id.funtion1, "取消收藏");
            popupWindow.setItemClickListener(R.id.funtion1, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pageContext.collector.cancelCollect(bean);
                    popupWindow.hide();
                }
            });
            popupWindow.show(v);
            return true;
        }
    };

    /**
     * getLayoutId is called from this superclass constructor before subclass fields are
     * initialised, so implementations must return a constant and not read instance state.
     */
    public InfoItemView(final Context context) {
        super(context);
        setOrientation(VERTICAL);
        this.context = context;
        int layoutId = getLayoutId();
        // A zero id means the subclass adds its children itself.
        if (layoutId != 0) {
            LayoutInflater.from(this.context).inflate(layoutId, this, true);
        }
        // The whole row is clickable by default; a subclass may clear this and attach
        // clickListener to child views.
        setOnClickListener(clickListener);
    }

    /**
     * A null item is stored as is: the title step skips and the author line is hidden.
     */
    public void bindData(InfoData infoItem) {
        this.itemData = infoItem;
        if (infoItem != null && infoItem.bean != null) {
            // The entry is flagged as shown as soon as it is bound.
            infoItem.bean.f_showed = 1;
        }

        bindTitle();
        if (timeCommentView != null) {
            timeCommentView.bindData(infoItem);
        }
        updateAuthorDesc();
    }

    public void setPageContext(InfoConfig pageContext) {
        this.pageContext = pageContext;

        // Each step below relies on the inflated layout, so they cannot run in the constructor's
        // place before inflation.
        int id = getTitleViewId();
        if (id != 0) {
            this.titleView = (TextView) findViewById(id);
        }
        addTimeCommentView();
        createImageOptions();

        // The "cancel collection" long-click menu is offered only for channels whose buttonType is
        // 1.
        if (this.pageContext.channel.buttonType == 1) {
            setOnLongClickListener(longClickListener);
        } else {
            setOnLongClickListener(null);
        }
    }

    /**
     * The default of 0 means the row has no time/comment line.
     */
    protected int getDescContainerId() {
        return 0;
    }

    protected abstract int getLayoutId();

    protected abstract int getTitleViewId();

    /**
     * Nothing is added when the id is 0 or the found view is not a ViewGroup, and timeCommentView
     * then stays null.
     */
    protected void addTimeCommentView() {
        final int id = getDescContainerId();
        if (id != 0) {
            View container = findViewById(id);
            if (container instanceof ViewGroup) {
                timeCommentView = new TimeAndCommentView(context);
                timeCommentView.setPageContext(pageContext);
                ((ViewGroup) container).addView(timeCommentView);
            }
        }
    }

    /**
     * Builds the title text, putting a pinned badge in front for pinned entries; for example title
     * "abc" with f_isTop 1 becomes "置顶abc" with the badge style on the first two characters.
     */
    protected void bindTitle() {
        if (itemData != null) {
            InformationBean bean = itemData.bean;
            if (bean != null && titleView != null) {
                SpannableStringBuilder span = new SpannableStringBuilder();
                if (bean.f_isTop == 1) {
                    addTopBadge(span);
                }
                // In Java, appending "" to a null title yields the text "null", and the result is
                // written back to the bean.
                bean.f_title = bean.f_title + "";
                span.append(bean.f_title);
                titleView.setText(span);
            }
        }
    }

    /**
     * 高亮显示标题中的某个char
     * @param color
     * @param text
     */
    public void highlightText(int color, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (titleView != null) {
            String title = titleView.getText().toString();
            if (!TextUtils.isEmpty(title)) {
                SpannableStringBuilder span = new SpannableStringBuilder(title);
                int index = title.indexOf(text);
                if (index != -1) {
                    span.setSpan(new ForegroundColorSpan(color), index, index + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(span);
                }
            }
        }
    }

    protected void addTopBadge(SpannableStringBuilder span) {
        if (span == null) {
            return;
        }
        // The two-character label is inserted at the front, and the span below covers exactly
        // indices 0 to 2; changing the label's length means changing that end index too.
        span.insert(0, "置顶");
        // The badge background colour comes from the active skin, so it follows skin changes at
        // bind time.
        int backgroundResId = SkinManager.getInstance().getColorResId(3);
        int color = context.getResources().getColor(backgroundResId);
        RoundedBackgroundSpan topSpan = new RoundedBackgroundSpan(context, color, color);
        topSpan.setTextSize(getResources().getDimensionPixelSize(R.dimen.n_textsize_20px));
        topSpan.setCornerRadius(DisplayUtil.dp2px(context, 2));
        span.setSpan(topSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The reported position is 1-based: a position tag of 5 becomes 6, and a missing tag leaves 0.
     * The default tag must hold the InformationBean for this row.
     */
    protected void onItemClick(View view) {
        int position = 0;
        Object pos = view.getTag(R.id.position);
        if (pos != null && pos instanceof Integer) {
            position = (Integer)pos + 1;
        }

        InformationBean bean = (InformationBean) view.getTag();

        // 直播的打开逻辑
        if (Channel.isLive(pageContext.channel.type)) {
            if (!(context instanceof Activity)) {
                return;
            }
            if (!RoleBindAlertActivity.checkRoleBound(pageContext.game.f_gameId, context)) {
                return;
            }

            Role select = AccountMgr.getInstance().getCurrentRole();
            if (TextUtils.isEmpty(bean.f_buttonInfo)) {
                LiveChatFragment.startLiveChat(context, new Intent(), bean.f_groupId, 0L,
                        select!= null ? select.f_roleId : 0L, bean.f_playTimes);
            } else {
                ButtonInfo buttonInfo = new ButtonInfo(bean.f_buttonInfo);
                ButtonActionHandler.dispatchAction(context, pageContext.game, buttonInfo);
            }
        } else {
            // Button actions and web pages mark the entry as read here; the detail-screen path
            // clears this flag and does not.
            boolean needUpdateTime = true;
            if (!TextUtils.isEmpty(bean.f_buttonInfo)) {
                ButtonInfo buttonInfo = new ButtonInfo(bean.f_buttonInfo);
                ButtonActionHandler.dispatchAction(context, pageContext.game, buttonInfo);
            } else if (bean.f_isRedirect) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("key_webview_title", context.getString(R.string.information_detail_title));
                intent.putExtra("KEY_WEBVIEW_FROM_INFORMATION", true);
                intent.putExtra("icon", bean.f_icon);
                intent.putExtra("summary", bean.f_subTitle);
                intent.putExtra("infoId", bean.f_infoId);
                intent.putExtra("title", bean.f_title);
                intent.putExtra("url", bean.f_redirectAddr);
                intent.putExtra("isBack", true);
                int gameId = pageContext.game != null ? pageContext.game.f_gameId : 0;
                String url = bean.f_redirectAddr;
                intent.putExtra("game_ID", gameId);

                // Types 2 and 3 open the URL with role data and need a bound role; when no role is
                // bound the method returns before starting anything or reporting the click. Type 1
                // and all other values open the URL plainly.
                switch (bean.f_urlType) {
                    case 1:
                        intent.putExtra("open_url", url);
                        break;
                    case 2:
                    case 3:
                        if (RoleBindAlertActivity.checkRoleBound(pageContext.game.f_gameId, context)) {
                            intent.putExtra("key_open_url_with_role", url);
                        } else {
                            return;
                        }
                        intent.putExtra("needToAddParamForNormal", true);
                        break;
                    default:
                        intent.putExtra("open_url", url);
                        break;
                }

                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else {
                // Any open detail screen is told to close before the new one starts.
                EventManager.getInstance().post(EventId.ON_CLOSE_INFORMATION_DETAIL, null);
                Intent intent = new Intent(context, InformationDetailActivity.class);
                intent.putExtra("eventId", pageContext.eventId);
                intent.putExtra("modId", pageContext.modId);
                intent.putExtra("information_detail_bean", bean);
                intent.putExtra("information_detail_type", pageContext.channel.channelId);
                // These extras are read from the keyed tags set on the clicked view, so the casts
                // assume a String target id and an Integer comment amount.
                intent.putExtra("information_comment_target_id", (String) view.getTag(R.id.informmation_detail_target_id));
                intent.putExtra("information_comment_amount", (Integer) view.getTag(R.id.information_detail_comment_amount));
                intent.putExtra("KEY_INFORMATION_CLICK_POSITION", position);
                intent.putExtra("KEY_INFORMATION_CHANNEL", pageContext.mainChannel);
                intent.putExtra("KEY_INFORMATION_SUB_CHANNEL", pageContext.subChannel);

                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                // The detail title is prefixed with the channel name in brackets, for example
                // channel "News" and title "Patch" give "[News]Patch"; a hidden or empty channel
                // name leaves just the title.
                String extraTitle = "";
                if (pageContext.hideChannelName) {
                    extraTitle = "";
                } else {
                    extraTitle = pageContext.channel.channelName;
                }
                if (!TextUtils.isEmpty(extraTitle)) {
                    extraTitle = "[" + extraTitle + "]";
                }
                intent.putExtra("information_detail_title", extraTitle + bean.f_title);

                context.startActivity(intent);
                needUpdateTime = false;
            }

            if (needUpdateTime) {
                InfoDateFormatter.markRead(bean.f_infoId);
            }
        }

        // Reached by every path that did not return early, so the click is reported once per
        // handled tap.
        EventManager.getInstance().post(EventId.ON_STG_INFO_CLICKED, null);
        GameStatReporter.reportRecommendDetail(bean.f_title, bean.f_redirectAddr, bean.f_infoId, pageContext.eventId + 27, pageContext.modId, bean.f_isVideo, 0, pageContext.mainChannel, pageContext.subChannel, position, bean.f_recommendedId, bean.f_recommendedAlgId, pageContext.channel.channelId, bean.f_docid, bean.f_taskId, bean.f_pageType);
    }

    /**
     * The same skin drawable serves as the placeholder while loading, for an empty URI and on
     * failure, and images are cached in memory and on disk.
     */
    private void createImageOptions() {
        int id = SkinManager.getInstance().getDrawableResId(42, context);
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageForEmptyUri(id)
                .showImageOnFail(id).showImageOnLoading(id).build();
    }

    /**
     * The author line is shown only for recommended entries (f_isRcmd == 1) and hidden for every
     * other bind, including a null item.
     */
    protected void updateAuthorDesc() {
        boolean updateAuthorDesc = false;
        if (itemData != null && itemData.bean != null) {
            if (itemData.bean.f_isRcmd == 1) {
                updateAuthorDesc = true;
            }
        }

        if (updateAuthorDesc) {
            if (authorDescView == null) {
                authorDescView = new AuthorDescView(context);
                authorDescView.setPageContext(this.pageContext);
                addView(authorDescView, 0);
            }

            authorDescView.setVisibility(View.VISIBLE);
            authorDescView.bindData(this.itemData);
        } else {
            if (authorDescView != null) {
                authorDescView.setVisibility(View.GONE);
            }
        }
    }

}
