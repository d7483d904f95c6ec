/*
 * Checks how CommentReplyTextBuilder.build lays out a comment's replies as spannable text. Each
 * reply becomes one line, and a reply that names another user has that user's name on its line.
 * Clickable items from the supplied CommentReplyFactory are attached as spans: a plain item over
 * the author and a sub-reply item over the reply text. When build's flag is true, a last line is
 * linked to the factory's parent item. Factory labels each item with its kind and comment id, so
 * spanAt can tell which span covers a given character.
 */
package com.tencent.gamehelper.ui.information.comment.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.text.SpannableStringBuilder;

import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.ui.moment.common.CommentListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentReplyTextBuilderTest {

    /**
     * A null replyTo gives a reply that names no other user.
     */
    private static Comment reply(String id, String name, String content, String replyTo) {
        Comment comment = new Comment();
        comment.f_commentId = id;
        comment.f_userName = name;
        comment.f_content = content;
        comment.f_replyNickName = replyTo;
        return comment;
    }

    /** Makes items that remember what they stand for. */
    private static class Factory implements CommentReplyFactory {
        /**
         * One shared instance, so assertSame can find this exact object among the spans on the
         * last line.
         */
        final CommentListItem parent = new CommentListItem();

        @Override
        public CommentListItem createParentItem() {
            return parent;
        }

        @Override
        public CommentListItem createPlainItem(Comment comment) {
            // The "user:" and "reply:" prefixes show which factory method made the span found at a
            // position.
            return new Named("user:" + comment.f_commentId);
        }

        @Override
        public CommentListItem createSubReplyItem(Comment comment) {
            return new Named("reply:" + comment.f_commentId);
        }
    }

    /**
     * A CommentListItem that carries a label; asking getSpans for Named.class skips any spans of
     * other types the builder may add.
     */
    private static class Named extends CommentListItem {
        final String name;

        Named(String name) {
            this.name = name;
        }
    }

    /**
     * Returns the label of the first Named span that covers the one character at index, or null if
     * no such span covers it.
     */
    private static String spanAt(SpannableStringBuilder text, int index) {
        Named[] spans = text.getSpans(index, index + 1, Named.class);
        return spans.length == 0 ? null : spans[0].name;
    }

    @Test
    public void eachReplyIsALineWithItsAuthorAndTextClickableApart() {
        Factory factory = new Factory();
        CommentReplyTextBuilder builder = new CommentReplyTextBuilder(RuntimeEnvironment.getApplication(), factory);

        SpannableStringBuilder text = builder.build(Arrays.asList(
                reply("1", "Ann", "hi", null),
                reply("2", "Bob", "yes", "Ann")), false);

        String[] lines = text.toString().split("\n");
        assertEquals(2, lines.length);
        assertEquals("Ann: hi", lines[0]);
        assertEquals("Bob 回复 Ann: yes", lines[1]);
        assertEquals("user:1", spanAt(text, 0));
        // The first line starts at offset 0, so an offset inside the line is also an offset in the
        // whole text: "hi" is at 5, after "Ann: ".
        assertEquals("reply:1", spanAt(text, lines[0].indexOf("hi")));
        // The second line starts after the first line's 7 characters and the newline, at offset 8.
        int second = lines[0].length() + 1;
        assertEquals("user:2", spanAt(text, second));
        // "yes" is at offset 12 inside the second line, so the reply span is looked up at 8 + 12 =
        // 20.
        assertEquals("reply:2", spanAt(text, second + lines[1].indexOf("yes")));
    }

    @Test
    public void moreRepliesAddALinkForTheWholeComment() {
        Factory factory = new Factory();
        CommentReplyTextBuilder builder = new CommentReplyTextBuilder(RuntimeEnvironment.getApplication(), factory);

        // An empty author name with the flag set to true shows both the fallback name and the
        // extra link line.
        SpannableStringBuilder text = builder.build(Arrays.asList(reply("1", "", "hi", null)), true);

        String[] lines = text.toString().split("\n");
        // The empty name is replaced by a fixed fallback name.
        assertEquals("匿名用户: hi", lines[0]);
        assertEquals("查看更多回复", lines[1]);
        // Several spans may cover the last character, so the test takes the last one returned and
        // expects the factory's parent item.
        CommentListItem[] more = text.getSpans(text.length() - 1, text.length(), CommentListItem.class);
        assertSame(factory.parent, more[more.length - 1]);
    }
}
