/*
 * Shows one feed and its comments as a single list, with the feed's own rows on top and comment
 * rows (type 9) below them. bindFeedItem rebuilds those top rows and records headerCount, and
 * getView uses headerCount to choose the first-comment and last-comment backgrounds. Paging runs
 * through onRefresh, createNetScene, parseItems and parseItemsInto: lastRequestTime holds the id
 * of the last loaded comment that is not pending. Comments posted locally go in through
 * addComment, and their ids wait in pendingCommentIds so the server's copy is dropped when it
 * arrives. Feed actions from AdapterListener become net scenes, confirmation dialogs or
 * navigation.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.AddCommentNetScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CommentListNetScene;
import com.tencent.gamehelper.netscene.DeleteCommentNetScene;
import com.tencent.gamehelper.netscene.DeleteFeedNetScene;
import com.tencent.gamehelper.netscene.LikeNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.listener.AdapterListener;
import com.tencent.gamehelper.ui.moment.common.ClickableSpanMovementMethod;
import com.tencent.gamehelper.ui.moment.common.CommentPresenter;
import com.tencent.gamehelper.ui.moment.feed.BaseFeedAdapter;
import com.tencent.gamehelper.ui.moment.feed.FeedItemView;
import com.tencent.gamehelper.ui.moment.feed.FeedSectionBinder;
import com.tencent.gamehelper.ui.moment.model.ArticleForm;
import com.tencent.gamehelper.ui.moment.model.BlockItem;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.ui.moment.model.PictureBlock;
import com.tencent.gamehelper.ui.moment.section.CommentSimpleView;
import com.tencent.gamehelper.ui.moment.section.ContentArticleView;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.utils.ViewUtils2;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态详情页.
 */
public class FeedCommentListAdapter extends BaseFeedAdapter<CommentWrapper> implements View.OnClickListener, AdapterListener{
    /**
     * The feed last passed to bindFeedItem; clearItems rebinds it, getView hands it to the binder
     * for non-comment rows, and addComment reads its f_feedId, so it must be bound before comments
     * are added.
     */
    private FeedItem feedItem;
    private CommentActionHelper commentLoader;
    /**
     * Number of feed rows bindFeedItem put at the top; when comments follow directly, the first
     * comment sits at this index.
     */
    private int headerCount;
    /**
     * Ids of comments added locally: parseItems skips and then forgets matching server comments,
     * onRefresh skips them when choosing the paging cursor, and removeComment forgets them.
     */
    private List<Long> pendingCommentIds = new ArrayList<>();
    /**
     * Picture-block wrappers (type 2) in block order, rebuilt by every bindFeedItem;
     * openArticleImage uses them as the gallery.
     */
    private List<CommentWrapper> imageItems = new ArrayList<>();
    /**
     * Maps a wrapper type to a dense view-type index, handed out in order of first sight; for
     * example types 8, 9, -1 seen in that order get 0, 1, 2.
     */
    private Map<Integer, Integer> viewTypeMap = new HashMap<>();
    /**
     * Looks the feed up by contextWrapper.feedId on every call instead of returning the bound
     * feedItem.
     */
    private CommentPresenter.FeedDataProvider feedDataProvider = new CommentPresenter.FeedDataProvider() {
        @Override
        public FeedItem getFeedItem() {
            return FeedManager.getInstance().getItemById(contextWrapper.feedId);
        }
    };

