/*
 * A blue, non-underlined user-name span that opens the user's home page on click. It does this by
 * dispatching a type-10005 button action whose JSON parameter holds the user id. bind must be
 * called first. Clicks do nothing for non-positive ids or while the list is scrolling, and a long
 * press has no action.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.view.View;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLinkSpan extends CommentListItem {
    private Context context;
    private ContextWrapper wrapper;
    private long userId;
    private boolean pressed;

    public void bind(Context context, ContextWrapper wrapper, long userId) {
        // With no context given, bind falls back to the application context, so updateDrawState
        // can still resolve colors.
        if (context != null) {
            this.context = context;
        } else {
            this.context = GameInitializer.getInstance().getContext();
        }
        this.wrapper = wrapper;

        this.userId = userId;
    }

    @Override
    public void setPressed(boolean selected) {
        pressed = selected;
    }

    @Override
    public void onLongPress(View widget, Rect touchRect) {
        // Whether or not these checks pass, the method returns without acting.
        if (userId <= 0 || wrapper == null || wrapper.listScroll) {
            return;
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ContextCompat.getColor(context, R.color.feed_text_blue));
        ds.setUnderlineText(false);
        if (pressed) {
            ds.bgColor = ContextCompat.getColor(context, R.color.info_item_pressed);
        } else {
            ds.bgColor = ContextCompat.getColor(context, R.color.transparent);
        }
    }

    @Override
    public void onClick(View widget) {
        // A null wrapper does not block the click; only a wrapper that reports scrolling does.
        if (userId <= 0 || (wrapper != null && wrapper.listScroll)) {
            return;
        }
        ButtonInfo buttonInfo = new ButtonInfo();
        buttonInfo.type = 10005;
        buttonInfo.uri = "com.tencent.gamehelper.ui.personhomepage.HomePageActivity";
        try {
            JSONObject params = new JSONObject();
            params.put("userId", userId);
            buttonInfo.param = params;
        } catch (JSONException e) {
            TLog.printStackTrace(e);
            // If the parameter cannot be built, nothing is dispatched.
            return;
        }
        // Dispatch needs the host activity resolved from the widget; without one the click is
        // dropped.
        Activity activity = ViewUtils.getActivity(widget);
        if (activity == null) {
            return;
        }

        ButtonActionHandler.dispatchAction(activity, AccountMgr.getInstance().getCurrentGameInfo(), buttonInfo);
    }
}
