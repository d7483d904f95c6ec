/*
 * Fetches a React Native bundle archive on a background task and keeps an unpacked copy in the
 * bundle's cache directory. upgradeBundle sends the stored Last-Modified value as
 * If-Modified-Since and then branches on the status code. On 304 it reuses the local zip, on 404
 * it deletes the local copies, and on 200 it downloads to a temporary file, checks that it opens
 * as a zip, swaps it in and unpacks it. The dates and the bundle checksums both live in the shared
 * BundleInfoCache, keyed by URL and by bundle name. Results reach the caller through
 * UpgradeCallback.
 */
package com.tencent.rn.update;

import android.content.Context;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.webview.ZipHelper;
import com.tencent.rn.base.BundleInfo;
import com.tencent.rn.base.BundleInfoCache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads RN bundle archives, skipping unchanged ones via If-Modified-Since,
 * and unpacks them into the local bundle cache.
 */
public class RNUpgradeManager {
	/**
	 * One client serves every upgradeBundle call made through the singleton.
	 */
	private final OkHttpClient httpClient = new OkHttpClient();

	private Context context;
	private BundleInfoCache cacheStore;
	private static RNUpgradeManager instance = null;

	private RNUpgradeManager() {
		this.context = MainApplication.getMainApplication();
		cacheStore = BundleInfoCache.getInstance(this.context);
	}

	public final static RNUpgradeManager getInstance() {
		if (null == instance) {
			instance = new RNUpgradeManager();
		}
		return instance;
	}

	/**
	 * Reasons passed to onStatus: USE_CACHE and NO_CACHE say whether an older unpacked bundle
	 * exists, NO_NET is sent when offline, and HTTP_NOT_FOUND follows a 404.
	 */
	public enum StatusCode {
		HTTP_NOT_MODIFIED,
		USE_CACHE,
		NO_CACHE,
		HTTP_NOT_FOUND,
		NO_NET
	}

	/**
	 * onUpdated carries a usable bundle path, with notModified true after a 304 and false after a
	 * fresh 200 download; onStatus covers the other outcomes, with localPath null when nothing is
	 * on disk.
	 */
	public interface UpgradeCallback {
		void onUpdated(boolean notModified, String localPath);
		void onStatus(StatusCode code, String msg, String localPath);
	}

	/**
	 * A file counts as valid when ZipFile can open it; the handle is closed straight away in the
	 * finally block.
	 */
	static boolean isZipValid(File file) {
		boolean isValid = true;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(file);
		} catch (IOException e) {
			isValid = false;
		} finally {
			try {
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (IOException e) {}
		}
		return isValid;
	}

	/**
	 * Returns false without calling ZipHelper when the archive is missing, so callers may pass a
	 * path that does not exist.
	 */
	public static boolean unzipBundle(String src, String dstDir) {
		if (!new File(src).exists()) {
			return  false;
		}
		return ZipHelper.unzip(src, dstDir);
	}

	/** Tells the page that the bundle in the cache, if there is one, is what it gets. */
	private static void reportCache(UpgradeCallback callback, File cacheFile, int code) {
		// The HTTP status goes into msg as text, or 0 when no response arrived, so the page can
		// see what led to the fallback.
		if (callback!=null) {
			if (cacheFile.exists()) {
				callback.onStatus(StatusCode.USE_CACHE, "" + code, cacheFile.getAbsolutePath());
			} else {
				callback.onStatus(StatusCode.NO_CACHE, "" + code,null);
			}
		}
	}

