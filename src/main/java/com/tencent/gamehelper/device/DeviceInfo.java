/*
 * Process-wide singleton that caches device and app details, owns three background loopers and
 * holds the login key (skey) used by other code. init(Context) stores the context and starts the
 * looper threads, and it must run before any getter that reads the context, since that field stays
 * null until then. Cached values use sentinels (empty string, 0, null, -1) to mean "not loaded",
 * so a lookup that fails leaves the sentinel and is retried on the next call. The skey is fetched
 * through SkeyUtil only when the current platform account has loginType 1, either synchronously or
 * on the TaskDispatcher.
 */
package com.tencent.gamehelper.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.webview.SkeyUtil;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class DeviceInfo {
	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly constructed
	 * object.
	 */
	private static volatile DeviceInfo instance;
	private Context context;
	private String imei;
	private String macAddress;
	/**
	 * 0 means not read yet; getDensityDpi fills it on first use.
	 */
	private int densityDpi = 0;
	private int[] screenSize;
	/**
	 * 0 means not computed, so a result of 0 is recomputed on every call.
	 */
	private long romSizeMb;
	private String versionName = "";
	/**
	 * -1 means not read; it stays -1 after a failed lookup, so getVersionCode retries next time.
	 */
	private int versionCode = -1;
	/**
	 * Set once getSkey has made its one synchronous refresh, so an empty key is not refetched on
	 * every call; resetSkey clears it.
	 */
	private boolean skeyRequested = false;

	/**
	 * These three loopers are set by init and stay null before it runs.
	 */
	private Looper gameToolLooper;
	private Looper netLooper;
	private Looper mainLooper;
	private Looper chatLooper;

	private String skey;

	private DeviceInfo() {

	}

	/**
	 * Double-checked locking: the lock is taken only while the instance is still null, and the
	 * second check stops two threads from both creating one.
	 */
	public static DeviceInfo getInstance() {
		if (instance == null) {
			synchronized (DeviceInfo.class) {
				if (instance == null) {
					instance = new DeviceInfo();
				}
			}
		}
		return instance;
	}

	public Looper getGameToolLooper() {
		return gameToolLooper;
	}

	public Looper getNetLooper() {
		return netLooper;
	}

	public Looper getChatLooper() {
		return chatLooper;
	}

	/**
	 * HandlerThread.getLooper waits until the thread has prepared its looper, so each looper field
	 * is non-null once init returns.
	 */
	public void init(Context context) {
		this.context = context;
		HandlerThread thread = new HandlerThread("game_tool");
		thread.start();
		gameToolLooper = thread.getLooper();

		//用于主线程
		mainLooper = Looper.getMainLooper();

		//用于网络请求
		thread = new HandlerThread("net_tool");
		thread.start();
		netLooper = thread.getLooper();

		thread = new HandlerThread("chatmsg");
		thread.start();
		chatLooper = thread.getLooper();
	}

	/**
	 * Retries the lookup while the cached value is empty. Any failure, such as a missing
	 * permission, is logged, and the "" + imei concatenation turns a null value into the text
	 * "null" instead of returning null.
	 */
	public String getImei() {
		try {
			if(TextUtils.isEmpty(imei)) {

				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				imei = telephonyManager.getDeviceId();
			}
		} catch (Throwable e) {
			TLog.e("TGTServer", "", e);
		}
		return "" + imei;
	}

	/**
	 * With no connection info the value becomes "unknow", which is not empty and is never looked
	 * up again. A null address is returned as "null" and retried on the next call.
	 */
	public String getMacAddress(){
		if(TextUtils.isEmpty(macAddress)) {
			WifiManager  wifiManager   = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if(wifiInfo == null){
				macAddress = "unknow";
			} else {
				macAddress = wifiInfo.getMacAddress();
			}
		}
		return ""+macAddress;
	}

	public int getDensityDpi() {
		if(densityDpi == 0){
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			densityDpi = dm.densityDpi;
		}
		return densityDpi;
	}

	/**
	 * The size is read once and cached, and the same array is returned each time, so a caller that
	 * writes to it changes the cached value.
	 */
	public int[] getScreenSize(){
		if(screenSize == null){
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			screenSize = new int[]{dm.widthPixels, dm.heightPixels};
		}
		return screenSize;
	}

	public String getModel(){
		return Build.MODEL;
	}

	//获取rom的内存大小，单位为mb
	@SuppressLint("NewApi")
	public long getRomSizeMb(){
		// Example: 64 GiB of total bytes is 68719476736 / 1024 / 1024 = 65536 MB. The older branch
		// multiplies two longs, so large disks do not overflow an int.
		if(romSizeMb == 0){
			File path = Environment.getDataDirectory();
			StatFs statFs = new StatFs(path.getPath());
			//4.3以上系统使用API直接获取
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				romSizeMb = statFs.getTotalBytes() / 1024 /1024;
			} else {
				long blockSize = statFs.getBlockSize();
				long blockCount = statFs.getBlockCount();
				romSizeMb = blockCount * blockSize / 1024 / 1024;
			}
		}
		return romSizeMb;
	}

	public String getCpuAbi(){
		// Joins the primary and secondary ABI with "$", e.g. "arm64-v8a$" when the second one is
		// empty.
		return Build.CPU_ABI + "$" + Build.CPU_ABI2;
	}

	/**
	 * An empty cache triggers a lookup; a null versionName from the package comes back as "null"
	 * and is retried later, because null counts as empty.
	 */
	public String getVersionName() {
		if(TextUtils.isEmpty(versionName)) {
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
						0);
				versionName = pi.versionName;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ""+versionName;
	}

	public int getVersionCode(){
		if(versionCode == -1) {
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
						0);
				versionCode = pi.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return versionCode;
	}

	public String getSdkVersion(){
		return "" + Build.VERSION.SDK_INT;
	}

	public String getOsVersion(){
		return Build.VERSION.RELEASE;
	}

	public String getPlatform(){
		return "android";
	}

	public String getBrand(){
		return Build.BRAND;
	}

	/**
	 * Static, and uses GameInitializer's context rather than the one given to init. It builds a
	 * text report of system memory and of every process whose name contains the package name. Any
	 * Throwable, including one from a null process list, returns the exception text instead of the
	 * report.
	 */
	public static String getMemoryInfoDump() {
		String result = "";
		try {
			StringBuilder stringBuilder = new StringBuilder("\n=========================MemoryInfo start=======================\n");
			ActivityManager am = (ActivityManager) GameInitializer.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
			//系统可用内存
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(memoryInfo);

			stringBuilder.append(" memoryInfo.availMem ").append(memoryInfo.availMem).append("\n");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				stringBuilder.append(" memoryInfo.totalMem ").append(memoryInfo.totalMem).append("\n");
			}

			stringBuilder.append(" memoryInfo.lowMemory ").append(memoryInfo.lowMemory).append("\n");
			stringBuilder.append(" memoryInfo.threshold ").append(memoryInfo.threshold).append("\n");

			//当前应用各进程内存使用情况
			List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
			// TreeMap lists the processes in ascending pid order; matching by name also picks up
			// the app's ":suffix" subprocesses.
			Map<Integer, String> pidMap = new TreeMap<>();
			for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcesses) {
				if(runningAppProcessInfo.processName.contains(GameInitializer.getInstance().getContext().getPackageName())){
					pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
				}
			}
			for (int pid : pidMap.keySet()) {
				int[] myMempid = new int[]{pid};
				Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(myMempid);
				for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
					stringBuilder.append(String.format(Locale.US, "** MEMINFO in pid %d [%s] **\n", pid, pidMap.get(pid)));
					stringBuilder.append(" pidMemoryInfo.getTotalPrivateDirty(): ").append(pidMemoryInfo.getTotalPrivateDirty()).append("\n");
					stringBuilder.append(" pidMemoryInfo.getTotalPss(): ").append(pidMemoryInfo.getTotalPss()).append("\n");
					stringBuilder.append(" pidMemoryInfo.getTotalSharedDirty(): ").append(pidMemoryInfo.getTotalSharedDirty()).append("\n");

					stringBuilder.append(" pidMemoryInfo.dalvikPrivateDirty: ").append(pidMemoryInfo.dalvikPrivateDirty).append("\n");
					stringBuilder.append(" pidMemoryInfo.dalvikPss: ").append(pidMemoryInfo.dalvikPss).append("\n");
					stringBuilder.append(" pidMemoryInfo.dalvikSharedDirty: ").append(pidMemoryInfo.dalvikSharedDirty).append("\n");

					stringBuilder.append(" pidMemoryInfo.nativePrivateDirty: ").append(pidMemoryInfo.nativePrivateDirty).append("\n");
					stringBuilder.append(" pidMemoryInfo.nativePss: ").append(pidMemoryInfo.nativePss).append("\n");
					stringBuilder.append(" pidMemoryInfo.nativeSharedDirty: ").append(pidMemoryInfo.nativeSharedDirty).append("\n");

					stringBuilder.append(" pidMemoryInfo.otherPrivateDirty: ").append(pidMemoryInfo.otherPrivateDirty).append("\n");
					stringBuilder.append(" pidMemoryInfo.otherPss: ").append(pidMemoryInfo.otherPss).append("\n");
					stringBuilder.append(" pidMemoryInfo.otherSharedDirty: ").append(pidMemoryInfo.otherSharedDirty).append("\n");

					// These stats need API 23. Runtime stats are appended once per process and end
					// without a newline.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						stringBuilder.append(" pidMemoryInfo.getMemoryStats(): ").append(pidMemoryInfo.getMemoryStats()).append("\n");

						Map<String, String> runtimeStats = Debug.getRuntimeStats();
						stringBuilder.append(" Debug.getRuntimeStats()：").append(runtimeStats.toString());
					}
				}

			}
			stringBuilder.append("\n=========================MemoryInfo end=======================\n");
			return stringBuilder.toString();
		} catch (Throwable e){
			result = e.toString();
		}

		return result;
	}

	public void resetSkey() {
		skey = "";
		skeyRequested = false;
	}

	/**
	 * Does nothing unless the platform account has loginType 1. Otherwise it clears the key right
	 * away and fetches it on TaskDispatcher. Until that finishes, getSkey sees an empty key with
	 * the flag cleared, so it may make its own synchronous fetch.
	 */
	public void refreshSkeyAsync() {
		if (isPlatformLogin()) {
			if (AccountMgr.getInstance().getPlatformAccountInfo() == null) {
				return;
			}
		} else {
			return;
		}
		resetSkey();
		TaskDispatcher.getInstance().post(new Runnable() {
			@Override
			public void run() {
				// Reads the account again on the worker thread; if the account was cleared in
				// between nothing is fetched.
				AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
				if (info == null) {
					return;
				}
				skey = SkeyUtil.getSkey(info.uin);
			}
		});
	}

	/**
	 * Fetches the key on the calling thread for a platform login; it returns early, leaving skey
	 * unchanged, when there is no account.
	 */
	public void refreshSkey() {
		if (isPlatformLogin()) {
			if (AccountMgr.getInstance().getPlatformAccountInfo() == null) {
				return;
			}
		} else {
			return;
		}
		skey = SkeyUtil.getSkey(AccountMgr.getInstance().getPlatformAccountInfo().uin);
	}

	/**
	 * Non-platform logins always get "". Otherwise an empty key causes one synchronous
	 * refreshSkey, and the flag stops repeat attempts until resetSkey, so the result can still be
	 * empty or null.
	 */
	public String getSkey() {
		String ret;
		if (!isPlatformLogin()) {
			ret =  "";
		} else {
			if (TextUtils.isEmpty(skey) && !skeyRequested) {
				Log.e("TGTServer", "skey isEmpty");
				refreshSkey();
				skeyRequested = true;
			}
			ret = skey;
		}
		return ret;
	}

	private boolean isPlatformLogin() {
		AccountMgr.PlatformAccountInfo currentInfo = AccountMgr.getInstance().getPlatformAccountInfo();
		// A missing account counts as loginType 0, so it is not a platform login.
		return (currentInfo == null? 0 : currentInfo.loginType) == 1;
	}
}
