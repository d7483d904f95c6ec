/*
 * Shows one feed with its comment list. A fresh start reads scene, feedGameId and feedId from the
 * intent, builds the request context and views, and shows a cached copy from FeedManager if there
 * is one. It then asks the server for the detail; the answer replaces feedItem and rebinds the
 * header view, or, for a deleted feed with no cached copy, replaces the content with a tip. Like,
 * comment and delete events for the same feed id keep the header and comment adapter in step. A
 * local broadcast carrying this instance's hash code makes every other open instance finish.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.FeedDetailNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.listener.FeedListListener;
import com.tencent.gamehelper.ui.moment.feed.FeedItemView;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleMomentActivity extends BaseActivity implements View.OnClickListener, EventListener, FeedListListener {
    private FeedPageListView feedListView;
    private CommentAdapter feedAdapter;
    /**
     * Shared by the detail request, the header view, the comment adapter and the reply helper. It
     * is built in initViews, and friendUserId is filled once a feed is known.
     */
    private ContextWrapper requestContext;
    /**
     * Either the cached copy or the one parsed from the server response. It stays null until one
     * of them arrives, and the event handlers compare ids against it.
     */
    private FeedItem feedItem;
    private FeedItemView feedItemView;
    private View commentView;
    private EventBinder eventDispatcher;
    private int scene;
    private int feedGameId;
    private long feedId;
    /**
     * True when the cache supplied the feed; a deleted-feed error then leaves the shown copy in
     * place.
     */
    private Boolean hasLocalFeed = false;
    /**
     * Reused for saving and replaced by the restored bundle, which may be null if the key is
     * absent.
     */
    private Bundle stateBundle = new Bundle();
    /**
     * Handles the detail response; it is attached only when requestFeedDetail is called with
     * showProgress true.
     */
    private NetSceneCallback detailListener = new NetSceneCallback() {

        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseJson, Object userData)
        {
            // Any non-zero flag or errCode returns here. Only flag 1 with errCode -31007 and no
            // cached feed changes the screen; for example, flag 1 with errCode 0 does nothing.
            if(flag != 0 || errCode != 0){
                // the feed has been deleted on the server
                if (flag == 1 && errCode == -31007) {
                    if (!hasLocalFeed) {
                        if (hasLocalFeed)
                            return;

                        // The content is swapped on the UI thread because the callback does view
                        // work.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup root = (ViewGroup) findViewById(R.id.single_moment_content);
                                root.removeAllViews();

                                TextView tip = new TextView(SingleMomentActivity.this);
                                // The tip fills the emptied root and is centred.
                                tip.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                                tip.setText(getResources().getString(R.string.moment_content_delete));
                                tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_23px));
                                root.addView(tip);
                                tip.setGravity(Gravity.CENTER);
                            }
                        });
                    }
                }
                return;
            }

            // On success the feed is rebuilt from the "data" object, and its author becomes
            // friendUserId before parsing with type 2.
            try {
                JSONObject data = responseJson.getJSONObject("data");
                feedItem = FeedItem.initFromJson(data);
                requestContext.friendUserId = feedItem.f_userId;

                feedItem.parseFeedData(2);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view was GONE when there was no cached feed, so it is made visible
                        // before binding.
                        feedItemView.setVisibility(View.VISIBLE);
                        feedItemView.bind(feedItem);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0. Any hash other than this instance's own, including that
            // 0, finishes this instance.
            int hashCode = intent.getIntExtra("KEY_HASHCODE", 0);
            if (SingleMomentActivity.this.hashCode() != hashCode) {
                SingleMomentActivity.this.finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built here only on a fresh start. After recreation, onRestoreInstanceState
        // rebuilds them and the reply intent is not handled again.
        if (savedInstanceState == null) {
            Intent intent = getIntent();

            // Missing extras default to 0.
            scene = intent.getIntExtra("scene", 0);
            feedGameId = intent.getIntExtra("feedGameId", 0);
            feedId = intent.getLongExtra("feedId", 0L);
            initViews();
            handleReplyIntent();
        }
    }

    /**
     * The order is required: requestContext must exist before addFeedHeader passes it to the
     * header view. The header must exist before a cached feed is bound, and commentView comes from
     * the header before the adapter is made.
     */
    private void initViews() {
        // The guard keeps a second initViews call from binding the four events twice.
        if (eventDispatcher == null) {
            eventDispatcher = new EventBinder();
            eventDispatcher.bind(EventId.ON_STG_FEED_LIKE_MOD, this);
            eventDispatcher.bind(EventId.ON_STG_FEED_ITEM_DEL, this);
            eventDispatcher.bind(EventId.ON_STG_FEED_COMMENT_ADD, this);
            eventDispatcher.bind(EventId.ON_STG_FEED_COMMENT_DEL, this);
        }

        setContentView(R.layout.activity_moment_single);
        feedListView = (FeedPageListView) findViewById(R.id.moment_listview);
        feedListView.setActivity(this);

        // Requires a current game: getCurrentGameInfo is dereferenced without a check.
        int gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
        AccountMgr.PlatformAccountInfo platformInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        long userId = JsonUtils.parseLong(platformInfo.userId);
        AppContact contact = AppContactManager.getInstance().getAppContact(userId);

        String nickName;
        String userLevel;
        String vipTips;
        String nickNameColor;
        // Without a stored contact, the platform nickname is used and level, VIP tips and name
        // colour are left empty.
        if (contact != null){
            nickName = contact.f_nickname;
            userLevel = contact.f_userLevel;
            vipTips = contact.f_vipTips;
            nickNameColor = contact.f_nickNameColor;
        }else{
            nickName = platformInfo.nickName;
            userLevel = "";
            vipTips = "";
            nickNameColor = "";
        }

        // Falls back to the main role for the game; with neither, roleId becomes 0.
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        if (currentRole == null) {
            currentRole = RoleManager.getInstance().getMainRoleByGameId(gameId);
        }

        requestContext = new ContextWrapper(this, feedListView);
        requestContext.sourceType = 3;
        requestContext.scene = scene;
        requestContext.gameId = gameId;
        requestContext.userId = userId;
        // For example, scene 0 gives sceneGameId equal to gameId, and scene 2 gives 0.
        requestContext.sceneGameId = requestContext.scene != 0 ? 0 : gameId;
        requestContext.feedGameId = feedGameId;
        requestContext.feedId = feedId;
        requestContext.roleId = currentRole == null ? 0 : currentRole.f_roleId;
        requestContext.nickName = nickName;
        requestContext.userLevel = userLevel;
        requestContext.vipTips = vipTips;
        requestContext.nickNameColor = nickNameColor;

        addFeedHeader();
        // A cached feed is shown at once, before the server answers.
        feedItem = FeedManager.getInstance().getItemById(feedId);
        if (feedItem != null) {
            hasLocalFeed = true;
            requestContext.friendUserId = feedItem.f_userId;
            feedItem.parseFeedData();
            feedItemView.bind(feedItem);
        } else {
            feedItemView.setVisibility(View.GONE);
        }

        // The adapter takes the header's comment view and also serves as the list's page state.
        feedAdapter = new CommentAdapter(this, feedListView, requestContext, commentView);
        feedListView.setPageState(feedAdapter);

        requestFeedDetail(true);
        setTitle(getString(R.string.information_detail_title));
        TextView title = (TextView) findViewById(android.support.design.R.id.title);
        title.setTextColor(ContextCompat.getColor(this, R.color.c2));

        // The receiver is registered before the send, so this instance gets its own broadcast but
        // ignores it because the hash codes match.
        IntentFilter filter = new IntentFilter("com.tencent.gamehelper.ui.moment.SingleMomentActivity");
        LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).registerReceiver(finishReceiver, filter);
        Intent intent = new Intent();
        intent.setAction("com.tencent.gamehelper.ui.moment.SingleMomentActivity");
        intent.putExtra("KEY_HASHCODE", hashCode());
        LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * Only runs when the "reply" extra is true. The feedId here is a local taken from feedMsg, not
     * the activity's field. If a key is missing, parsing stops there: fields set before it keep
     * their values, the rest stay at their defaults, and the input is still shown.
     */
    private void handleReplyIntent() {
        Intent intent = getIntent();
        boolean isReply = intent.getBooleanExtra("reply", false);
        if (isReply) {
            String feedMsg = intent.getStringExtra("feedMsg");
            final CommentItem replyComment = new CommentItem();
            long feedId = 0;
            try {
                JSONObject joFeed = new JSONObject(feedMsg);
                feedId = JsonUtils.getLong(joFeed, "feedId");

                replyComment.commentId = JsonUtils.getLong(joFeed,"commentId");
                replyComment.userId = JsonUtils.getLong(joFeed,"userId");
                replyComment.roleId = JsonUtils.getLong(joFeed,"roleId");
                replyComment.name = joFeed.getString("name");
                replyComment.vipTips = joFeed.getString("vipTips");
                replyComment.nickNameColor = joFeed.getString("nickNameColor");
                replyComment.userLevel = joFeed.getString("userLevel");
                replyComment.jumpType = joFeed.getInt("jumpType");

                replyComment.replyUserId = JsonUtils.getLong(joFeed,"replyUserId");
                replyComment.replyRoleId = JsonUtils.getLong(joFeed,"replyRoleId");
                replyComment.replyName = joFeed.getString("replyName");
                replyComment.replyVipTips = joFeed.getString("replyVipTips");
                replyComment.replyNickNameColor = joFeed.getString("replyNickNameColor");
                replyComment.replyUserLevel = joFeed.getString("replyUserLevel");
                replyComment.replyJumpType = joFeed.getInt("replyJumpType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (replyComment != null) {
                // The resolver turns the comment being answered into a new comment. The current
                // user is the author, with jumpType 0, and the original author fills every reply
                // field; the commentId is carried over.
                CommentActionHelper helper = new CommentActionHelper(this, requestContext, new CommentItemResolver() {
                    @Override
                    public CommentItem resolveComment(CommentItem comment) {
                        Role currentRole = AccountMgr.getInstance().getCurrentRole();
                        CommentItem item = new CommentItem();

                        item.commentId = comment.commentId;
                        item.userId = requestContext.userId;
                        item.roleId = currentRole == null ? 0 : currentRole.f_roleId;
                        item.name = requestContext.nickName;
                        item.vipTips = requestContext.vipTips;
                        item.nickNameColor = requestContext.nickNameColor;
                        item.userLevel = requestContext.userLevel;
                        item.jumpType = 0;

                        item.replyRoleId = comment.roleId;
                        item.replyUserId = comment.userId;
                        item.replyName = comment.name;
                        item.replyVipTips = comment.vipTips;
                        item.replyNickNameColor = comment.nickNameColor;
                        item.replyUserLevel = comment.userLevel;
                        item.replyJumpType = comment.jumpType;

                        return item;
                    }
                });
                helper.showCommentInput(feedId, replyComment);
            }
        }
    }

    /**
     * Inflated with no parent because it is added as a list header. Its bottom padding is zeroed,
     * and init receives requestContext, which must already exist.
     */
    private void addFeedHeader() {
        feedItemView = (FeedItemView) LayoutInflater.from(this).inflate(R.layout.feed_item_view, null);
        feedItemView.setPadding(feedItemView.getPaddingLeft(), feedItemView.getPaddingTop(),
                feedItemView.getPaddingRight(), 0);
        commentView = feedItemView.findViewById(R.id.feed_comment);
        feedItemView.init(this, requestContext);
        feedListView.addHeaderView(feedItemView);
    }

    /**
     * Does nothing without requestContext. With showProgress false the request is still sent, but
     * its result is not handled here.
     */
    private void requestFeedDetail(boolean showProgress) {
        if(requestContext != null){
            FeedDetailNetScene detailNetScene = new FeedDetailNetScene(requestContext.gameId, requestContext.userId,
                    requestContext.roleId, requestContext.feedId);
            if (showProgress) {
                detailNetScene.setListener(detailListener);
            }
            SceneCenter.getInstance().send(detailNetScene);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering is wrapped so that a failure here does not stop the event unbinding
            // below.
            LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (eventDispatcher != null) {
            eventDispatcher.unbindAll();
        }
        if (feedListView != null)
            feedListView.bindAdapter();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The three ids are stored under the class's simple name; onRestoreInstanceState reads the
        // same key.
        stateBundle.putInt("scene", scene);
        stateBundle.putInt("feedGameId", feedGameId);
        stateBundle.putLong("feedId", feedId);
        outState.putBundle(SingleMomentActivity.class.getSimpleName(), stateBundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // With no bundle under that key nothing is restored, and the views are not rebuilt.
            stateBundle = savedInstanceState.getBundle(SingleMomentActivity.class.getSimpleName());

            if (stateBundle != null) {
                scene = stateBundle.getInt("scene");
                feedGameId = stateBundle.getInt("feedGameId");
                feedId = stateBundle.getLong("feedId");
                initViews();
            }
        }
    }

    @Override
    public void eventProc(EventId event, final Object object) {
        // Likes refresh with alter type 2, comment changes with type 3 plus an adapter update, and
        // deletion finishes the activity.
        switch (event) {
            case ON_STG_FEED_LIKE_MOD:
                // refreshFeed checks the feed id itself, so a like on any other feed is ignored
                // there.
                FeedItem feedItem = (FeedItem) object;
                refreshFeed(feedItem, 2);
                break;
            case ON_STG_FEED_COMMENT_ADD:
                HashMap<String, Object> commentAdd = (HashMap<String, Object>) object;
                FeedItem feedInfo = (FeedItem) commentAdd.get("feed");
                // Ignored if neither the cache nor the server has supplied a feed yet.
                if (this.feedItem != null && feedInfo.f_feedId == this.feedItem.f_feedId) {
                    refreshFeed(feedInfo, 3);
                    CommentItem commentItem = (CommentItem) commentAdd.get("comment");
                    if (feedAdapter != null) {
                        feedAdapter.addComment(commentItem);
                    }
                }
                break;
            case ON_STG_FEED_COMMENT_DEL:
                HashMap<String, Object> commentDel = (HashMap<String, Object>) object;
                FeedItem feed = (FeedItem) commentDel.get("feed");
                if (this.feedItem != null && feed.f_feedId == this.feedItem.f_feedId) {
                    refreshFeed(feed, 3);
                    // The stored id is unboxed from a Long, so a missing "commentId" entry would
                    // throw here.
                    long commentId = (Long) commentDel.get("commentId");
                    if (feedAdapter != null)
                        feedAdapter.removeComment(commentId);
                }
                break;
            case ON_STG_FEED_ITEM_DEL:
                FeedItem item = (FeedItem) object;
                finishIfDeleted(item);
                break;
            default:
                break;
        }
    }

    /**
     * The argument only supplies the id; the stored copy from FeedManager is what gets parsed. On
     * the UI thread, setAlter copies the changed part into this activity's feedItem, and
     * bindPartial redraws only that part.
     */
    public void refreshFeed(FeedItem feed, final int alterType) {
        if (feed != null) {
            final FeedItem feedItem = FeedManager.getInstance().getItemById(feed.f_feedId);
            if (feedItem != null && this.feedItem != null && feedItem.f_feedId == this.feedItem.f_feedId) {
                // Only the feed shown here is parsed again and copied into the view.
                feedItem.parseFeedData(alterType);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SingleMomentActivity.this.feedItem.setAlter(feedItem, alterType);
                        if (feedItemView != null)
                            feedItemView.bindPartial(SingleMomentActivity.this.feedItem, alterType);
                    }
                });
            }
        }
    }

    /**
     * Finishes only when the deleted feed has the same id as the one shown; deletions of other
     * feeds are ignored.
     */
    public void finishIfDeleted(FeedItem feed) {
        if (feed != null && feedItem != null && feed.f_feedId == feedItem.f_feedId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }
}
