/*
 * Unit-level checks of the moment feature's rules, each built directly from its classes without a
 * server. Comment taps go through CommentActionHelper and reach an AdapterListener, and a
 * MomentMessageCenter post reaches the listeners registered with MsgCenterRegistry. The publish
 * presenter checks the cover, the title and the content in that order, FriendFeedAdapter decides
 * whether to page on, and FeedItem trims its lists and takes a first like and comment. Dialogs and
 * toasts are read back through Robolectric shadows, and toasts only after latestToast idles the
 * main looper. Each test builds its own objects, so no state passes between them.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.listener.AdapterListener;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgCenterRegistry;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;
import com.tencent.gamehelper.ui.moment.publish.FormData;
import com.tencent.gamehelper.ui.moment.publish.MomentPublishConfig;
import com.tencent.gamehelper.ui.moment.publish.MomentPublishPresenter;
import com.tencent.gamehelper.ui.moment.publish.PublishController;
import com.tencent.gamehelper.ui.moment.view.PublishLinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the moment jobs rest on: comment hand-over, the message center, the long-post checks, paging, like and comment counts. */
@RunWith(RobolectricTestRunner.class)
public class MomentRulesTest {

    /** A feed list that records the comments it is told about, under the names lists implement. */
    private static class RecordingList implements AdapterListener {
        /**
         * Events are kept in arrival order, so get(0) is the first callback. An add is written as
         * "added <feedId> <text>" and a removal as "removed <feedId> <commentId>".
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onCommentAdded(long feedId, CommentItem comment) {
            events.add("added " + feedId + " " + comment.text);
        }

        @Override
        public void onCommentRemoved(long feedId, CommentItem comment) {
            events.add("removed " + feedId + " " + comment.commentId);
        }
    }

    /**
     * Builds a CommentActionHelper for the user me, whose ContextWrapper carries that user id and
     * a fresh RecordingList as its adapter listener. The resolver gives each new comment the
     * replyUserId of the comment it answers, or 0 when replyTo is null. The first test shows the
     * user id deciding the dialog: another user's comment opens the input, and one's own opens the
     * delete entry.
     */
    private static CommentHelperSetup helper(FragmentActivity activity, long me) {
        ContextWrapper wrapper = new ContextWrapper();
        wrapper.userId = me;
        RecordingList list = new RecordingList();
        wrapper.adapterListener = list;
        CommentActionHelper helper = new CommentActionHelper(activity, wrapper, new CommentItemResolver() {
            @Override
            public CommentItem resolveComment(CommentItem replyTo) {
                CommentItem item = new CommentItem();
                item.replyUserId = replyTo == null ? 0 : replyTo.userId;
                return item;
            }
        });
        return new CommentHelperSetup(helper, list);
    }

    /** TGTToast posts its toast to the main looper, so that runs first. */
    private static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Pairs the helper with the list it reports to, so a test can drive one and read the other.
     */
    private static class CommentHelperSetup {
        final CommentActionHelper helper;
        final RecordingList list;

        CommentHelperSetup(CommentActionHelper helper, RecordingList list) {
            this.helper = helper;
            this.list = list;
        }
    }

    @Test
    public void aReplyReachesTheListAnEmptyOneIsRefusedAndOnesOwnCommentIsDeleted() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentHelperSetup setup = helper(activity, 5L);
        CommentItem other = new CommentItem();
        other.userId = 6L;
        other.name = "Ranger";

        // Another user's comment (userId 6 against the signed-in 5) opens the text input dialog.
        // Sending it empty must add nothing and must show the input tip.
        setup.helper.handleCommentClick(42L, other);
        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(R.id.simple_input_send).performClick();
        assertTrue(setup.list.events.isEmpty());
        assertEquals(activity.getString(R.string.moment_input_tips), latestToast());

        ((EditText) input.findViewById(R.id.simple_input_edit)).setText("Nice shot");
        input.findViewById(R.id.simple_input_send).performClick();
        assertEquals("added 42 Nice shot", setup.list.events.get(0));

        CommentItem mine = new CommentItem();
        mine.userId = 5L;
        mine.commentId = 900L;
        // One's own comment (userId 5 matches) opens a dialog with a delete entry instead.
        // Deleting reports its commentId, which becomes the second event.
        setup.helper.handleCommentClick(42L, mine);
        ShadowDialog.getLatestDialog().findViewById(R.id.moment_delete).performClick();
        assertEquals("removed 42 900", setup.list.events.get(1));
    }

    @Test
    public void theMessageCenterDeliversAMessageOnlyToItsRegisteredListeners() {
        MomentMessageCenter center = new MomentMessageCenter();
        final List<String> heard = new ArrayList<>();
        MsgListener testListener = new MsgListener() {
            @Override
            public void onMsg(MsgId msgId, Object data) {
                heard.add("test " + data);
            }
        };
        MsgListener regionListener = new MsgListener() {
            @Override
            public void onMessage(MsgId msgId, Object data) {
                heard.add("region " + data);
            }
        };
        MsgCenterRegistry registry = new MsgCenterRegistry(center);
        // register returns true for a listener new to an id, and here the two listeners go on
        // different ids.
        assertTrue(registry.register(MsgId.MSG_TEST, testListener));
        assertTrue(registry.register(MsgId.REGION_FILTER_CHANGE, regionListener));
        // The same listener is registered once only.
        assertTrue(!registry.register(MsgId.MSG_TEST, testListener));

        // The listeners are checked only after DeviceInfo's game-tool looper is idled, so anything
        // the post queued there has run. Only the MSG_TEST listener may hear it, which gives
        // exactly one entry.
        center.post(MsgId.MSG_TEST, "hello");
        ShadowLooper looper = shadowOf(DeviceInfo.getInstance().getGameToolLooper());
        looper.idle();

        assertEquals(1, heard.size());
        assertEquals("test hello", heard.get(0));
    }

