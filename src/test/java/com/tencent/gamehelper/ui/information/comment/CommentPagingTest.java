/*
 * Checks that a comment-list server answer is read into Comment objects, and that
 * CommentListAdapter adds each comment id once. page builds an answer with result 0 and a
 * data.commentInfos array of made-up rows. The paging test feeds two overlapping pages to one
 * adapter, then adds a newly posted comment to the front twice. The last test feeds answers that
 * lack the data object or its commentInfos array.
 */
package com.tencent.gamehelper.ui.information.comment;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.gamehelper.model.Comment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentPagingTest {

    /**
     * Builds rows numbered from `from` up to `from + count - 1`, with id "c" + i and roleId 100 +
     * i; for example, page(0, 2) gives c0 and c1 with roles 100 and 101.
     */
    private static JSONObject page(int from, int count) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = from; i < from + count; i++) {
            JSONObject row = new JSONObject();
            row.put("commentId", "c" + i);
            row.put("message", "comment " + i);
            row.put("nickname", "user" + i);
            row.put("roleId", 100 + i);
            list.put(row);
        }
        JSONObject data = new JSONObject();
        data.put("commentInfos", list);
        JSONObject response = new JSONObject();
        response.put("result", 0);
        response.put("data", data);
        return response;
    }

    @Test
    public void aPageIsReadIntoCommentsWithTheirIdsAuthorsAndRoles() throws Exception {
        List<Comment> comments = InformationCommentFragment.parseComments(page(0, 2));

        assertEquals(2, comments.size());
        // Index 1 is the row built with i = 1, so its id, text and nickname end in 1 and its role
        // is 100 + 1 = 101.
        assertEquals("c1", comments.get(1).f_commentId);
        assertEquals("comment 1", comments.get(1).f_content);
        assertEquals("user1", comments.get(1).f_userName);
        assertEquals(101, comments.get(1).f_roleId);
    }

    @Test
    public void commentsAlreadyListedAreNotAddedAgainAndNewOnesGoFirst() throws Exception {
        CommentListAdapter adapter = new CommentListAdapter(RuntimeEnvironment.getApplication(), null);

        // The ids c0 to c19 are all new, and append's return value is the number it actually
        // added.
        assertEquals(20, adapter.append(InformationCommentFragment.parseComments(page(0, 20))));
        // The next page overlaps the first by five comments.
        assertEquals(10, adapter.append(InformationCommentFragment.parseComments(page(15, 15))));
        // The second page holds c15 to c29; c15 to c19 are already listed, so 10 are added and 20
        // + 10 = 30.
        assertEquals(30, adapter.getCount());

        Comment posted = new Comment();
        posted.f_commentId = "new";
        adapter.addFirst(posted);
        // The second addFirst of the same comment adds nothing, so the count rises only from 30 to
        // 31.
        adapter.addFirst(posted);
        assertEquals(31, adapter.getCount());
        assertEquals("new", adapter.getItem(0).f_commentId);
    }

    @Test
    public void aFailedOrEmptyAnswerGivesNoComments() throws Exception {
        // An answer with no data object gives an empty list rather than throwing.
        assertEquals(0, InformationCommentFragment.parseComments(new JSONObject()).size());
        JSONObject empty = new JSONObject().put("data", new JSONObject());
        // A data object without commentInfos also gives an empty list.
        assertEquals(0, InformationCommentFragment.parseComments(empty).size());
    }
}
