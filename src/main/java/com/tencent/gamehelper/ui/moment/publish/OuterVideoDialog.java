/*
 * Lets the user paste an outer video link, resolves it on the server and hands the result back.
 * Tapping insert runs parseLink: the text is checked as a URL and sent in a VideoInfoNetScene, and
 * on success the returned image, vid and url plus the original link are packed into a FormData.
 * Updates from the network callback are posted to the GameInitializer handler, where the dialog
 * dismisses itself and passes the data to the OnVideoParsedListener. The tip line under the input
 * shows support notes, progress, success or the error text, and falls back to the notes whenever
 * the field becomes empty.
 */
package com.tencent.gamehelper.ui.moment.publish;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.VideoInfoNetScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.skin.SkinManager;

import org.json.JSONObject;

public class OuterVideoDialog extends Dialog {

    private Context context;

    private TextView insertButton;

    private TextView tipsView;

    private EditText linkInput;

    private FormData parsedData;

    private OnVideoParsedListener listener;

    public OuterVideoDialog(@NonNull Context context) {
        super(context, R.style.loading_dialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.outer_video_dialog);
        insertButton = (TextView) findViewById(R.id.insert_link);
        tipsView = (TextView) findViewById(R.id.link_tips);
        linkInput = (EditText) findViewById(R.id.link_input);

        insertButton.setOnClickListener(clickListener);
        linkInput.addTextChangedListener(textWatcher);

        showSupportNotes();

        findViewById(R.id.cancel).setOnClickListener(clickListener);
        findViewById(R.id.clear).setOnClickListener(clickListener);
    }

    public void setListener(OnVideoParsedListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the tip line to the notes text in c4, then appends the link name string colored c9
     * over its whole length.
     */
    private void showSupportNotes() {
        tipsView.setTextColor(context.getResources().getColor(R.color.c4));
        tipsView.setText(context.getString(R.string.link_support_notes));
        SpannableString span = new SpannableString(context.getString(R.string.tx_video_link));
        // EXCLUSIVE_INCLUSIVE makes text later inserted at the span's end take the c9 color too.
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c9)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tipsView.append(span);
    }

    private void showTip(int colorRes, String msg) {
        tipsView.setTextColor(context.getResources().getColor(colorRes));
        tipsView.setText(msg);
    }

    /**
     * Enabled uses skin color 3 and disabled uses c4, so the label color follows the button state.
     */
    private void setInsertEnabled(boolean enabled) {
        insertButton.setEnabled(enabled);
        int colorRes = enabled ? SkinManager.getInstance().getColorRes(3) : R.color.c4;
        insertButton.setTextColor(context.getResources().getColor(colorRes));
    }

    private void parseLink() {
        String input = linkInput.getText().toString();
        // An empty field only toasts; a non-empty invalid URL shows the invalid tip in place and
        // sends no request.
        if (TextUtils.isEmpty(input)) {
            TGTToast.showToast(R.string.moment_publish_url_input_tips);
        } else {
            if (!JsonUtils.isValidUrl(input)) {
                showTip(R.color.c9, context.getString(R.string.link_invalid));
                return;
            }
            // parsedData is reset before each request and filled again only on a successful reply.
            parsedData = null;
            int colorRes = SkinManager.getInstance().getColorRes(3);
            showTip(colorRes, context.getString(R.string.link_parsing));
            final String link = linkInput.getText().toString();
            VideoInfoNetScene scene = new VideoInfoNetScene(1, link);
            scene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject response, Object extra) {
                    if (errType == 0 && errCode == 0) {
                        if (response != null) {
                            JSONObject data = response.optJSONObject("data");
                            parsedData = new FormData();
                            parsedData.imageUrl = data.optString("imageUrl");
                            parsedData.vid = data.optString("vid");
                            parsedData.url = data.optString("url");
                            parsedData.outerUrl = link;
                            // Tip, dismiss and listener call run as one posted task, so the
                            // listener receives the data after the dialog has been dismissed.
                            GameInitializer.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    int colorRes = SkinManager.getInstance().getColorRes(3);
                                    showTip(colorRes, context.getString(R.string.link_parse_success));
                                    dismiss();
                                    if (listener != null && parsedData != null) {
                                        listener.onVideoParsed(parsedData);
                                    }
                                }
                            });
                        }
                    } else {
                        // Failure shows errMsg both in the tip line and as a toast; a null errMsg
                        // appears as the text "null" because of the string concatenation.
                        GameInitializer.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                showTip(R.color.c9, "" +errMsg);
                            }
                        });
                        TGTToast.showToast("" + errMsg);
                    }
                }
            });
            SceneCenter.getInstance().send(scene);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.insert_link:
                    parseLink();
                    break;
                case R.id.cancel:
                    dismiss();
                    break;
                // Emptying the field also makes the text watcher restore the support notes.
                case R.id.clear:
                    linkInput.setText("");
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only the change to an empty field is handled; typing leaves the last tip in place.
            if (editable.length() == 0) {
                showSupportNotes();
            }
        }
    };

    // Parses the entered link and enables the insert button on success
    private Runnable parseRunnable = new Runnable() {
        @Override
        public void run() {
            parsedData = null;
            int colorRes = SkinManager.getInstance().getColorRes(3);
            showTip(colorRes, context.getString(R.string.link_parsing));
            final String link = linkInput.getText().toString();
            VideoInfoNetScene scene = new VideoInfoNetScene(1, link);
            scene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject response, Object extra) {
                    if (errType == 0 && errCode == 0) {
                        if (response != null) {
                            JSONObject data = response.optJSONObject("data");
                            parsedData = new FormData();
                            parsedData.imageUrl = data.optString("imageUrl");
                            parsedData.vid = data.optString("vid");
                            parsedData.url = data.optString("url");
                            parsedData.outerUrl = link;
                            GameInitializer.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    setInsertEnabled(true);
                                    showTip(SkinManager.getInstance().getColorRes(3),
                                            context.getString(R.string.link_parse_success));
                                }
                            });
                        }
                    } else {
                        GameInitializer.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                insertButton.setEnabled(false);
                                showTip(R.color.c9, "" + errMsg);
                            }
                        });
                        TGTToast.showToast("" + errMsg);
                    }
                }
            });
            SceneCenter.getInstance().send(scene);
        }
    };

    public interface OnVideoParsedListener {
        void onVideoParsed(FormData formData);
    }

}