    @Test
    public void aLongMomentNeedsACoverAndTitleFirstAndThenSomeContent() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The controller is filled in by hand with the activity and a default config. The layout
        // is bound to it and handed to the presenter, so submit reads the form from this layout.
        PublishController controller = new PublishController();
        controller.activity = activity;
        controller.config = new MomentPublishConfig();
        PublishLinearLayout layout = new PublishLinearLayout(activity);
        layout.bindHost(controller);
        MomentPublishPresenter presenter = new MomentPublishPresenter(activity, controller);
        presenter.setLayout(layout);

        // Each submit stops at the first missing part and toasts its tip, in the order cover,
        // title, content. Filling one part moves the failure on to the next.
        presenter.submit();
        assertEquals(activity.getString(R.string.moment_cover_select_tips), latestToast());

        FormData cover = new FormData();
        cover.resourceUrl = "http://images.example/cover.jpg";
        layout.setCoverData(cover);
        presenter.submit();
        assertEquals(activity.getString(R.string.moment_title_input_tips), latestToast());

        ((EditText) layout.findViewById(R.id.title_edit)).setText("Season notes");
        presenter.submit();
        assertEquals(activity.getString(R.string.moment_content_input_tips), latestToast());
    }

    /**
     * A FeedItem with only its feed id set.
     */
    private static FeedItem moment(long id) {
        FeedItem item = new FeedItem();
        item.f_feedId = id;
        return item;
    }

    /**
     * A JSON array of count rows, where row i is {userId: 100+i, text: "row i"}; people(3) gives
     * userIds 100, 101 and 102.
     */
    private static String people(int count) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < count; i++) {
            list.put(new JSONObject().put("userId", 100 + i).put("text", "row " + i));
        }
        return list.toString();
    }

    @Test
    public void theFeedAsksForMoreUntilAShortPageOrTheServerSaysNoMoreAndGoesOnAfterTheLastMoment() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FriendFeedAdapter feed = new FriendFeedAdapter(activity, new ListView(activity), new ContextWrapper());
        feed.feedType = 2;
        List<FeedItem> page = new ArrayList<>(Arrays.asList(moment(11), moment(12)));

        // With feedType 2, a two-moment page and no hasMore returns false, and a one-moment page
        // returns true. hasMore 0 returns true even for two moments, and true is the case the test
        // name reads as no more to ask for.
        assertFalse(feed.parseItemsInto(page, new JSONObject()));
        assertTrue(feed.parseItemsInto(page.subList(0, 1), new JSONObject()));
        assertTrue(feed.parseItemsInto(page, new JSONObject().put("hasMore", 0)));

        // After the page is added, a refresh takes the last moment's id as its request time. The
        // page ends with moment 12, so lastRequestTime is 12.
        feed.addItems(page);
        feed.onRefresh();
        assertEquals(12, feed.lastRequestTime);
    }

    @Test
    public void aMomentKeepsOnlyTheLikesAndCommentsItShowsWhenItHasMoreThanThat() throws Exception {
        FeedItem item = moment(7);
        // Three likes against a like total of 3, and five listed comments against a comment total
        // of 6.
        item.f_likeTotal = "3";
        item.f_likeList = people(3);
        item.f_commentTotal = "6";
        item.f_commentList = people(5);

        // Called with 3 and 2, the like list keeps all 3 rows because its total of 3 is not over
        // 3. The comments, whose total of 6 is over 2, are cut to their first 2 rows in order.
        item.refreshDisplayData(3, 2);

        assertEquals(3, new JSONArray(item.f_likeList).length());
        JSONArray comments = new JSONArray(item.f_commentList);
        assertEquals(2, comments.length());
        assertEquals("row 0", comments.getJSONObject(0).getString("text"));
    }

    @Test
    public void aMomentWithoutLikesOrCommentsTakesItsFirstLikeAndComment() throws Exception {
        // the server leaves out the lists of a moment that has none
        FeedItem item = FeedItem.initFromJson(new JSONObject().put("momentId", 8).put("likeTotal", "0").put("commentTotal", "0"));
        // Both the like and the comment go to a moment parsed without lists. Each must create its
        // list, raise its total from "0" to "1" and put the new entry first.
        item.addOrRemoveLike(1, 5L, 6L, "Ranger");
        CommentItem comment = new CommentItem();
        comment.text = "Nice shot";
        item.addComment(900L, comment);

        assertEquals(1, item.f_isLike);
        assertEquals("1", item.f_likeTotal);
        assertEquals("Ranger", new JSONArray(item.f_likeList).getJSONObject(0).getString("name"));
        assertEquals("1", item.f_commentTotal);
        assertEquals(900L, new JSONArray(item.f_commentList).getJSONObject(0).getLong("commentId"));
    }
}
