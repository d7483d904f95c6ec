/*
 * Drives an in-app upgrade flow. showUpdateDialog offers install, re-download, cancel or a browser
 * link, depending on whether the package at the URL is fully downloaded and on the mandatory flag.
 * Its buttons lead to checkNetworkThenDownload, startWifiAutoDownload or exitApp.
 * checkNetworkThenDownload picks a toast, a confirmation dialog or startDownload based on the
 * network type, and startDownload runs a foreground download inside a DownloadDialog whose buttons
 * install, pause or quit. startWifiAutoDownload runs a silent background download guarded by a
 * static flag and records it in preferences that showUpdateDialog later reads to relabel its
 * buttons; the setters should be called before showing, since dialogs and downloaders read these
 * fields when built or clicked.
 */
package com.tencent.gamehelper.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

public class UpdateHelper
{
	/**
	 * Values held in action[0] that decide what the update dialog's negative button does:
	 * postpone, re-download, or quit.
	 */
	private final int stateNone = 0;
	private final int stateInstall = 1;
	private final int stateDownload = 2;
	/**
	 * When true the update dialog is not cancellable, and without a finished download its negative
	 * button quits the app.
	 */
	private boolean mandatory;
	private String savePath;
	private Activity activity;
	private Context appContext;
	/**
	 * Only 1 and 2 are compared: 1 makes the download dialog's negative button exit the app, 2
	 * relabels that button and adds extra stat reports on install.
	 */
	private int updateMode;
	/**
	 * Static so that only one background Wi-Fi download runs across all instances; it is set when
	 * that download is created and cleared by its success, error or segments-done callbacks.
	 */
	private static boolean sDownloading = false;

	/**
	 * Without an activity, showUpdateDialog and startDownload return immediately, so this form
	 * only suits startWifiAutoDownload.
	 */
	public UpdateHelper()
	{
		appContext = GameInitializer.getInstance().getContext();
	}

	public UpdateHelper(Activity activity)
	{
		this.activity = activity;
		appContext = GameInitializer.getInstance().getContext();
	}

	public void setMandatory(boolean mandatory)
	{
		this.mandatory = mandatory;
	}

	public void setUpdateMode(int updateMode)
	{
		this.updateMode = updateMode;
	}

	public void setSavePath(String savePath)
	{
		this.savePath = savePath;
	}

