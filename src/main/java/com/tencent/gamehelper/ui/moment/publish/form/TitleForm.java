/*
 * Holds the required post title in a CEditText. The hint is followed by a red asterisk, and input
 * can be cut to a length limit set by the controller's config. A text watcher updates a
 * "typed/limit" counter and copies every edit into data.text. toJson returns null, so the title is
 * not written by this form's serializer and is passed on through data instead.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.publish.FormData;
import com.tencent.gamehelper.ui.moment.publish.PublishController;
import com.tencent.gamehelper.view.CEditText;

import org.json.JSONObject;

public class TitleForm extends BaseForm<FormData> {

    private CEditText titleEdit;
    private TextView inputNumText;

    public TitleForm(@NonNull Context context) {
        super(context);
    }

    @Override
    public void bindViews(PublishController it_controller) {
        super.bindViews(it_controller);
        titleEdit = (CEditText) findViewById(R.id.title_edit);
        inputNumText = (TextView) findViewById(R.id.input_num);
        // The hint is built from the string resource, followed by a red "*" that marks the field
        // as required.
        SpannableStringBuilder spanStr = new SpannableStringBuilder(context.getString(R.string.moment_title_hint));
        SpannableString star = new SpannableString("*");
        star.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanStr.append(star);
        titleEdit.setHint(spanStr);
        titleEdit.addTextChangedListener(textWatcher);
        // A limit is set only when titleMaxLength is positive. For example, 30 lets at most 30
        // characters be typed or pasted, and longer pastes are cut off. With 0 or no config, the
        // length is not limited.
        if (controller != null && controller.config != null && controller.config.titleMaxLength > 0) {
            titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(controller.config.titleMaxLength)});
        }
        // A fresh FormData is created at bind time so the watcher always has somewhere to store
        // the text. Any data set earlier is replaced.
        data = new FormData();
    }

    @Override
    public void showData(FormData it_data) {
        super.showData(it_data);
    }

    @Override
    public JSONObject toJson() {
        // The title is never serialized here; its text is available through data.text.
        return null;
    }

    @Override
    public int getFormType() {
        return FormData.Form.TITLE.value;
    }

    @Override
    protected boolean isOptional() {
        // Reports the title to BaseForm as a required form.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.title_form_layout;
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter shows the configured limit, for example "3/15", or "3/0" when the limit
            // is 0; without a controller or config, as bindViews allows, there is no counter.
            if (controller != null && controller.config != null) {
                inputNumText.setText(context.getString(R.string.text_input_num, s.length(), controller.config.titleMaxLength));
            }
            // Every edit, including text cut short by the length filter, is mirrored into
            // data.text, so data always holds the current title.
            if (data != null) {
                data.text = titleEdit.getText().toString();
            }
        }
    };
}
