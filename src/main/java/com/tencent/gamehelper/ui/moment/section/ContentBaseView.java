/*
 * Base class for feed content sections. The constructor sets the layout margins and builds a
 * shared ellipsis suffix: an ellipsis string followed by a label in blue. bindData(Activity, ...)
 * stores the host activity and ContextWrapper, and raises the truncation limit for sourceType 3.
 * openMomentDetail uses both to start the single-moment screen.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.SingleMomentActivity2;
import com.tencent.gamehelper.ui.moment.common.HotRecoIconHelper;
import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;

public abstract class ContentBaseView<T> extends SectionView<T> {

    /**
     * The default truncation length, in characters, used by subclasses. It is raised to 600 for
     * sourceType 3 and never lowered again on a later bind.
     */
    protected int maxLength = 200;

    protected HotRecoIconHelper spanHelper;

    /**
     * Built once per view and appended to every truncated text. The appended copy carries the
     * color span with it.
     */
    protected SpannableStringBuilder ellipsisText = new SpannableStringBuilder();

    protected ContextWrapper contextWrapper;

    public ContentBaseView(Context context) {
        super(context);

        initSpanHelper(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only the left and top margins are set, from dimension resources rounded to whole pixels.
        params.setMargins(Math.round(context.getResources().getDimension(R.dimen.feed_shift_ml)), Math.round(context.getResources().getDimension(R.dimen.feed_content_mt)), 0, 0);
        setLayoutParams(params);
        ellipsisText
                .append(context.getString(R.string.feed_ellipsis));
        // The start position is recorded after the first string, so only the second string gets
        // the blue color.
        int start = ellipsisText.length();
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.feed_text_blue));
        ellipsisText.append(context.getString(R.string.feed_ellipsis_text));
        ellipsisText.setSpan(blueSpan, start, ellipsisText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void bindData(Activity activity, MomentMessageCenter msgCenter, ContextWrapper contextWrapper) {

        hostActivity = activity;
        this.contextWrapper = contextWrapper;
        if (this.contextWrapper.sourceType == 3) {
            maxLength = 600;
        }
    }

    private void initSpanHelper(Context context) {
        spanHelper = new HotRecoIconHelper(context);
    }

    /**
     * Requires a prior bindData(Activity, ...), because it uses hostActivity and contextWrapper.
     * It passes the scene, the game id and the feed id to the detail screen.
     */
    protected void openMomentDetail(int gameId, long feedId) {
        Intent intent = new Intent(hostActivity, SingleMomentActivity2.class);
        intent.putExtra("scene", contextWrapper.scene);
        intent.putExtra("feedGameId", gameId);
        intent.putExtra("feedId", feedId);
        hostActivity.startActivity(intent);
    }
}