    /**
     * Builds a reply to targetItem: the author fields come from the current user in contextWrapper
     * and the current role (roleId 0 when there is none), the reply fields copy the target's
     * author, and commentId is the target's.
     */
    CommentItemResolver replyBuilder = new CommentItemResolver() {
        @Override
        public CommentItem resolveComment(CommentItem targetItem) {
            Role currentRole = AccountMgr.getInstance().getCurrentRole();
            CommentItem result = new CommentItem();
            result.commentId = targetItem.commentId;

            result.userId = contextWrapper.userId;
            result.roleId = currentRole == null ? 0 : currentRole.f_roleId;
            result.name = contextWrapper.nickName;
            result.vipTips = contextWrapper.vipTips;
            result.nickNameColor = contextWrapper.nickNameColor;
            result.userLevel = contextWrapper.userLevel;
            result.jumpType = 0;

            result.replyRoleId = targetItem.roleId;
            result.replyUserId = targetItem.userId;
            result.replyName = targetItem.name;
            result.replyVipTips = targetItem.vipTips;
            result.replyNickNameColor = targetItem.nickNameColor;
            result.replyUserLevel = targetItem.userLevel;
            result.replyJumpType = targetItem.jumpType;

            // The author's avatar is set only when the contact is found; otherwise it stays unset.
            AppContact contact = AppContactManager.getInstance().getAppContact(result.userId);
            if (contact != null) {
                result.avatar = contact.f_avatar;
            }
            result.replyAvatar = targetItem.avatar;

            return result;
        }
    };

    private final Drawable firstBgDrawable;
    private final Drawable lastBgDrawable;
    private final Drawable bgDrawable;
    private final int grayBgColor;
    private final int commentPaddingTb;

    private CommentSpanBuilder commentTextFormatter;
    private FeedItemView feedItemView;
    private CommentPresenter commentPresenter;
    private FeedSectionBinder feedItemViewFactory;

    public FeedCommentListAdapter(Activity activity, ListView listView, ContextWrapper contextWrapper) {
        super(activity, listView, contextWrapper);
        // commentLoader must exist before commentPresenter, which takes it, and the presenter
        // before commentTextFormatter, which takes the presenter.
        commentLoader = new CommentActionHelper(activity, contextWrapper, replyBuilder);
        // feedType here holds the comment page size; parseItemsInto compares a page's length with
        // it when the server gives no hasMore.
        feedType = MomentConfig.getCommentPageNum();

        firstBgDrawable = ContextCompat.getDrawable(this.activity, R.drawable.feed_first_bg_shape);
        lastBgDrawable = ContextCompat.getDrawable(this.activity, R.drawable.feed_last_bg_shape);
        bgDrawable = ContextCompat.getDrawable(this.activity, R.drawable.feed_bg_shape);
        grayBgColor = ContextCompat.getColor(this.activity, R.color.feed_bg_gray);
        // getDimension returns pixels as a float; the cast truncates the fraction.
        commentPaddingTb = (int) this.activity.getResources().getDimension(R.dimen.feed_comment_padding_tb);
        commentPresenter = new CommentPresenter(this.activity, this.contextWrapper, commentLoader, feedDataProvider);
        commentTextFormatter = new CommentSpanBuilder(this.activity, commentPresenter);
        feedItemViewFactory = new FeedSectionBinder(activity, contextWrapper);
    }

    /**
     * Rebuilds the feed rows and puts them above the comments. An article feed gets header id 0,
     * blocks 1..n and footer n+1, so three blocks give ids 0 to 4 and headerCount 5; any other
     * feed gets one header with id 0 and headerCount 1.
     */
    public void bindFeedItem(FeedItem item) {
        this.feedItem = item;
        List<CommentWrapper> list = new ArrayList<>();
        imageItems.clear();
        // Only this branch casts contentForm to ArticleForm, so it relies on feeds with f_type 8
        // carrying that form.
        if (item.f_type == 8) {
            ArticleForm articleForm = (ArticleForm) item.contentForm;
            long id = 0;
            CommentWrapper headerWrapper = new CommentWrapper();
            headerWrapper.id = id++;
            headerWrapper.type = 5;
            list.add(headerWrapper);
            for (int i = 0; i < articleForm.blocks.size(); i++) {
                BlockItem blockItem = articleForm.blocks.get(i);
                CommentWrapper wrapper = new CommentWrapper();
                wrapper.id = id++;
                wrapper.type = blockItem.type;
                wrapper.comment = blockItem;
                list.add(wrapper);
                // 图片块, 点击时用于大图浏览
                if (wrapper.type == 2) {
                    imageItems.add(wrapper);
                }
            }
            CommentWrapper footerWrapper = new CommentWrapper();
            footerWrapper.id = id++;
            footerWrapper.type = 6;
            list.add(footerWrapper);
        } else {
            long id = 0;
            CommentWrapper headerWrapper = new CommentWrapper();
            headerWrapper.id = id++;
            headerWrapper.type = 8;
            list.add(headerWrapper);
        }

        // 去除之前的content
        Iterator<CommentWrapper> iterator = items.iterator();
        while (iterator.hasNext()) {
            CommentWrapper currentWrapper = iterator.next();
            // 9 为评论项, 评论之前的都是content
            if (currentWrapper.type == 9) {
                break;
            } else {
                if (BlockItem.isKnownType(currentWrapper.type)) {
                    iterator.remove();
                }
            }
        }
        // Inserting at index 0 keeps the feed rows above every comment and above any loading
        // footer.
        items.addAll(0, list);
        headerCount = list.size();
    }

