/*
 * Puts a "hot" or "recommended" icon in front of text, chosen by a tag string. The two icon spans
 * are built once per helper and reused by every call.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.IconSpan;

public class HotRecoIconHelper {

    private IconSpan hotSpan;

    private IconSpan recoSpan;


    public HotRecoIconHelper(Context context) {
        hotSpan = new IconSpan(context, R.drawable.moment_hot, 0, DisplayUtil.dp2px(context, 2));
        recoSpan = new IconSpan(context, R.drawable.moment_advice, 0, DisplayUtil.dp2px(context, 2));
    }

    public CharSequence appendTag(String tag, CharSequence baseText) {
        IconSpan span = spanFor(tag);
        // An unknown tag or empty text returns the input unchanged. Otherwise a single leading
        // space carries the icon: tag "hot" with "Title" gives " Title", with the icon on index 0.
        if (span != null && !TextUtils.isEmpty(baseText)) {
            SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder();
            spanStringBuilder.append(" ");
            spanStringBuilder.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStringBuilder.append(baseText);
            return spanStringBuilder;
        }

        return baseText;
    }

    private IconSpan spanFor(String tag) {
        if (TextUtils.equals("hot", tag)) {
            return hotSpan;
        } else if (TextUtils.equals("reco", tag)) {
            return recoSpan;
        }

        return null;
    }
}
