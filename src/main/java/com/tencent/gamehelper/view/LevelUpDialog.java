/*
 * Level-up dialog whose title is a prefix string, a skin-coloured "Lv" plus the level name, and a
 * suffix string. The body text and an optional action come from a JSON string. Confirm dispatches
 * the action with the current game info, closes the dialog and toggles the MainActivity drawer
 * when the context is one. Without an action, only a recoloured cancel button remains.
 */
package com.tencent.gamehelper.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.skin.SkinManager;

import org.json.JSONObject;

public class LevelUpDialog extends Dialog {

    /**
     * Kept for string lookup, action dispatch and the MainActivity check.
     */
    private Context context;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView sureView;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.sure:
                    ButtonActionHandler.dispatchAction(context, AccountMgr.getInstance().getCurrentGameInfo(), levelInfo);
                    dismiss();
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).toggleDrawer();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Built from the JSON "param" object; it is left unchanged when a later call has no param.
     */
    private ButtonInfo levelInfo;

    public LevelUpDialog(@NonNull Context context) {
        super(context, R.style.loading_dialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_level_up);
        // The title id comes from the support design library's R class, not the app's.
        titleView = (TextView) findViewById(android.support.design.R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        cancelView = (TextView) findViewById(R.id.cancel);
        sureView = (TextView) findViewById(R.id.sure);
        cancelView.setOnClickListener(clickListener);
        sureView.setOnClickListener(clickListener);
    }

    /**
     * Does not show the dialog itself. Empty content returns before anything changes, and any
     * failure while building the views or parsing the JSON is swallowed, which can leave the title
     * filled in but the body unchanged.
     */
    public void showLevelUp(String lvName, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            // setText resets the title before appending, so repeated calls do not stack text.
            titleView.setText(context.getString(R.string.level_up_prefix));
            SpannableString spannableString = new SpannableString("Lv" + lvName);
            spannableString.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(context, 3)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.append(spannableString);
            titleView.append(context.getString(R.string.level_up_suffix));

            JSONObject contentJson = new JSONObject(content);
            contentView.setText(contentJson.optString("content"));

            JSONObject jsonObject = contentJson.optJSONObject("param");
            if (jsonObject != null) {
                levelInfo = new ButtonInfo(jsonObject);
            } else {
                // With no action, the confirm button and its divider are hidden and cancel takes
                // skin colour 3.
                sureView.setVisibility(View.GONE);
                cancelView.setTextColor(context.getResources().getColor(SkinManager.getInstance().getColorResId(3)));
                findViewById(R.id.function_divider).setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }

    }
}
