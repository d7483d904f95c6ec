/*
 * Downloads a per-channel configuration file from a CDN path built from the channel name and
 * passes the downloaded text to the caller's listener. getConfig and isTestEnvironment read
 * key-value pairs from a static map.
 */
package com.tencent.wegame.common.config;

import com.tencent.common.threadutil.DirManager;
import com.tencent.wegame.common.downloader.Downloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SdsConfig {
	private static Map<String, String> values=new HashMap<>();
	public static boolean loaded=false;
	public static void download(String channel,final SdsListener listener){
		// The file is named after the channel and placed inside the directory that DirManager
		// supplies.
		File sdsFile = new File(DirManager.getSdsDir(),channel);
		
		String url="http://cdn.example/sds/"+channel;
		// Passing true selects the local-cache mode, so a cached copy may be used.
		Downloader downloader=Downloader.DownloaderFactory.create(url,true);
		downloader.downloadToFile(new Downloader.DownloadListener2<String>(){

			@Override
			public void onStart(String flag) {
			}

			@Override
			public void onProgress(String flag, float progress) {
			}
			
			@Override
			public void onComplete(String flag, Downloader.ResultCode resultCode, String xml) {
				// The listener is called for whatever result code arrives, and a null listener is
				// skipped.
				if(listener!=null)listener.onLoaded(xml);
			}
		},sdsFile);
	}
	
	public static String getConfig(String key) {
		return values.get(key);
	}
	
	public static boolean isTestEnvironment() {
		// The match ignores case, and a missing key yields null, which compares false.
		return "true".equalsIgnoreCase(getConfig("testEnvironment"));
	}
	
	public interface SdsListener {
		public void onLoaded(String xml);
	}
}
