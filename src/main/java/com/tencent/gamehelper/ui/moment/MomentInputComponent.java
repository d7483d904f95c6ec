package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.SelectContactActivity;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem2;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The text field of a moment. Besides text it holds links: emoji (type 1), mentioned users
 * (type 16, their ids go with the post) and topics, each marked on its part of the text. The
 * link list follows the text as it is edited, with positions and lengths in UTF-8 bytes, as
 * EmojiParser writes them.
 */
public class MomentInputComponent extends EditText {
    public static final int REQUEST_MENTION = 0x4d01;
    public static final int REQUEST_TOPIC = 0x4d02;
    private static final int TYPE_EMOJI = 1;
    private static final int TYPE_USER = 16;
    /** Topics are sent as their "#name#" text; the mark only keeps them whole while editing. */
    private static final int TYPE_TOPIC = -1;

    public interface ContentChangeListener {
        void onContentChanged(Editable s);
    }

    /** Marks the text that one link covers. */
    private static final class LinkMark {
        final int type;
        final String param;
        final long userId;
        int length;

        LinkMark(int type, String param, long userId) {
            this.type = type;
            this.param = param;
            this.userId = userId;
        }
    }

    private final List<EmojiItem2> spans = new ArrayList<>();
    private ContentChangeListener changeListener;
    private Fragment fragment;
    private boolean spanUpdateLocked;

    public MomentInputComponent(Context context) {
        this(context, null);
    }

    public MomentInputComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!spanUpdateLocked) {
                    updateSpans(s);
                }
                if (changeListener != null) {
                    changeListener.onContentChanged(s);
                }
            }
        });
    }

    public void setChangeListener(ContentChangeListener listener) {
        this.changeListener = listener;
    }

    /** The fragment that opens the pickers and receives their results. */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /** While locked, edits leave the link list as it was set (used when restoring). */
    public void setSpanUpdateLocked(boolean locked) {
        this.spanUpdateLocked = locked;
    }

    /** The links of the text, in text order; the list itself, so restoring may fill it. */
    public List<EmojiItem2> getSpans() {
        return spans;
    }

    /** The links that are sent with the text: all but the topics. */
    public List<EmojiItem2> getSpansExcludingTopics() {
        List<EmojiItem2> result = new ArrayList<>();
        for (EmojiItem2 item : spans) {
            if (item.type != TYPE_TOPIC) {
                result.add(item);
            }
        }
        return result;
    }

    /** The users mentioned in the text, each once, in text order. */
    public ArrayList<Long> getMentionedUserIds() {
        ArrayList<Long> ids = new ArrayList<>();
        Editable text = getText();
        LinkMark[] marks = text.getSpans(0, text.length(), LinkMark.class);
        sortByStart(text, marks);
        for (LinkMark mark : marks) {
            if (mark.type == TYPE_USER && !ids.contains(mark.userId)) {
                ids.add(mark.userId);
            }
        }
        return ids;
    }

    public void insertEmoji(EmojiItem item) {
        SpannableString ss = EmojiParser.createResourceSpan(item.resId, "em");
        insertLink(ss, new LinkMark(TYPE_EMOJI, item.code, 0));
    }

    /** Deletes the character or the whole link before the cursor. */
    public void handleBackspace() {
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    /** Opens the contact picker; the picks come back through handleActivityResult. */
    public void openMentionPicker(boolean typed) {
        if (fragment != null) {
            SelectContactActivity.startFromFragment(fragment, REQUEST_MENTION);
        } else if (getContext() instanceof Activity) {
            SelectContactActivity.startFromActivity((Activity) getContext(), REQUEST_MENTION);
        }
    }

    public void openTopicPicker() {
        Intent intent = new Intent(getContext(), MomentTopicActivity.class);
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_TOPIC);
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(intent, REQUEST_TOPIC);
        }
    }

    /** Inserts what a picker returned: mentioned contacts or a topic. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_MENTION) {
            Serializable list = data.getSerializableExtra("data");
            if (list instanceof List) {
                for (Object contact : (List<?>) list) {
                    if (contact instanceof AppContact) {
                        insertMention(((AppContact) contact).f_userId, ((AppContact) contact).f_nickname);
                    } else if (contact instanceof Contact) {
                        insertMention(((Contact) contact).f_userId, ((Contact) contact).f_userName);
                    }
                }
            }
        } else if (requestCode == REQUEST_TOPIC) {
            // MomentTopicActivity answers the chosen topic as its text, wrapped in #
            String topic = data.getStringExtra("key");
            if (topic != null && topic.replace("#", "").length() > 0) {
                String name = topic.replace("#", "");
                insertLink(new SpannableString("#" + name + "#"), new LinkMark(TYPE_TOPIC, name, 0));
            }
        }
    }

    private void insertMention(long userId, String nickname) {
        JSONObject param = new JSONObject();
        try {
            param.put("userId", userId);
            param.put("nickname", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insertLink(new SpannableString("@" + nickname + " "), new LinkMark(TYPE_USER, param.toString(), userId));
    }

    private void insertLink(SpannableString text, LinkMark mark) {
        mark.length = text.length();
        text.setSpan(mark, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = Math.max(0, getSelectionStart());
        getText().insert(start, text);
    }

    /** Rebuilds the link list from the marks left in the text; a mark cut by an edit is gone. */
    private void updateSpans(Editable text) {
        LinkMark[] marks = text.getSpans(0, text.length(), LinkMark.class);
        sortByStart(text, marks);
        spans.clear();
        String plain = text.toString();
        for (LinkMark mark : marks) {
            int start = text.getSpanStart(mark);
            int end = text.getSpanEnd(mark);
            if (start < 0 || end <= start || end - start != mark.length) {
                text.removeSpan(mark);
                continue;
            }
            int byteStart = ChatUtil.getUtf8Length(plain.substring(0, start));
            int byteLength = ChatUtil.getUtf8Length(plain.substring(start, end));
            spans.add(new EmojiItem2(mark.type, byteStart, byteLength, mark.param));
        }
    }

    private static void sortByStart(final Editable text, LinkMark[] marks) {
        List<LinkMark> list = new ArrayList<>();
        Collections.addAll(list, marks);
        Collections.sort(list, new Comparator<LinkMark>() {
            @Override
            public int compare(LinkMark a, LinkMark b) {
                return Integer.compare(text.getSpanStart(a), text.getSpanStart(b));
            }
        });
        list.toArray(marks);
    }
}