	/**
	 * The md5 argument is passed on through checkNetworkThenDownload into startDownload's version
	 * parameter, where it is reported as the target version.
	 */
	public void showUpdateDialog(String info, final String url, final String md5)
	{
		if (activity == null)
			return;

		//1，已下载，安装
		//2，之前下载过但没有安装，重新下载
		//3，之前没有下载过，界面显示
		final int action[] = {stateNone};
		// Ready only if the progress store marks the URL finished and the downloader also reports
		// the file as downloaded; either check alone is not enough.
		boolean isApkReady = DownloadProgressStore.getInstance().isFinished(url) && AppDownloader.isApkDownloaded(url);

		final UpdatedDialog dialog = new UpdatedDialog(activity);
		dialog.setCancelable(!mandatory);
		dialog.setUpdateInfo(info);
		dialog.setNegativeEnabled(mandatory);
		TextView tvNegative = dialog.findViewById(R.id.btnNegative);
		TextView tvPositive = dialog.findViewById(R.id.btnPositive);

		// Example: a finished file with isWifiAutoDownload set, as left by a background download,
		// shows the data-saving upgrade and cancel labels and keeps stateNone, so cancel only
		// postpones; otherwise the buttons read install and re-download with stateInstall.
		if (isApkReady) {
			tvNegative.setText(appContext.getString(R.string.re_download));
			//按两个逻辑分
			boolean flag = GlobalPrefs.getInstance().getBoolean2("isWifiAutoDownload");
			if (flag) {
				tvPositive.setText("省流量升级");
				tvNegative.setText("取消");
				action[0] = stateNone;
			} else {
				tvPositive.setText(appContext.getString(R.string.install));
				tvNegative.setText(appContext.getString(R.string.re_download));
				action[0] = stateInstall;
			}
		} else if (!mandatory) {
			tvNegative.setText(appContext.getString(R.string.cancel));
			action[0] = stateNone;
		} else {
			// Mandatory update without a ready file: the negative button quits the app.
			action[0] = stateDownload;
		}

		final boolean apkReady = isApkReady;
		dialog.setUpdateListener(new UpdatedDialog.OnUpdateClickListener()
		{
			@Override
			public void onPositiveClick()
			{
				// The NEW_TASK flag is required because the installer intent is started from the
				// application context rather than from an activity.
				if (apkReady) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse("file://" + AppDownloader.getSavePath(url)), "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					appContext.startActivity(intent);
					GameStatReporter.reportNicknameEvent();
					dialog.dismiss();
				} else {
					checkNetworkThenDownload(info, url, md5);
				}
			}

			@Override
			public void onNegativeClick()
			{
				// Clearing the stored progress and deleting the file before downloading again
				// makes the next readiness check and the downloader start from scratch.
				if (action[0] == stateInstall) {//重新下载
					dialog.dismiss();
					DownloadProgressStore.getInstance().remove(url);
					FileUtil.deleteFile(AppDownloader.getSavePath(url));
					checkNetworkThenDownload(info, url, md5);
				} else if (action[0] == stateDownload) {//退出app
					GlobalPrefs.getInstance().remove2("KEY_UPDATE_DELAY");
					exitApp();
				} else {
					if (action[0] == stateNone) {
						long millis = System.currentTimeMillis();
						GlobalPrefs.getInstance().putLong2("KEY_UPDATE_DELAY", millis);
					} else {
						GlobalPrefs.getInstance().remove2("KEY_UPDATE_DELAY");
					}
					dialog.dismiss();
					// A dismissed prompt without a finished file falls back to a background
					// download, which only begins if the WIFI_AUTO_UPDATE preference is 1.
					if (!apkReady) {
						startWifiAutoDownload(url);
					}
				}
			}

			@Override
			public void onJumpToWebClick()
			{
				// Opens the update URL itself in an external handler, as an alternative to the
				// in-app download.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
				dialog.dismiss();
			}
		});
		// A dialog needs a live activity window, so nothing is shown while the activity is
		// finishing.
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * 判断网络，启动下载
	 */
	private void checkNetworkThenDownload(final String info, final String url, final String md5)
	{
		// Type 0 is treated as offline and only toasts; type 2 asks for confirmation with the
		// network_warning_2g text first; any other value downloads at once.
		int networkType = NetTools.getInstance().getNetworkType();
		if (networkType == 0) {
			TGTToast.showToast(R.string.network_unavaliable);
		}else if (networkType == 2) {
			if (activity != null) {
				CustomDialogFragment cdf = new CustomDialogFragment();
				cdf.setTitle(appContext.getString(R.string.tips));
				cdf.setContent(appContext.getString(R.string.network_warning_2g));
				cdf.setConfirmListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						//后台下载
						startDownload(info, url, md5);
					}
				});
				// The cast requires the activity to be a BaseActivity, otherwise it throws
				// ClassCastException.
				cdf.show(((BaseActivity) activity).getSupportFragmentManager(), "show_download_choose");
			}
		} else {
			//后台下载
			startDownload(info, url, md5);
		}
	}

	/**
	 * The downloader is only started on Wi-Fi, but both preference flags are set either way, so a
	 * later showUpdateDialog sees isWifiAutoDownload as true.
	 */
	public void startWifiAutoDownload(final String url) {
		boolean flag = GlobalPrefs.getInstance().getInt2("WIFI_AUTO_UPDATE") == 1;
		if (flag && !sDownloading) {//WIFI自动下载，防止在下载更新包的时候重复启动下载
			sDownloading = true;
			final AppDownloader downloader = new AppDownloader(appContext, 1, url, savePath, true);
			downloader.setRefreshListener(new AppDownloader.DownloadRefreshListener() {
				@Override
				public void onDownloadSuccess() {//下载完成
					Log.i("vicluo", "onFinished");
					sDownloading = false;
					// Clears the stored progress for url and records state 1, the same pair of
					// calls the foreground download makes on success.
					downloader.unregisterNetworkReceiver();
					DownloadProgressStore.getInstance().remove(url);
					DownloadProgressStore.getInstance().setState(url, 1);

					GlobalPrefs.getInstance().putBoolean2("startWifiAutoDownload", false);
				}

				@Override
				public void onError(int error) {
					// Any end of the download, including errors, frees the guard so a later call
					// can start again.
					sDownloading = false;
				}

				@Override
				public void onSegmentsDone() {
					sDownloading = false;
				}

				@Override
				public void updateProgress(double webSize, double downloadSize) {

				}
			});
			if (NetworkUtil.isWifi(appContext)) {//如果当前是wifi网络才启动下载
				Log.i("vicluo", "wifi startDownload");
				downloader.startDownload();
			}

			GlobalPrefs.getInstance().putBoolean2("isWifiAutoDownload", true);
			GlobalPrefs.getInstance().putBoolean2("startWifiAutoDownload", true);
		}
	}

	/**
	 * 启动下载任务
	 */
	private void startDownload(final String info, final String url, final String version)
	{
		// Without an activity there is no window for the progress dialog, so nothing is
		// downloaded.
		if (activity == null) {
			return;
		}
		//关掉后台的wifi下载
		appContext.sendBroadcast(new Intent("ACTION_STOP_WIFI_AUTO_DOWNLOAD"));
		// Clearing both flags, after broadcasting a stop to any background download, makes later
		// prompts for a finished file offer install rather than the data-saving label.
		GlobalPrefs.getInstance().putBoolean2("isWifiAutoDownload", false);
		GlobalPrefs.getInstance().putBoolean2("startWifiAutoDownload", false);

		final AppDownloader downloader = new AppDownloader(appContext, 2, url, savePath, false);
		final DownloadDialog dialog = new DownloadDialog(activity);
		// In mode 2 the negative button reads back, and pressing it only pauses and dismisses.
		if (updateMode == 2) {
			TextView tvNegative = dialog.findViewById(R.id.btnNegative);
			tvNegative.setText(appContext.getString(R.string.back));
		}
		// Locked while downloading; onError makes the dialog cancellable so the user can leave
		// after a failure.
		dialog.setCancelable(false);
		dialog.setUpdateInfo(info);
		dialog.setClickListener(new DownloadDialog.OnDownloadClickListener()
		{
			@Override
			public void onPositiveClick()
			{
				try {
					downloader.installApk();
					GameStatReporter.reportVersionChange(DeviceInfo.getInstance().getVersionName(), version);
					if (updateMode == 2) {
						GameStatReporter.reportEvent20307();
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					TGTToast.showToast(R.string.install_err);
					if (updateMode == 2) {
						GameStatReporter.reportEvent20308();
					}
				}
			}

			@Override
			public void onNegativeClick()
			{
				downloader.pauseDownload();
				dialog.dismiss();
				// Mode 1 quits after pausing, so a forced update cannot be skipped from this
				// dialog.
				if (updateMode == 1) {//1:强制更新  2:非强制更新
					exitApp();
				}
			}
		});
		dialog.setActionListener(new DownloadDialog.OnDownloadActionListener()
		{
			@Override
			public void onRetry(int taskType)
			{
				// When offline, retry re-shows the retry state and toasts instead of restarting
				// the download.
				if (!NetworkUtil.isNetworkAvailable(appContext)) {
					dialog.showRetry(taskType);
					TGTToast.showToast(R.string.network_unavaliable);
					return;
				} else {
					downloader.restartDownload();
				}
			}

			@Override
			public void onOpenBrowser()
			{
				downloader.openDownloadUrl();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialogInterface)
			{
				// Every dismissal, including the negative button's, pauses the download and
				// unregisters the downloader's network receiver so it does not outlive the dialog.
				downloader.pauseDownload();
				downloader.unregisterNetworkReceiver();
			}
		});
		downloader.setRefreshListener(new AppDownloader.DownloadRefreshListener()
		{
			@Override
			public void onDownloadSuccess()
			{
				dialog.showInstallReady();
				GameStatReporter.reportVersionUpdateDone(url);
				DownloadProgressStore.getInstance().remove(url);
				DownloadProgressStore.getInstance().setState(url, 1);
			}

			@Override
			public void onError(int taskType)
			{
				int error;
				// Example: taskType 2 shows the network-unavailable text; any other value, such as
				// 1, shows the generic download error.
				switch (taskType) {
					case 2:
						error = R.string.network_unavaliable;
						break;
					default:
						error = R.string.download_err;
						break;
				}
				TGTToast.showToast(error);
				dialog.showRetry(taskType);
				dialog.setCancelable(true);
			}

			@Override
			public void onSegmentsDone()
			{
				TGTToast.showToast(R.string.download_cancel);
			}

			@Override
			public void updateProgress(double webSize, double downloadSize)
			{
				dialog.updateProgress(webSize, downloadSize);
			}
		});
		// The dialog is shown before the download starts so the first progress callbacks have a
		// visible dialog to update.
		dialog.show();
		downloader.startDownload();
		GameStatReporter.reportVersionUpdateStart(url);
	}

	private void exitApp()
	{
		// Removes pending handler messages with what 1, then finishes the activity if it is
		// MainActivity, otherwise kills the whole process.
		GameInitializer.getInstance().getHandler().removeMessages(1);
		if (activity instanceof MainActivity) {
			activity.finish();
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