	public void upgradeBundle(final BundleInfo info, final UpgradeCallback callback) {
		TaskDispatcher.getInstance().post(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				String lastModified = null;
				// For a cache dir /x/b the archive is /x/b.zip and the unpacked files live in
				// /x/b; the presence of cacheFile marks a usable bundle.
				File zipFile = new File(info.getCacheDir() + ".zip");
				File bundleDir = new File(info.getCacheDir());
				File cacheFile = new File(info.getCachePath());

				String ifModifiedSince = "";
				// The stored date is sent only when a non-empty archive is on disk; otherwise the
				// header stays empty, so a 304 cannot point at a missing zip.
				if (zipFile.exists() && zipFile.length() > 0) {
					ifModifiedSince = cacheStore.readString(info.getHttpUrl());
				}
				// Offline with an unpacked bundle, the task reports it and ends; failing that, the
				// archive is unpacked and reported, but that branch does not return, so the
				// request below is still tried.
				if (!com.tencent.net.NetworkUtil.isNetworkAvailable(context)) {
					if (cacheFile.exists() && callback != null) {
						callback.onStatus(StatusCode.NO_NET, "无网络", cacheFile.getAbsolutePath());
						return;
					} else if (zipFile.exists() && unzipBundle(zipFile.getAbsolutePath(), info.getCacheDir()) && callback != null) {
						callback.onStatus(StatusCode.NO_NET, "", info.getCachePath());
					}
				}
				TLog.i("RNUpgradeManager", "begin to download bundle:" + info.getHttpUrl() + ", ifModifiedSince:" + ifModifiedSince);
				Request request = new Request.Builder()
						.url(info.getHttpUrl())
						.addHeader("If-Modified-Since", ifModifiedSince)
						.build();
				try {
					Response response = RNUpgradeManager.this.httpClient.newCall(request).execute();
					code = response.code();
					if (code==200) {
						lastModified = response.header("Last-Modified");
					}
					TLog.i("RNUpgradeManager", "response code:" + response.code() + "， lastModified:" + lastModified + ", length:" + response.header("Content-Lenght"));
					switch (code) {
						case 304: /* not modified */
							// A 304 means the zip on disk is current; it is unpacked again only
							// when the bundle file is gone, after the directory is cleared so no
							// partial files remain.
							if(!new File(info.getCachePath()).exists()){
								boolean ret;
								ret = FileUtil.deleteDir(new File(info.getCacheDir()));
								ret = unzipBundle(zipFile.getAbsolutePath(), info.getCacheDir());
								if (!ret) {
									TLog.e("RNUpgradeManager", "unzip bundle to dir " + info.getCacheDir() + " failed");
								}
							}
							if (callback != null) {
								callback.onUpdated(true, cacheFile.getAbsolutePath());
							}
							break;
						case 404:
							boolean deleteDir = FileUtil.deleteDir(new File(info.getCacheDir()));
							boolean deleteBundle = FileUtil.deleteFile(zipFile.getAbsolutePath());
							TLog.w("RNUpgradeManager", "remote bundle does not exist , delete local cache; " +
									"delete dir " + info.getCacheDir() + (deleteDir ? " success;" : " failed:") +
									" delete dir " + zipFile.getAbsolutePath() + (deleteBundle ? " success;" : " failed:"));
							if (callback != null) {
								callback.onStatus(StatusCode.HTTP_NOT_FOUND, "" + code, null);
							}
							break;
						case 200:
							// The download streams into a timestamped sibling such as
							// /x/b_<millis>.zip, so the current archive stays intact until the new
							// one proves valid.
							File download = new File(info.getCacheDir() + "_" + System.currentTimeMillis() + ".zip");
							InputStream is = new BufferedInputStream(response.body().byteStream());
							FileOutputStream os = new FileOutputStream(download);

							byte[] buffer = new byte[4096];
							for (int r = 0; (r = is.read(buffer)) != - 1;) {
								os.write(buffer, 0, r);
							}

							os.flush();
							os.close();

							boolean bundleValid = isZipValid(download);
							TLog.i("RNUpgradeManager", "download ok , path:" + download.getAbsolutePath() + " size :" + download.length() + ", bundle dir" +
									(bundleDir.exists() ? " exist, will delete it" : " not exist"));
							// On a corrupt download the old zip and directory are kept and
							// lastModified is nulled, so the finally block records no date for
							// content that was never saved.
							if (!bundleValid) {
								TLog.w("RNUpgradeManager", "download file corrupt, skip clean old cache");
								download.delete();
								lastModified = null;
								reportCache(callback, cacheFile, code);
								return;
							}
							if (bundleDir.exists() && !FileUtil.deleteDir(bundleDir)) {
								TLog.w("RNUpgradeManager", "delete bundle unzip dir failed, " + bundleDir);
							}

							if (zipFile.exists()) {
								zipFile.delete();
							}

							boolean success = download.renameTo(zipFile);
							if (success) {
								download.delete();
							} else {
								TLog.e("RNUpgradeManager", "rename tmp bundle to " + zipFile.getName() + (success ? " success" : " failed"));
							}
							// If unpacking fails, the stored date is cleared, so the next call
							// sends an empty If-Modified-Since and downloads in full instead of
							// getting a 304 for a bundle that was never unpacked.
							success = unzipBundle(zipFile.getAbsolutePath(), info.getCacheDir());
							if (!success) {
								cacheStore.storeString(info.getHttpUrl(), null);
								lastModified = null;
								if (callback != null) {
									callback.onStatus(StatusCode.NO_CACHE, "" + code, null);
								}
								break;
							}
							//Store cache checksum
							String md5 = FileUtil.getFileMd5(cacheFile);
							// The MD5 of the unpacked bundle file is keyed by bundle name, not by
							// URL.
							cacheStore.putChecksum(info.getName(), md5);
							TLog.i("RNUpgradeManager", "update bundle " + cacheFile + "'s md5 " + md5);
							if (callback != null) {
								callback.onUpdated(false, cacheFile.getAbsolutePath());
							}
							break;
						default:
							reportCache(callback, cacheFile, code);
					}
				} catch (IOException e) {
					TLog.i("RNUpgradeManager", "", e);
					// a failed transfer clears the stored Last-Modified
					lastModified = "";
					reportCache(callback, cacheFile, code);
				} finally {
					// This runs on every path, including the early returns; an IOException after a
					// 200 stores the empty string set in the catch.
					if (code == 200 && null != lastModified) {
						cacheStore.storeString(info.getHttpUrl(), lastModified);
					}
				}
			}
		});
	}

}
