/*
 * Shows update notes and download progress, then lets the user install, open the download in a
 * browser or retry. It has two panels: a download view with a progress bar, percent text and speed
 * text, and a retry view that showRetry swaps in. The install button stays disabled until
 * showInstallReady. Negative and positive clicks go to the OnDownloadClickListener passed to
 * setClickListener, while browser and retry clicks go to the OnDownloadActionListener passed to
 * setActionListener.
 */
package com.tencent.gamehelper.update;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

public class DownloadDialog extends Dialog implements View.OnClickListener {

    private TextView progressText;
    private TextView speedText;
    private Button installButton;
    private View downloadView;
    private View retryView;
    private ScrollView infoScrollView;
    private TextView infoText;
    private ProgressBar progressBar;

    private OnDownloadActionListener clickListener;
    private OnDownloadClickListener actionListener;

    /**
     * Height limit for the notes area, read from a dimension resource; setUpdateInfo caps the
     * scroll view at this height.
     */
    private float maxInfoHeight;
    /**
     * Value from the last showRetry call, handed back through onRetry when the retry button is
     * pressed.
     */
    private int retryArg;

    public DownloadDialog(Context context) {
        super(context, R.style.loading_dialog);

        setContentView(R.layout.dialog_update_download);
        bindViews();

        Resources resources = context.getResources();
        maxInfoHeight = resources.getDimension(R.dimen.scrollbar_maxheight);
    }

    private void bindViews() {
        Button negativeBtn = ((Button)findViewById(R.id.btnNegative));
        negativeBtn.setOnClickListener(this);

        installButton = ((Button) findViewById(R.id.btnPositive));
        // Disabled until showInstallReady, so install can't be pressed while the download is
        // running.
        installButton.setEnabled(false);
        installButton.setOnClickListener(this);

        Button openBrowserButton = ((Button) findViewById(R.id.btnOpenBrowser));
        openBrowserButton.setOnClickListener(this);

        Button retryBtn = ((Button) findViewById(R.id.btnRetry));
        retryBtn.setOnClickListener(this);

        progressBar = ((ProgressBar)findViewById(R.id.pbDownload));
        progressText = (TextView)findViewById(R.id.tvDownloadProgress);
        speedText = (TextView)findViewById(R.id.tvDownloadSpped);
        infoText = (TextView)findViewById(R.id.tvUpdateInfo);
        infoScrollView = (ScrollView)findViewById(android.support.design.R.id.scrollView);

        retryView = findViewById(R.id.download_retry_view);
        downloadView = findViewById(R.id.download_view);
    }

    public interface OnDownloadClickListener {
        void onNegativeClick();
        void onPositiveClick();
    }

    public interface OnDownloadActionListener {
        void onOpenBrowser();
        void onRetry(int arg);
    }

    @Override
    public void onClick(View v) {
        // Every button except retry dismisses the dialog; retry swaps the panels back to the
        // download view and keeps the dialog open.
        switch (v.getId()) {
            case R.id.btnNegative:
                if (actionListener != null) {
                    actionListener.onNegativeClick();
                }
                dismiss();
                break;
            case R.id.btnPositive:
                if (actionListener != null) {
                    actionListener.onPositiveClick();
                }
                dismiss();
                break;
            case R.id.btnOpenBrowser:
                if (clickListener != null) {
                    clickListener.onOpenBrowser();
                }
                dismiss();
                break;
            case R.id.btnRetry:
                retryView.setVisibility(View.GONE);
                downloadView.setVisibility(View.VISIBLE);
                if (clickListener != null) {
                    clickListener.onRetry(retryArg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Measures the text at most as wide as the view, or the screen width when the view has no
     * width yet (e.g. before layout), with unlimited height. Taller text gets a scroll view fixed
     * at maxInfoHeight, and shorter text lets the scroll view wrap it.
     */
    public void setUpdateInfo(String infoStr) {
        infoText.setText(infoStr);
        int maxWidth = infoText.getWidth() > 0 ? infoText.getWidth() : getContext().getResources().getDisplayMetrics().widthPixels;
        infoText.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = infoText.getMeasuredHeight();
        if (measuredHeight > maxInfoHeight) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)maxInfoHeight);
            infoScrollView.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            infoScrollView.setLayoutParams(params);
        }
    }

    /**
     * progress is a fraction: 0.25 shows 25.00% and sets the bar to a quarter of its max, which is
     * 25 when max is 100; speed is shown with two decimals in K/s.
     */
    public void updateProgress(double progress, double speed) {
        speedText.setText(String.format("%.2f", speed) + "K/s");
        progressText.setText(String.format("%.2f", progress*100) + "%");
        progressBar.setProgress((int)(progress*progressBar.getMax()));
    }

    /**
     * Hides the progress widgets and enables the install button with the install label.
     */
    public void showInstallReady() {
        installButton.setEnabled(true);
        installButton.setText(getContext().getString(R.string.install));
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        speedText.setVisibility(View.GONE);
    }

    /**
     * Swaps to the retry panel and stores arg for the later onRetry callback.
     */
    public void showRetry(int arg) {
        retryArg = arg;
        retryView.setVisibility(View.VISIBLE);
        downloadView.setVisibility(View.GONE);
    }

    public void setClickListener(OnDownloadClickListener listener) {
        this.actionListener = listener;
    }

    public void setActionListener(OnDownloadActionListener listener) {
        this.clickListener = listener;
    }
}
