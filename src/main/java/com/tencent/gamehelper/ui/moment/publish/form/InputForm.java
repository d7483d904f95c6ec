/*
 * Holds the post body: a MomentInputComponent that can contain emoji, link spans and mentioned
 * users. Both a tap on the editor and the editor gaining focus go to the controller's
 * formActionListener.onInputClick. toJson splits the editor content into plain text, serialized
 * link ranges and a comma-joined list of mentioned users. collectFormData copies the raw text into
 * a FormData of type RICH_TEXT. The base class is used as a raw type, so data is cast wherever it
 * is used.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem2;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.moment.MomentInputComponent;
import com.tencent.gamehelper.ui.moment.publish.FormData;
import com.tencent.gamehelper.ui.moment.publish.PublishController;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InputForm extends BaseForm {

    private MomentInputComponent editor;


    public InputForm(@NonNull Context context) {
        super(context);
    }

    public InputForm(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InputForm(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindViews(PublishController it_controller) {
        super.bindViews(it_controller);
        editor = (MomentInputComponent) findViewById(R.id.input_form_edit);
        editor.setOnClickListener(editClickListener);
        // Focus is requested before the focus listener is attached, so gaining focus at bind time
        // does not call onInputClick.
        editor.requestFocus();
        editor.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus, for example by tabbing into the editor, has the same effect as a
                // tap. Losing focus does nothing.
                if (hasFocus) {
                    requestInputFocus();
                }
            }
        });
    }

    public void showData(FormData it_data) {
        super.showData(it_data);
    }

    @Override
    public JSONObject toJson() {
        String text = editor.getText().toString();
        // The same span list is used twice: it is removed from the text and it is serialized as
        // "links".
        List<EmojiItem2> tpics = editor.getSpansExcludingTopics();
        String textWithEmojis = EmojiParser.normalizeAndRemoveRanges(text, tpics);
        String lingks = EmojiParser.serializeEmojiRanges(tpics);
        // The form is left out only when no text remains and there are no spans. A body made only
        // of links still produces output.
        if (TextUtils.isEmpty(textWithEmojis) && tpics.size() == 0) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", getFormType());
            jsonObject.put("text", textWithEmojis);
            jsonObject.put("links", lingks);
            // Mentioned ids are joined with commas; for example, [101, 202, 303] becomes
            // "101,202,303". The key is left out when nobody is mentioned.
            List userIds = editor.getMentionedUserIds();
            if (userIds != null && userIds.size() > 0) {
                // The first id seeds the builder and the loop starts at 1, so the result has no
                // leading or trailing comma.
                StringBuilder sb = new StringBuilder("" + userIds.get(0));
                for (int i = 1; i < userIds.size(); i++) {
                    sb.append(",").append(userIds.get(i));
                }
                jsonObject.put("atUserList", sb.toString());
            }
        } catch (JSONException e) {
            // If a put fails, the object as filled so far is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public int getFormType() {
        return FormData.Form.RICH_TEXT.value;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.input_form;
    }

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The only view registered with this listener is the editor, so this switch matches
            // only its id.
            switch (v.getId()) {
                case R.id.input_form_edit:
                    requestInputFocus();
                    break;
            }
        }
    };


    /**
     * A FormData of type RICH_TEXT is created the first time this runs. On every call, text is
     * overwritten with the editor's raw content, spans included, unlike the normalized text that
     * toJson writes.
     */
    public FormData collectFormData() {
        if (data == null) {
            data = new FormData();
            ((FormData) data).type = FormData.Form.RICH_TEXT;
        }
        ((FormData) data).text = editor.getText().toString();
        return (FormData) data;
    }

    @Override
    public void showData(Object data) {
        // This override of the raw base method casts and hands off to the FormData overload above.
        // Null passes through; any other type throws ClassCastException.
        showData((FormData) data);
    }

    @Override
    public Object getFormData() {
        // Reading the form data also refreshes it, because collectFormData writes the current
        // editor text into data.
        return collectFormData();
    }

    private void requestInputFocus() {
        // Without a controller and its formActionListener, taps and focus changes do nothing, and
        // the editor is not refocused either.
        if (controller != null && controller.formActionListener != null) {
            controller.formActionListener.onInputClick(editor);
            editor.requestFocus();
        }
    }
}
