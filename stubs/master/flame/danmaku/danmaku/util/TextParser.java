// Stand-in for DanmakuFlameMaster's TextParser (not served): builds a text from runs, each with its own
// size (px) and colour, and puts it into a TextView.
package master.flame.danmaku.danmaku.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextParser {
    private final SpannableStringBuilder text = new SpannableStringBuilder();

    /** Adds a run; a null or empty run adds nothing. flags are span flags beyond the default. */
    public TextParser append(String run, int textSize, int color, int flags) {
        if (run != null && run.length() > 0) {
            int start = text.length();
            text.append(run);
            text.setSpan(new AbsoluteSizeSpan(textSize), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE | flags);
            text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE | flags);
        }
        return this;
    }

    public void parse(TextView view) {
        view.setText(text);
    }
}
