package com.tencent.gamehelper.ui.moment.common;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.Callback;

/**
 * The comment box that slides up from the bottom: a text field and a send button. Sending
 * calls the callback with the typed text, the text to post and the images ("" when none) and
 * closes the box.
 */
public class SimpleInputComponent extends Dialog {
    private final EditText editText;
    private Callback callback;

    public SimpleInputComponent(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.simple_input_component);
        editText = (EditText) findViewById(R.id.simple_input_edit);
        findViewById(R.id.simple_input_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /** Images are not picked in this box; comments carry text only. */
    public void setImageInputEnabled(boolean enabled) {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    private void send() {
        String text = editText.getText().toString();
        if (callback != null) {
            callback.callback(text, text.trim(), "");
        }
        if (!TextUtils.isEmpty(text.trim())) {
            dismiss();
        }
    }
}