    /**
     * A first page of comments replaces the comments only; the feed's own rows stay on top, also
     * when the feed's reply came before the comments'.
     */
    @Override
    public void clearItems() {
        // The base list is cleared first so the rebind starts from an empty list; before the first
        // bind, feedItem is null and nothing is restored.
        super.clearItems();
        if (feedItem != null) {
            bindFeedItem(feedItem);
        }
    }

    /**
     * lastRequestTime is a comment id, not a time; findLastCommentTime turns it into that
     * comment's time, giving 0 when the cursor is 0 or the comment is no longer in the list.
     */
    @Override
    public BaseNetScene createNetScene() {
        long lastRequestCommentTime = findLastCommentTime(lastRequestTime);
        return new CommentListNetScene(contextWrapper.gameId, contextWrapper.userId, contextWrapper.feedId, lastRequestTime, lastRequestCommentTime, feedType);
    }

    /**
     * Scans from the end because the cursor is normally the last comment in the list; only type 9
     * rows are compared.
     */
    private long findLastCommentTime(long commentId) {
        for (int i = items.size() - 1; i >= 0; i--) {
            CommentWrapper wrapper = items.get(i);
            if (wrapper.type == 9) {
                CommentItem item = (CommentItem) wrapper.comment;
                if (item.commentId == commentId) {
                    return item.time;
                }
            }
        }
        return 0;
    }

