/*
 * Base dialog that, each time it is shown, reports a "common_share" event carrying ShowOut=true
 * through StatReporter, using the context passed to its constructor.
 */
package com.tencent.wegame.common.share;

import android.app.Dialog;
import android.content.Context;

import com.tencent.wegame.common.analytics.StatReporter;

import java.util.Properties;

@Deprecated
public class ShareDialog extends Dialog
{
    private static final String TAG = "devuser|" + ShareDialog.class.getSimpleName();

    private Context context;

    @Override
    public void show()
    {
        super.show();

        // The event is sent after super.show() returns.
        reportShowEvent();
    }

    private void reportShowEvent()
    {
        Properties p = new Properties();
        p.put("ShowOut", true);
        StatReporter.trackEvent(context, "common_share", p);
    }

    protected ShareDialog(Context context)
    {
        super(context);
        this.context = context;
    }
}
