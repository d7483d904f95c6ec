/*
 * Full-width confirmation dialog pinned to the top of the screen that gives one yes or no answer
 * to a ShareConfirmListener. The constructor sets the layout, wires the cancel and confirm buttons
 * and, on KitKat and later, makes the status and navigation bars translucent. Each button reports
 * its answer and then dismisses. Dismissal itself reports false, but notifyResult clears the
 * listener after its first call, so each setListener gives at most one result.
 */
package com.tencent.gamehelper.ui.personhomepage.view.smobaview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.gamehelper.pubgm.R;

public class SmobaBattleShareConfirmDialog extends Dialog implements DialogInterface.OnDismissListener
{
    private ShareConfirmListener listener = null;

    public SmobaBattleShareConfirmDialog(Activity context)
    {
        super(context, R.style.smoba_dialog);
        // The content must be set before initViews, which looks up the buttons inside it.
        setContentView(R.layout.smoba_battle_share_top);
        initViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            try
            {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            catch (Exception e)
            {
            }
        }
    }

    public void setListener(ShareConfirmListener listener)
    {
        this.listener = listener;
    }

    private void initViews()
    {
        findViewById(R.id.btn_share_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                notifyResult(false);
                // dismiss fires onDismiss, but the listener is already cleared, so no second false
                // arrives.
                SmobaBattleShareConfirmDialog.this.dismiss();
            }
        });

        findViewById(R.id.btn_share_confirm).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                notifyResult(true);
                SmobaBattleShareConfirmDialog.this.dismiss();
            }
        });
        setOnDismissListener(this);

        // Widens the window to full width and pins it to the top; touches outside do not close it.
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.TOP);
        window.setAttributes(wl);
        setCanceledOnTouchOutside(false);

    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Covers closings other than the buttons, such as the back key, and reports them as a
        // refusal.
        notifyResult(false);
    }

    private void notifyResult(boolean ok)
    {
        if (listener != null)
        {
            listener.onResult(ok);
        }
        // Cleared after any call, so a reused dialog needs setListener again before it can report.
        listener = null;
    }

    public interface ShareConfirmListener
    {
        void onResult(boolean ok);
    }
}