    /**
     * Adds the loading footer only if the last row is not already one, so repeated calls leave at
     * most one footer at the end.
     */
    @Override
    public void onLoadStart() {
        // -1 为加载中的尾部
        if (items.size() <= 0 || items.get(items.size() - 1).type != -1) {
            CommentWrapper wrapper = new CommentWrapper();
            wrapper.type = -1;
            items.add(wrapper);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the footer only when it is the last row; an empty list or any other last row is left
     * as is.
     */
    @Override
    public void onLoadFinish() {
        if (items.size() != 0) {
            CommentWrapper wrapper = items.get(items.size() - 1);
            if (wrapper.type == -1) {
                items.remove(wrapper);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends the comments that FeedManager's copy of the feed carries once they are parsed;
     * nothing is added when the feed is not found.
     */
    @Override
    public void onResume() {
        FeedItem replyTarget = FeedManager.getInstance().getItemById(contextWrapper.feedId);
        if (replyTarget != null) {
            replyTarget.parseCommentList();
            addItems(BlockItem.buildCommentList(replyTarget));
        }
    }

    @Override
    public void addItems(List<CommentWrapper> items) {
        super.addItems(items);
        if (lastRequestTime != 0) {
        }
    }

    /**
     * Turns each entry of "list" into a comment row unless its id is pending, and clears that id
     * instead. For example, with pending [42] and server ids 40, 41, 42, rows are made for 40 and
     * 41 and pending becomes empty. A JSONException keeps the rows parsed before it.
     */
    @Override
    public List<CommentWrapper> parseItems(JSONObject data) {
        List<CommentWrapper> list = new ArrayList<>();
        try {
            JSONArray jsonArray = data.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CommentItem item = new CommentItem(jsonObject);
                // remove pending comment which already got from remote
                if (!pendingCommentIds.contains(item.commentId)) {
                    list.add(BlockItem.createCommentWrapper(contextWrapper.feedId, item));
                } else {
                    // A long argument cannot narrow to int, so this boxes to Long and calls
                    // remove(Object), removing the id and not an index.
                    pendingCommentIds.remove(item.commentId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns true when no more pages remain. A readable "hasMore" from the server decides;
     * otherwise a short page means the end. With feedType 10, a page of 7 gives true and a page of
     * 10 gives false.
     */
    @Override
    public boolean parseItemsInto(List<CommentWrapper> items, JSONObject data) {
        int hasMore = -1;
        try {
            if (data.has("hasMore")) {
                hasMore = data.getInt("hasMore");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        if (hasMore == -1) {
            hasMore = items.size() < feedType ? 0 : 1;
        }
        return hasMore == 0;
    }

    /**
     * Sets the paging cursor to the id of the lowest comment that is not pending, scanning up from
     * the end. Rows 40, 41 and pending 99 give 41. The scan stops at the first non-comment row, so
     * a trailing loading footer or a list without comments leaves 0.
     */
    @Override
    public void onRefresh() {
        lastRequestTime = 0;
        for (int i = items.size() - 1; i >= 0; i--) {
            CommentWrapper wrapper = items.get(i);
            if (wrapper.type == 9) {
                CommentItem item = (CommentItem) wrapper.comment;
                if (!pendingCommentIds.contains(item.commentId)) {
                    lastRequestTime = item.commentId;
                    break;
                }
            } else {
                break;
            }
        }
    }

    @Override
    public void setupListView(ListView listView) {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Row ids are plain positions, so a row's id changes when rows are inserted above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * viewTypeMap may hand out at most these nine indexes, one for each distinct wrapper type that
     * appears.
     */
    @Override
    public int getViewTypeCount() {
        return 9;
    }

    /**
     * Assigns each new wrapper type the next free index, so the same type always maps to the same
     * recycled view type for the life of the adapter.
     */
    @Override
    public int getItemViewType(int position) {
        CommentWrapper wrapper = items.get(position);
        int viewType;
        if (viewTypeMap.keySet().contains(wrapper.type)) {
            viewType = viewTypeMap.get(wrapper.type);
        } else {
            viewType = viewTypeMap.size();
            viewTypeMap.put(wrapper.type, viewType);
        }
        return viewType;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentWrapper wrapper = items.get(position);

        // Non-comment rows are created only when no view is recycled; every pass binds them fully
        // and then runs bindExtra.
        if (convertView == null) {
            if (wrapper.type == -1) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.loading_foot, null);
            } else if (wrapper.type == 9){
                convertView = LayoutInflater.from(activity).inflate(R.layout.feed_comment_view, null);
            } else {
                convertView = feedItemViewFactory.createView(wrapper);
            }
        }
        // The loading footer needs no binding.
        if (wrapper.type == -1)
            return convertView;

        if (wrapper.type == 9) {
            CommentItem comment = (CommentItem) wrapper.comment;
            TextView itemView = (TextView) ViewUtils2.findView(convertView, R.id.feed_comment_content);
            itemView.setText(commentTextFormatter.buildCommentItem(comment));
            itemView.setMovementMethod(new ClickableSpanMovementMethod());
            // Rows strictly between the first and last comment get the gray middle style with no
            // vertical padding. For example, with headerCount 2 and six rows, row 2 gets the first
            // style, rows 3 and 4 the middle style, and row 5 the last style. The checks compare
            // with the list's final index, so a trailing loading footer gives the comment above it
            // the middle style.
            if (position > headerCount && position < items.size() - 1) {
                itemView.setBackgroundColor(grayBgColor);
                itemView.setPadding(itemView.getPaddingLeft(), 0, itemView.getPaddingRight(), 0);
            } else if (position == headerCount && position == items.size() - 1) {
                itemView.setBackgroundDrawable(bgDrawable);
                itemView.setPadding(itemView.getPaddingLeft(), commentPaddingTb, itemView.getPaddingRight(), commentPaddingTb);
            } else if (position == headerCount) {
                itemView.setBackgroundDrawable(firstBgDrawable);
                itemView.setPadding(itemView.getPaddingLeft(), commentPaddingTb, itemView.getPaddingRight(), 0);
            } else if (position == items.size() - 1) {
                itemView.setBackgroundDrawable(lastBgDrawable);
                itemView.setPadding(itemView.getPaddingLeft(), 0, itemView.getPaddingRight(), commentPaddingTb);
            }
        } else  {
            feedItemViewFactory.bindView(convertView,feedItem,wrapper);
            feedItemViewFactory.bindExtra(convertView, feedItem, wrapper);
        }

        // 判断最后是否有评论.
        if (wrapper.type == 6 || wrapper.type == 8) {
            // Keeps the last bound header or footer view so refreshFeedItemView can update it
            // without a full rebind.
            feedItemView = (FeedItemView) convertView;
            CommentSimpleView commentView = (CommentSimpleView) feedItemView.findViewById(R.id.feed_comment);
            View triangleView = commentView.findViewById(R.id.triangle_view);
            View likeView = commentView.findViewById(R.id.feed_comment_like);
            View forwardView = commentView.findViewById(R.id.feed_comment_forward);
            // Only the final row is checked, so a trailing loading footer counts as having no
            // comment.
            boolean isExist = items.get(items.size() - 1).type == 9 ? true : false;
            // The triangle is hidden only when no comment ends the list and both the like and
            // forward views are gone.
            if (!isExist&&likeView.getVisibility()==View.GONE&&forwardView.getVisibility()==View.GONE) {
                triangleView.setVisibility(View.GONE);
            } else {
                triangleView.setVisibility(View.VISIBLE);
            }
        }

        if (wrapper.type == 2) {
            ImageView articleImage = (ImageView) convertView.findViewById(R.id.feed_article_image);
            articleImage.setOnClickListener(this);
            // The position tag lets onClick find the wrapper behind the tapped image.
            articleImage.setTag(position);
        }
        if(convertView instanceof ContentArticleView) {
            ImageView articleImage = (ImageView) convertView.findViewById(R.id.article_image);
            articleImage.setOnClickListener(this);
            articleImage.setTag(position);
        }
        return convertView;
    }

    /**
     * Forwards to the header or footer view most recently bound in getView; does nothing before
     * one has been bound.
     */
    public void refreshFeedItemView(FeedItem feedItem,int position) {
        if (feedItemView != null) {
            feedItemView.bindPartial(feedItem,position);
        }
    }

    public void addComment(final CommentItem item) {
        // The id is recorded at once on the calling thread, so a page parsed after this skips the
        // server's copy. The row itself is inserted on the UI thread.
        pendingCommentIds.add(item.commentId);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // New comments go to the end, before the loading footer if one is shown.
                    int index = items.size();
                    // Inserting before a trailing footer keeps the footer last, which onLoadFinish
                    // relies on to remove it.
                    if (index > 0 && items.get(index - 1).type == -1) {
                        index--;
                    }
                    items.add(index, BlockItem.createCommentWrapper(feedItem.f_feedId,item));
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void removeComment(final long commentId) {
        // Forgets the pending id, then removes every comment row with this id on the UI thread;
        // other row types are never matched.
        pendingCommentIds.remove(commentId);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Iterator<CommentWrapper> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        CommentWrapper wrapper = iterator.next();
                        if (wrapper.type == 9 && ((CommentItem)wrapper.comment).commentId == commentId) {
                            iterator.remove();
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Sends the toggled state: f_isLike 0 sends 1, and any other value sends 0. The item and the
     * list are not changed here.
     */
    @Override
    public void onFeedLiked(final FeedItem item) {
        int isLike = item.f_isLike == 0 ? 1 : 0;
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        long roleId = currentRole == null ? 0 : currentRole.f_roleId;
        LikeNetScene scene = new LikeNetScene(item.f_gameId, contextWrapper.userId, contextWrapper.nickName, roleId, item.f_feedId,isLike);
        SceneCenter.getInstance().send(scene);
    }

    /**
     * The delete request is sent only after the user confirms; showing the dialog needs the
     * activity to be a BaseActivity.
     */
    @Override
    public void onFeedDeleted(final FeedItem item) {
        final CustomDialogFragment dialog =new CustomDialogFragment();
        dialog.setTitleVisibility(View.GONE);
        dialog.setConfirmColor(R.color.r_btn_orange_orange);
        dialog.setContent(activity.getResources().getString(R.string.moment_feed_delete));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DeleteFeedNetScene scene = new DeleteFeedNetScene(item.f_gameId, contextWrapper.userId, item.f_feedId);
                SceneCenter.getInstance().send(scene);
            }
        });
        dialog.show(((BaseActivity)activity).getSupportFragmentManager(), "feed_delete");
    }

    /**
     * Hands the feed author's id and jump type to MomentNavigator.openMomentFromWrapper.
     */
    @Override
    public void onFeedHidden(final FeedItem item) {
        MomentNavigator.openMomentFromWrapper(activity, contextWrapper, item.f_userId, item.f_jumpType);
    }

    /**
     * Starts SingleMomentActivity2 with the scene, game id and feed id as extras; nothing starts
     * when activity is null.
     */
    @Override
    public void onFeedPinned(final FeedItem item) {
        Intent singleFeedIntent = new Intent(activity, SingleMomentActivity2.class);
        singleFeedIntent.putExtra("scene", contextWrapper.scene);
        singleFeedIntent.putExtra("feedGameId",item.f_gameId);
        singleFeedIntent.putExtra("feedId", item.f_feedId);
        if (activity != null) {
            activity.startActivity(singleFeedIntent);
        }
    }

    /**
     * Hands userId and jumpType to MomentNavigator.openMomentFromWrapper.
     */
    @Override
    public void onCommentCountChanged(long userId,int jumpType) {
        MomentNavigator.openMomentFromWrapper(activity, contextWrapper, userId,jumpType);
    }

    /**
     * On confirmation, passes userId to MomentNavigator.addToBlackList; cancelling sends nothing.
     */
    @Override
    public void onLikeChanged(final long userId) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitleVisibility(View.GONE);
        dialog.setConfirmColor(R.color.r_btn_orange_orange);
        dialog.setContent(activity.getResources().getString(R.string.moment_feed_addblack));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MomentNavigator.addToBlackList(userId);
            }
        });
        dialog.show(((BaseActivity)activity).getSupportFragmentManager(), "addblack");
    }

    /**
     * Only sends the request; the visible list changes through addComment and removeComment.
     */
    @Override
    public void onCommentAdded(long feedId, CommentItem commentItem) {
        AddCommentNetScene addCommentNetScene = new AddCommentNetScene(commentItem, contextWrapper.gameId, feedId);
        SceneCenter.getInstance().send(addCommentNetScene);
    }

    @Override
    public void onCommentRemoved(long feedId, CommentItem commentItem) {
        DeleteCommentNetScene netScene = new DeleteCommentNetScene(contextWrapper.gameId, contextWrapper.userId, feedId, commentItem.commentId);
        SceneCenter.getInstance().send(netScene);
    }

    /*** 点击图片. */
    @Override
    public void onClick(View v) {
        // Views whose tag is not an Integer position are ignored. For an article image, the row's
        // type is checked again because the position may now point at another row.
        Object tag = v.getTag();
        if (!(tag instanceof Integer)) {
            return;
        }
        int position = (int) tag;
        switch (v.getId()) {
            case R.id.feed_article_image:
                CommentWrapper imageWrapper = items.get(position);
                if (imageWrapper.type == 2) {
                    openArticleImage(imageWrapper);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the gallery from imageItems in block order, each entry labelled by its index, and
     * opens it at the tapped image, matched by wrapper id. For example, images with ids 2, 4 and 7
     * and a tap on id 4 start at position 1; no match starts at 0.
     */
    private void openArticleImage(CommentWrapper wrapper) {
        final ArrayList<ImgUri> imgUris = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < imageItems.size(); i++) {
            CommentWrapper imageWrapper = imageItems.get(i);
            PictureBlock pictureBlock = (PictureBlock) imageWrapper.comment;
            imgUris.add(new ImgUri(i + "", pictureBlock.original));
            if (wrapper.id == imageWrapper.id) {
                position = i;
            }
        }
        HeadPagerActivity.launchImg(activity, position, false, imgUris);
    }
}
