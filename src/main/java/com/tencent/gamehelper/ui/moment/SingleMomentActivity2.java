/*
 * Shows one feed post with its comments. onCreate reads the scene, game id and feed id from the
 * intent. initViews builds a ContextWrapper holding those ids and the viewer's identity, binds any
 * cached FeedItem to the comment adapter at once, and asks the server for the item, whose callback
 * rebinds the adapter on the UI thread. Like, comment and delete events for the shown feed refresh
 * the page or close it, and a local broadcast sent from each initViews closes other open
 * instances. The ids survive recreation in a nested bundle that onRestoreInstanceState reads
 * before running initViews again.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.moment.listener.FeedListListener;
import com.tencent.gamehelper.ui.moment.feed.FeedContentFactory;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.share.ShareProps;
import com.tencent.gamehelper.utils.DateUtils;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.skin.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleMomentActivity2 extends BaseActivity implements View.OnClickListener, EventListener, FeedListListener {

    /**
     * Read from intent extras, or from the saved bundle after recreation, with 0 when an extra is
     * absent; initViews copies them into momentContext, so later changes to these fields do not
     * reach it.
     */
    private int scene;
    private int feedGameId;
    private long feedId;

    /**
     * Created in initViews and null before it, which is why the event handlers check it before
     * use.
     */
    private FeedCommentListAdapter adapter;

    /**
     * The feed on screen: first the cached copy, then the server copy. While it is null, comment
     * events, updates and sharing do nothing.
     */
    private FeedItem feedItem;
    /**
     * Shared with the adapter and the reply helper; carries the viewer's ids and display fields
     * plus the feed's ids.
     */
    private ContextWrapper momentContext;
    /**
     * True only when the cache had the feed; it decides whether a failed request may replace the
     * page with the deleted-content message.
     */
    private Boolean hasLocalFeed = false;

    /**
     * Reused for every save and replaced by the bundle found on restore.
     */
    private Bundle savedState = new Bundle();
    private EventBinder eventCenter;
    private FeedPageListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // On recreation nothing is built here; onRestoreInstanceState later calls initViews with
        // the saved ids, and the reply intent is not handled again.
        if(savedInstanceState == null) {
            Intent data = getIntent();
            scene = data.getIntExtra("scene", 0);
            feedGameId = data.getIntExtra("feedGameId", 0);
            feedId = data.getLongExtra("feedId", 0);

            // Must come before handleReplyIntent, because the reply helper is given momentContext,
            // which only initViews creates.
            initViews();

            handleReplyIntent();
        }
    }

    private void initViews(){
        // The null check keeps each listener bound once even if initViews runs a second time.
        if (eventCenter == null) {
            eventCenter = new EventBinder();
            eventCenter.bind(EventId.ON_STG_FEED_LIKE_MOD, this);
            eventCenter.bind(EventId.ON_STG_FEED_ITEM_DEL, this);
            eventCenter.bind(EventId.ON_STG_FEED_COMMENT_ADD, this);
            eventCenter.bind(EventId.ON_STG_FEED_COMMENT_DEL, this);
        }

        setContentView(R.layout.activity_moment_single);

        ImageView moreMenu = (ImageView) findViewById(R.id.more_menu);
        // The icon is looked up through SkinManager by a fixed index, so it follows the current
        // skin.
        moreMenu.setImageResource(SkinManager.getInstance().getResourceId(41, this));
        moreMenu.setVisibility(View.VISIBLE);
        moreMenu.setOnClickListener(this);

        listView = (FeedPageListView) findViewById(R.id.moment_listview);
        listView.setActivity(this);

        // 初始化FeedContext
        int gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;

        // The viewer's display fields prefer the cached AppContact; without one only the platform
        // nickname is known, and level, VIP tips and nickname color stay empty strings.
        AccountMgr.PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        long userId = JsonUtils.parseLong(accountInfo.userId);
        String nickName;
        String userLevel = "";
        String vipTips = "";
        String nickNameColor = "";

        AppContact appContact = AppContactManager.getInstance().getAppContact(userId);
        if(appContact != null){
            nickName = appContact.f_nickname;
            userLevel = appContact.f_userLevel;
            vipTips = appContact.f_vipTips;
            nickNameColor = appContact.f_nickNameColor;
        }
        else {
            nickName = accountInfo.nickName;
        }

        Role role = AccountMgr.getInstance().getCurrentRole();
        // Falls back to the main role of the current game; with neither role, roleId in the
        // context is 0.
        if (role == null) {
            role = RoleManager.getInstance().getMainRoleByGameId(gameId);
        }

        momentContext = new ContextWrapper(this, listView);
        momentContext.sourceType = 3;
        momentContext.scene = scene;
        momentContext.gameId = gameId;
        momentContext.userId = userId;
        // The current game id is kept only for scene 0; for example gameId 5 gives sceneGameId 5
        // when scene is 0 and 0 when scene is 1.
        momentContext.sceneGameId = (momentContext.scene != 0) ? 0 : gameId;
        momentContext.feedGameId = feedGameId;
        momentContext.feedId = feedId;
        momentContext.roleId = (role == null) ? 0 : role.f_roleId;
        momentContext.nickName = nickName;
        momentContext.userLevel = userLevel;
        momentContext.vipTips = vipTips;
        momentContext.nickNameColor = nickNameColor;

        adapter = new FeedCommentListAdapter(this, listView, momentContext);

        // 从本地先展示数据
        feedItem = FeedManager.getInstance().getItemById(feedId);
        // A cached item is shown before the network reply; friendUserId is taken from the feed's
        // f_userId so the context carries the post author's id.
        if (feedItem != null){
            hasLocalFeed = true;

            momentContext.friendUserId = feedItem.f_userId;
            feedItem.parseFeedData();

            adapter.bindFeedItem(feedItem);
        }
        // Set whether or not a cached item was found, so the list exists, possibly empty, until
        // the reply arrives.
        listView.setFeedAdapter(adapter);

        // Passing true attaches feedDetailCallback; with false the request would be sent with no
        // listener and nothing on screen would change.
        requestFeed(true);

        setTitle(getString(R.string.information_detail_title));

        // The receiver is registered before the broadcast is sent, so this instance also gets its
        // own message and ignores it because the hash codes match, while every other registered
        // instance finishes.
        IntentFilter filter = new IntentFilter(SingleMomentActivity2.class.getName());
        LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).registerReceiver(finishReceiver, filter);

        Intent intent = new Intent();
        intent.setAction(SingleMomentActivity2.class.getName());
        intent.putExtra("KEY_HASHCODE", SingleMomentActivity2.this.hashCode());
        LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * 回复 some one
     */
    private void handleReplyIntent(){
        // The message is JSON text in the feedMsg extra. The local feedId shadows the field and
        // comes from that message, not from the intent.
        Intent data = getIntent();
        boolean isReply = data.getBooleanExtra("reply", false);
        if (isReply) {
            String feedMsg = data.getStringExtra("feedMsg");
            long feedId = 0;
            CommentItem commentItem = null;
            try {
                // commentItem is created before parsing, so it is not null at the check below;
                // when a key is missing, getString or getInt throws JSONException and the item
                // keeps only the fields set before that key.
                commentItem = new CommentItem();
                JSONObject msgJson = new JSONObject(feedMsg);
                feedId = JsonUtils.optLong(msgJson, "feedId");
                commentItem.commentId = JsonUtils.optLong(msgJson, "commentId");
                commentItem.userId = JsonUtils.optLong(msgJson, "userId");
                commentItem.roleId = JsonUtils.optLong(msgJson, "roleId");
                commentItem.name = msgJson.getString("name");
                commentItem.vipTips = msgJson.getString("vipTips");
                commentItem.nickNameColor = msgJson.getString("nickNameColor");
                commentItem.userLevel = msgJson.getString("userLevel");
                commentItem.jumpType = msgJson.getInt("jumpType");
                commentItem.replyUserId = JsonUtils.optLong(msgJson, "replyUserId");
                commentItem.replyRoleId = JsonUtils.optLong(msgJson, "replyRoleId");
                commentItem.replyName = msgJson.getString("replyName");
                commentItem.replyVipTips = msgJson.getString("replyVipTips");
                commentItem.replyNickNameColor = msgJson.getString("replyNickNameColor");
                commentItem.replyUserLevel = msgJson.getString("replyUserLevel");
                commentItem.replyJumpType = msgJson.getInt("replyJumpType");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (commentItem != null) {
                // The resolver turns the comment being answered into a new comment by the viewer.
                // For example, replying to comment 9 by user A gives commentId 9, userId of the
                // viewer and replyUserId A.
                CommentActionHelper commentActionHelper = new CommentActionHelper(this, momentContext
                        , new CommentItemResolver() {
                    @Override
                    public CommentItem resolveComment(CommentItem comment) {
                        // The role is read again when the reply is built and, unlike initViews,
                        // has no main-role fallback, so with no current role roleId is 0.
                        Role role = AccountMgr.getInstance().getCurrentRole();
                        CommentItem comment2post = new CommentItem();
                        comment2post.commentId = comment.commentId;
                        comment2post.userId = momentContext.userId;
                        comment2post.roleId = (role == null) ? 0 : role.f_roleId;
                        comment2post.name = momentContext.nickName;
                        comment2post.vipTips = momentContext.vipTips;
                        comment2post.nickNameColor = momentContext.nickNameColor;
                        comment2post.userLevel = momentContext.userLevel;
                        comment2post.jumpType = 0;

                        comment2post.replyRoleId = comment.roleId;
                        comment2post.replyUserId = comment.userId;
                        comment2post.replyName = comment.name;
                        comment2post.replyVipTips = comment.vipTips;
                        comment2post.replyNickNameColor = comment.nickNameColor;
                        comment2post.replyUserLevel = comment.userLevel;
                        comment2post.replyJumpType = comment.jumpType;

                        // The viewer's avatar is set only when their contact is cached; the reply
                        // avatar is copied from the answered comment as is.
                        AppContact contact = AppContactManager.getInstance().getAppContact(comment2post.userId);
                        if (contact != null)
                            comment2post.avatar = contact.f_avatar;
                        comment2post.replyAvatar = comment.avatar;

                        return comment2post;
                    }
                });
                commentActionHelper.showCommentInput(feedId, commentItem);
            }
        }
    }

    private void requestFeed(boolean isRequestFeedContent) {
        // momentContext is null until initViews has run; then no request is sent.
        if (momentContext != null) {
            FeedDetailNetScene netScene = new FeedDetailNetScene(momentContext.gameId, momentContext.userId, momentContext.roleId, momentContext.feedId);
            if (isRequestFeedContent) {
                netScene.setListener(feedDetailCallback);
            }
            NetSceneQueue.getInstance().send(netScene);
        }
    }

    private NetSceneCallback feedDetailCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object extraData) {
            // Only a reply with both codes 0 replaces feedItem with the server copy; the field is
            // assigned on the callback's thread and the adapter is rebound in a posted runnable.
            if(errType == 0 && errCode == 0){
                try {
                    JSONObject tmpData = data.getJSONObject("data");
                    feedItem = FeedItem.initFromJson(tmpData);
                    momentContext.friendUserId = feedItem.f_userId;
                    feedItem.parseFeedData(2);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.bindFeedItem(feedItem);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (errType == 1 && errCode == -31007 && !hasLocalFeed && !hasLocalFeed){
                // 无本地数据时显示内容已删除提示
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reached only for error type 1 with code -31007 when no cached feed was
                        // shown. The whole content container is replaced by a centered message, so
                        // a cached item already on screen is never removed this way. Other errors
                        // leave the page unchanged.
                        ViewGroup container = (ViewGroup) findViewById(R.id.single_moment_content);
                        container.removeAllViews();
                        TextView textView = new TextView(SingleMomentActivity2.this);
                        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        textView.setText(getResources().getString(R.string.moment_content_delete));
                        // The size is a dimension resource applied in pixels.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_23px));
                        container.addView(textView);
                        textView.setGravity(Gravity.CENTER);
                    }
                });
            }
        }
    };

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.more_menu:
                // Uses feedItem as it is at click time, so the dialog reflects the server copy
                // once it has arrived.
                showShareDialog(feedItem);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is caught and printed, so the teardown below still
            // runs.
            LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).unregisterReceiver(finishReceiver);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // eventCenter stays null if initViews never ran, for example after a recreation whose
        // saved bundle was missing.
        if (eventCenter != null) {
            eventCenter.unbindAll();
        }
        if (listView != null) {
            listView.bindAdapter();
        }
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0, which differs from this instance's hash code, so such a
            // broadcast also finishes it.
            int hashCode = intent.getIntExtra("KEY_HASHCODE", 0);
            if (SingleMomentActivity2.this.hashCode() != hashCode) {
                SingleMomentActivity2.this.finish();
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ids are written into the reused savedState and nested under the class's simple name,
        // the same key onRestoreInstanceState reads.
        savedState.putInt("scene", scene);
        savedState.putInt("feedGameId", feedGameId);
        savedState.putLong("feedId", feedId);
        outState.putBundle(SingleMomentActivity2.class.getSimpleName(), savedState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // With no nested bundle under that key savedState becomes null, the ids stay at their
            // defaults and the views are not built.
            savedState = savedInstanceState.getBundle(SingleMomentActivity2.class.getSimpleName());
            if (savedState != null) {
                scene = savedState.getInt("scene");
                feedGameId = savedState.getInt("feedGameId");
                feedId = savedState.getLong("feedId");
                // Rebuilding here also sends a new request and a new close broadcast, since
                // initViews does both.
                initViews();
            }
        }
    }


    @Override
    public void eventProc(EventId id, Object param){
        // Like and delete events carry a FeedItem; comment events carry a map whose "feed" entry
        // is a FeedItem, plus "comment" for an added comment or "commentId" for a deleted one.
        switch (id){
            case ON_STG_FEED_LIKE_MOD:
                // Like changes are not checked for the feed id here; updateFeed applies only those
                // of the shown feed.
                updateFeed((FeedItem)param, 2);
                break;
            case ON_STG_FEED_COMMENT_ADD:{
                Map<String, Object> map = (HashMap<String, Object>)param;
                FeedItem tmpFeed = (FeedItem)map.get("feed");
                // The comment is added only when the event's feed id matches the shown feed; the
                // counts are refreshed through updateFeed first.
                if (feedItem != null && tmpFeed.f_feedId == feedItem.f_feedId) {
                    updateFeed(tmpFeed, 3);

                    CommentItem commentItem = (CommentItem)map.get("comment");
                    if (adapter != null){
                        adapter.addComment(commentItem);
                    }
                }
                break;
            }
            case ON_STG_FEED_COMMENT_DEL:{
                Map<String, Object> map = (HashMap<String, Object>)param;
                FeedItem tmpFeed = (FeedItem)map.get("feed");
                if (feedItem != null && tmpFeed.f_feedId == feedItem.f_feedId) {
                    updateFeed(tmpFeed, 3);

                    // The map value is unboxed from Long to long before removal.
                    long commentId = (Long)map.get("commentId");
                    if (adapter != null){
                        adapter.removeComment(commentId);
                    }
                }
                break;
            }
            case ON_STG_FEED_ITEM_DEL:{
               // onFeedDeleted does its own id comparison, so deletions of other feeds are ignored
               // there.
               FeedItem tmpFeed = (FeedItem)param;
               onFeedDeleted(tmpFeed);
               break;
            }
            default:
                break;
        }
    }

    /**
     * The scene argument (2 for likes, 3 for comments) is passed to parseFeedData, setAlter and
     * refreshFeedItemView, and it shadows the field of the same name. Nothing happens when the id
     * is not in the cache or is not the shown feed's.
     */
    public void updateFeed(final FeedItem oldFeed, final int scene) {
        if (oldFeed == null || feedItem == null){
            return;
        }
        // Only the id of the passed item is used; the data comes from the FeedManager cache copy.
        final FeedItem latestItem = FeedManager.getInstance().getItemById(oldFeed.f_feedId);
        if (latestItem != null && latestItem.f_feedId == feedItem.f_feedId) {
            // Parsed on the calling thread; setAlter then updates the shown feedItem in place on
            // the UI thread, so the adapter keeps the same object.
            latestItem.parseFeedData(scene);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    feedItem.setAlter(latestItem, scene);
                    if (adapter != null){
                        adapter.refreshFeedItemView(feedItem, scene);
                    }
                }
            });
        }
    }

    public void onFeedDeleted(final FeedItem oldFeed) {
        // The page closes only when the deleted feed is the shown one; finish is posted to the UI
        // thread.
        if (oldFeed != null && feedItem != null && oldFeed.f_feedId == feedItem.f_feedId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    private void showShareDialog(FeedItem feedItem) {
        if(feedItem != null){
            // The share type codes are passed to ShareProps unchanged.
            int[] shareTypes = new int[]{1, 2, 3, 4};
            // For example f_name "x" and f_text "hello" give the title "[x]hello".
            String title = "[" + feedItem.f_name + "]" + feedItem.f_text;
            // f_time is divided by 1000 before formatting; with 5 likes and 2 comments the text
            // ends in " / 5 点赞 / 2评论".
            String content = DateUtils.formatTime(feedItem.f_time / 1000, "MM-dd HH:mm") + " / " + feedItem.f_likeTotal + " 点赞 / " + feedItem.f_commentTotal + "评论";
            // Reads the thumbnail from the field, not the parameter; an empty URL leaves imageUrls
            // empty.
            String finalImageUrl = FeedContentFactory.getThumbnailUrl(this.feedItem);
            ArrayList<String> imageUrls = new ArrayList<>();
            if (!TextUtils.isEmpty(finalImageUrl)) {
                imageUrls.add(finalImageUrl);
            }
            Bundle bundle = new Bundle();
            ShareProps shareProps = new ShareProps();
            shareProps.setShareInfo(shareTypes, title, content, feedItem.f_shareUrl, imageUrls, bundle);

            // The dialog takes the values back out of ShareProps; the new Bundle is passed as the
            // extras.
            ShareDialog dialog = new ShareDialog(this);
            dialog.setShareData(shareProps.shareTypes, shareProps.title, shareProps.summary, shareProps.targetUrl, shareProps.imageUrls, shareProps.extras);
            dialog.show();
            // A report event with fixed ids is sent after the dialog is shown.
            GameStatReporter.reportIdEvent(600, 23417);
        }
    }
}
