/*
 * Builds the styled text shown under a feed: a like or forward line of names with an optional
 * count, and a comment block. In the block, each comment becomes the author's name, optional vip
 * and level icons, a colon or a reply word plus the target's name, and emoji-parsed content. Every
 * clickable or styled span comes from the CommentPresenter, so this class only lays out text and
 * decides which range each span covers. Icon spans and fixed strings are created once in the
 * constructor and reused by every call.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.moment.common.CommentPresenter;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.LikeItem;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.IconSpan;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.skin.SkinManager;

import java.util.List;

public class CommentSpanBuilder {
    /**
     * Two icon spans made once from two skin colors, each with a 3dp value, and shared as the
     * leading icon of every like or forward line this builder produces.
     */
    private final ImageSpan likeSpan;
    private final ImageSpan commentSpan;
    private final String colonText;
    private final String replyText;
    private final String moreText;
    private final int emojiSize;
    private Context context;
    private CommentPresenter listener;

    public CommentSpanBuilder(Context context, CommentPresenter listener) {
        this.context = context;
        this.listener = listener;

        int color1 = SkinManager.getInstance().getSkinValue(98, this.context);
        likeSpan = new IconSpan(this.context, color1, 0, DisplayUtil.dpToPx(this.context, 3));
        int color2 = SkinManager.getInstance().getSkinValue(100, this.context);
        commentSpan = new IconSpan(this.context, color2, 0, DisplayUtil.dpToPx(this.context, 3));

        colonText = this.context.getString(R.string.feed_title_colon);
        replyText = this.context.getString(R.string.feed_title_reply);
        moreText = this.context.getString(R.string.feed_title_more);

        // Used as both the width and the height of emoji drawn in comment content.
        emojiSize = (int) this.context.getResources().getDimension(R.dimen.feed_emoji_size);
    }

    /**
     * The line starts with one space that carries the icon: type 1 uses likeSpan and any other
     * type uses commentSpan. Names follow, separated by "、", and each name is covered by its own
     * span from createLikeSpan.
     */
    public SpannableStringBuilder buildLikeText(List<LikeItem> likeItems, String likeNum, int type) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        stringBuilder.append(" ");
        stringBuilder.setSpan(type == 1 ? likeSpan : commentSpan, 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (int i = 0, count = likeItems.size(); i < count; i++) {
            LikeItem likeItem = likeItems.get(i);
            if (i > 0) {
                stringBuilder.append("、");
            }
            String name = likeItem.name;
            int start = stringBuilder.length();
            int end = start + name.length();
            stringBuilder.append(name);
            stringBuilder.setSpan(listener.createLikeSpan(likeItem), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The count text is added only when the total exceeds the number of names shown. A
        // non-numeric likeNum defaults to size+1, so its count text always appears, using the raw
        // string. With 3 names, "3" adds nothing and "10" appends the count text built from "10".
        long likeNumInt = likeItems.size() + 1;
        if (JsonUtils.isNumeric(likeNum)) {
            likeNumInt = JsonUtils.parseLong(likeNum);
        }
        if (likeNumInt > likeItems.size()) {
            String text;
            if (1 == type) {//点赞文案
                text = context.getString(R.string.feed_like_count, likeNum);
            } else {//转发文案
                text = context.getString(R.string.feed_forward_count, likeNum);
            }
            int start = stringBuilder.length();
            int end = start + text.length();
            stringBuilder.append(text);
            stringBuilder.setSpan(listener.createDefaultSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return stringBuilder;
    }

    public SpannableStringBuilder buildCommentText(List<CommentItem> comments, boolean hasMore) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(buildCommentsText(comments));
        if (hasMore) {
            stringBuilder.append(buildMoreSpan());
        }
        return stringBuilder;
    }

    private SpannableStringBuilder buildCommentsText(List<CommentItem> comments) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        for (int i = 0, count = comments.size(); i < count; i++) {
            CommentItem commentItem = comments.get(i);
            // The separator goes before a comment only once the builder already holds text, so
            // empty items at the start add no leading gap.
            if (stringBuilder.length() > 0) {
                stringBuilder.append(buildNewlineSpan());
            }
            SpannableStringBuilder contentSpan = buildCommentItem(commentItem);
            if (contentSpan.length() > 0) {
                stringBuilder.append(contentSpan);
            }
        }
        return stringBuilder;
    }

    public SpannableStringBuilder buildCommentItem(CommentItem commentItem) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // A replyRoleId of 0 gives name, vip and level icons, colon, content. A positive id
        // inserts the reply word and the replied-to user's name and icons before the colon. A
        // negative id yields an empty builder, which buildCommentsText leaves out.
        if (commentItem.replyRoleId == 0) {
            spannableStringBuilder.append(buildNameSpan(commentItem));
            spannableStringBuilder.append(buildVipSpan(commentItem, true));
            spannableStringBuilder.append(buildAvatarSpan(commentItem, true));
            spannableStringBuilder.append(getColonText());
            spannableStringBuilder.append(buildContentSpan(commentItem));
        } else if (commentItem.replyRoleId > 0) {
            spannableStringBuilder.append(buildNameSpan(commentItem));
            spannableStringBuilder.append(buildVipSpan(commentItem, true));
            spannableStringBuilder.append(buildAvatarSpan(commentItem, true));
            spannableStringBuilder.append(getReplyText());
            spannableStringBuilder.append(buildReplyNameSpan(commentItem));
            spannableStringBuilder.append(buildVipSpan(commentItem, false));
            spannableStringBuilder.append(buildAvatarSpan(commentItem, false));
            spannableStringBuilder.append(getColonText());
            spannableStringBuilder.append(buildContentSpan(commentItem));
        }
        return spannableStringBuilder;
    }

    private SpannableStringBuilder buildNameSpan(CommentItem commentItem) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(commentItem.name);
        spannableStringBuilder.setSpan(listener.createCommentSpan(commentItem), 0,
                spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    private SpannableStringBuilder buildReplyNameSpan(CommentItem commentItem) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(commentItem.replyName);
        spannableStringBuilder.setSpan(listener.createReplySpan(commentItem), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    private SpannableStringBuilder buildContentSpan(CommentItem commentItem) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The text is parsed together with its links, and the whole result is covered by one span
        // from createCommentOnlySpan.
        spannableStringBuilder.append(EmojiParser.parse(commentItem.text, commentItem.links, emojiSize, emojiSize));
        spannableStringBuilder.setSpan(listener.createCommentOnlySpan(commentItem), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    private SpannableStringBuilder buildAvatarSpan(CommentItem commentItem, boolean isSelf) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Uses the value getQueryParameterText finds for "level" in the avatar string of the
        // author, or of the replied-to user when isSelf is false. If that value is empty, nothing
        // is appended; otherwise a single space carries the level span.
        String avatarStr = isSelf ? commentItem.avatar : commentItem.replyAvatar;
        String value = ComNickNameGroup.getQueryParameterText(context, "level", avatarStr);
        if (!TextUtils.isEmpty(value)) {
            spannableStringBuilder.append(" ");
            spannableStringBuilder.setSpan(listener.createLevelSpan(commentItem, value, isSelf), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

    private SpannableStringBuilder buildVipSpan(CommentItem commentItem, boolean isSelf) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // As with the level icon, one space carries the vip span only when the chosen vip string
        // is non-empty; isSelf false picks the replied-to user's string.
        String vipJson = isSelf ? commentItem.getVipUrl() : commentItem.getReplyVipUrl();
        if (!TextUtils.isEmpty(vipJson)) {
            spannableStringBuilder.append(" ");
            spannableStringBuilder.setSpan(listener.createVipSpan(commentItem, vipJson, isSelf), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

    private String getReplyText() {
        return replyText;
    }

    private String getColonText() {
        return colonText;
    }

    /**
     * The "more" text follows the same shrunk separator used between comments and carries the
     * default span.
     */
    private SpannableStringBuilder buildMoreSpan() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(buildNewlineSpan());
        int start = stringBuilder.length();
        int end = start + moreText.length();
        stringBuilder.append(moreText);
        stringBuilder.setSpan(listener.createDefaultSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    private SpannableStringBuilder buildNewlineSpan() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        String text = "\n\n";
        int end = text.length();
        stringBuilder.append(text);
        // Scaling the two newlines to 0.22 of the text size leaves a narrow gap between entries
        // instead of a full blank line.
        stringBuilder.setSpan(new RelativeSizeSpan(0.22f), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

}
