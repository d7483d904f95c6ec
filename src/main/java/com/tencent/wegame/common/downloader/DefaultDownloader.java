/*
 * Fetches one URL over HTTP with Apache HttpClient, using entries kept by CacheManager, and
 * reports results through DownloadListener2 callbacks. Text downloads (loadWithMode,
 * downloadFileAsync) first report any non-empty cached body as FROM_LOCAL. They then run
 * performDownload on the thread pool, which sends conditional headers built from the cache entry,
 * reads the body into a string and reports SUCCESS, an error code, or nothing when the body is
 * unchanged. fetch is a blocking file download that can resume from a ".bak" temp file through a
 * Range header, writing bytes via saveRemoteResponse and downloadWithKnownLength. The active
 * request and stream are kept in fields so stop() can abort them, and each read loop polls the
 * canceled flag.
 */
package com.tencent.wegame.common.downloader;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.thread.ThreadPoolManager;
import com.tencent.wegame.common.utils.HashUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class DefaultDownloader implements Downloader {

	/**
	 * No-op listener that fetch substitutes for a null callback, so later onStart, onProgress and
	 * onComplete calls need no null checks.
	 */
	private static final Downloader.DownloadListener2<?> emptyCallback = new Downloader.DownloadListener2() {
		@Override
		public void onStart(String url) {
		}

		@Override
		public void onProgress(String url, float pos) {
		}

		@Override
		public void onComplete(String url, Downloader.ResultCode resultCode, Object data) {

		}
	};

	/**
	 * Shared by all instances and read by each createHttpClient call as the connection-manager
	 * wait, connect and socket-read timeout, in milliseconds (20000 is 20 s).
	 */
	public static int timeoutMillis = 20000;

	private static final String logTag = DefaultDownloader.class.getSimpleName();

	/**
	 * Target of every request; cache lookups also use it, except where resolveUrl picks customUrl
	 * instead.
	 */
	protected final String url;

	/**
	 * readResponseBody stores a downloaded text body in the cache only while this is true.
	 */
	protected boolean cacheEnabled = true;

	/**
	 * Fallback charset for decoding a text body when decodeResponse gets no result from the
	 * response headers and bytes.
	 */
	protected String charset = "utf8";

	/**
	 * Controls only whether performDownload asks for gzip; readResponseBody unzips whenever the
	 * response declares gzip, whatever this flag says.
	 */
	private boolean gzipEnabled = true;
	
	/**
	 * Raw value sent as an extra Cookie header by both request builders when non-empty.
	 */
	private String cookieHeader = null;

	/**
	 * When non-empty, resolveUrl uses this instead of url as the cache key; the request itself
	 * still goes to url.
	 */
	private String customUrl;

	private DownloadMode downloadMode;

	/**
	 * Each pair is joined into a single "name=value; " Cookie header by the request builders.
	 */
	private ArrayList<NameValuePair> cookies;
	
	/**
	 * Each entry is copied as a request header onto GET and POST requests.
	 */
	private Map<String, String> extraHeaders;

	/**
	 * Held so abortAndClose, and therefore stop(), can abort the request from another thread.
	 */
	private HttpRequestBase currentRequest = null;

	/**
	 * Response stream of the current download, held so abortAndClose can close it and unblock a
	 * pending read.
	 */
	private InputStream currentStream = null;

	/**
	 * Set by stop(); the entry methods reset it before starting. Read loops end when it is true
	 * and the outcome is reported as CANCEL.
	 */
	private boolean canceled = false;

	/**
	 * Modification time of the cached file most recently read, or null when no cached file was
	 * found.
	 */
	private Date lastModifiedDate;

    /**
     * Current write position in the temp file during downloadWithKnownLength, set to -1 once the
     * file is complete; saveRemoteResponse records it as the resume point when that method throws.
     */
    private long downloadOffset = 0;

    /**
     * When true, downloadWithKnownLength writes a cache entry with the current offset at each
     * progress tick, so a later fetch with allowResume can continue from there.
     */
    private boolean saveProgress = false;

    /**
     * ONLY_FROM_LOCAL makes loadWithMode read only the cache and makes fetch go straight to its
     * cache fallback. ONLY_FROM_NET skips the early FROM_LOCAL report and the digest comparison.
     * Only USER_CACHE adds conditional revalidation headers.
     */
    public enum DownloadMode {
		/**
		 * 从宿主缓存读取，不足则从宿主网络下载
		 */
		USER_CACHE,

		/**
		 * 从网络下载
		 */
		ONLY_FROM_NET,

		/**
		 * 从宿主缓存读取
		 */
		ONLY_FROM_LOCAL,
	}

	/**
	 * performDownload sends GET via buildGetRequest, and for DOWN_LOAD_TYPE_POS sends POST with
	 * the path argument as the string body.
	 */
	public static enum DownLoadType{
		/**
		 * 用于下载
		 */
		DOWN_LOAD_TYPE_GET,
		/**
		 * 用于上传
		 */
		DOWN_LOAD_TYPE_POS,
	}

	/**
	 * A null charset becomes "utf8", so decodeResponse always has a non-null fallback.
	 */
	public DefaultDownloader(String url, DownloadMode downloadMode,
			boolean cacheEnabled, String charset) {
		this.url = url;
		this.downloadMode = downloadMode;
		this.cacheEnabled = cacheEnabled;
		this.charset = charset;
		if (this.charset == null)
			this.charset = "utf8";
	}

	/**
	 * Changes only the cache key used by resolveUrl; requests are still sent to url.
	 */
	@Override
	public void setUrl(String url) {
		this.customUrl = url;
	}
	
	public void setGzipEnabled(boolean enabled) {
	    gzipEnabled = enabled;
	}

	/**
	 * Stores the argument as the raw Cookie header value and clears the name/value cookie list.
	 */
	@Override
	public void setSavePath(String filePath) {
		this.cookieHeader = filePath;
		this.cookies = null;
	}

	/**
	 * Sets saveProgress, the periodic saving of resume offsets; cacheEnabled is left unchanged.
	 */
	@Override
	public void setCacheEnabled(boolean saveProgress) {
		this.saveProgress = saveProgress;
	}

	@Override
	public String getUrl() {
		return url;
	}

	/**
	 * Sends a POST whose body is the path string; the text result arrives through listener.
	 */
	@Override
	public void downloadToPath(final Downloader.DownloadListener2<String> listener,final String path){
		canceled = false;
		loadWithMode(listener, DownLoadType.DOWN_LOAD_TYPE_POS,path);
	}

	/**
	 * Uses a GET; the cache lookup runs on the calling thread and the network request on the
	 * high-priority pool, with targetFile passed on as the file for readResponseBody to cache
	 * into.
	 */
	@Override
	public void downloadToFile(DownloadListener2<String> listener,
			File targetFile) {
		canceled = false;
		downloadFileAsync(listener, targetFile, DownLoadType.DOWN_LOAD_TYPE_GET,null);
	}

	/**
	 * In ONLY_FROM_LOCAL mode, onStart runs on the caller's thread and the cached body is
	 * delivered from the pool, with an empty or missing body reported as ERROR. Otherwise all of
	 * the work runs on the high-priority pool.
	 */
	private void loadWithMode(final Downloader.DownloadListener2<String> listener, final DownLoadType downLoadType, final String path){
		if (downloadMode == DownloadMode.ONLY_FROM_LOCAL) {
			listener.onStart(url);
			ThreadPoolManager.getInstance().post((new Runnable() {
				@Override
				public void run() {
					String body = readCachedContent();
					Downloader.ResultCode resultCode = TextUtils.isEmpty(body) ? Downloader.ResultCode.ERROR
							: Downloader.ResultCode.FROM_LOCAL;
					listener.onComplete(url, resultCode, body);
				}
			}));
		} else {
			ThreadPoolManager.getInstance().postHighPriority(new Runnable() {
				@Override
				public void run() {
					// The cache key follows resolveUrl, so a customUrl set through setUrl decides
					// which entry is read.
					String cacheKey = resolveUrl();
					lastModifiedDate = null;

					File targetFile = null;

					CacheManager.ExpireData expData = null;
					CacheManager cacheManager = CacheManager.getInstance();
					if (cacheManager != null) {
						expData = cacheManager.getExpireData(cacheKey);
						if (expData != null) {
							targetFile = new File(expData.filePath);
						}
					}

					String cachedBody = null;
					if (targetFile != null && targetFile.exists()) {
						lastModifiedDate = new Date(targetFile.lastModified());
						cachedBody = Utils.readFileAsString(targetFile, "utf8");
					}
					// Delivers the cached copy before the network result; performDownload then
					// stays silent if the server content turns out identical.
					if (listener != null && !TextUtils.isEmpty(cachedBody)
							&& downloadMode != DownloadMode.ONLY_FROM_NET) {
						listener.onComplete(getUrl(),
								Downloader.ResultCode.FROM_LOCAL, cachedBody);
					}
					// Drops any request or stream this instance still holds before issuing a new
					// one.
					abortAndClose();
					final CacheManager.ExpireData exp;
					final String body;
					// The entry and the body are passed on only as a pair. When either is missing,
					// performDownload sends no conditional headers and reports a fresh 200 as
					// SUCCESS.
					if (cachedBody == null || expData == null) {
						exp = null;
						body = null;
					} else {
						exp = expData;
						body = cachedBody;
					}
					performDownload(listener, getUrl(), exp, cacheKey, body,
							null, downLoadType, path);
				}
			});
		}
	}

	/**
	 * Does the same work as the network branch of loadWithMode, except that the cache read happens
	 * synchronously on the caller's thread; targetFile is the file read when no cache entry
	 * exists.
	 */
	private void downloadFileAsync(final DownloadListener2<String> listener,
			final File targetFile, final DownLoadType downLoadType,final String path) {
		final String cacheKey = resolveUrl();
		lastModifiedDate = null;

		File localFile = targetFile;

		CacheManager.ExpireData expData = null;
		CacheManager cacheManager = CacheManager.getInstance();
		if (cacheManager != null) {
			expData = cacheManager.getExpireData(cacheKey);
			if (expData != null) {
				// A cache entry's recorded path takes precedence over targetFile for reading the
				// cached body.
				localFile = new File(expData.filePath);
			}
		}

		String cachedBody = null;
		if (localFile != null && localFile.exists()) {
			lastModifiedDate = new Date(localFile.lastModified());
			cachedBody = Utils.readFileAsString(localFile, "utf8");
		}
		if (listener != null && !TextUtils.isEmpty(cachedBody)
				&& downloadMode != DownloadMode.ONLY_FROM_NET) {
			listener.onComplete(getUrl(),
					Downloader.ResultCode.FROM_LOCAL, cachedBody);
		}
		abortAndClose();
		final CacheManager.ExpireData exp;
		final String body;
		if (cachedBody == null || expData == null) {
			exp = null;
			body = null;
		} else {
			exp = expData;
			body = cachedBody;
		}

		ThreadPoolManager.getInstance().postHighPriority(new Runnable() {
			@Override
			public void run() {
				performDownload(listener, getUrl(), exp, cacheKey, body,
						targetFile, downLoadType,path);
			}
		});
	}
	
	/**
	 * Runs on the calling thread and delivers all callbacks there. It aborts any earlier request,
	 * resets canceled, calls onStart, adds a Range or conditional headers taken from the cache
	 * entry, executes the request, and then branches on the status code.
	 */
	@Override
	public void fetch(File targetFile, boolean allowResume, final DownloadListener2<File> callback)
			throws IOException {
		abortAndClose();
		canceled = false;
		
		DownloadListener2<File> listener = callback;
		if (listener == null)
			listener = (DownloadListener2) emptyCallback;
		final long startTime = System.currentTimeMillis();

		try {
			listener.onStart(url);
			
			// Throwing sends control to the catch block, which serves the cached file if one
			// exists and reports ERROR otherwise.
			if (downloadMode == DownloadMode.ONLY_FROM_LOCAL) {
                throw new RuntimeException("Get url from local");
            }

			HttpClient client = createHttpClient();
			HttpGet request = new HttpGet(url);
			currentRequest = request;

			// Stays 0 unless applyRangeHeader actually added a Range header.
			long continueDownloadOffset = 0;
			File cacheFile = null;

			CacheManager cacheManager = CacheManager.getInstance();
			if (cacheManager != null) {
				CacheManager.ExpireData expData = cacheManager.getExpireData(url);
				if (expData != null) {

					// resume download get file content by range.
					if (allowResume) {
						continueDownloadOffset = applyRangeHeader(request,
								expData);
						TLog.i(logTag,
								"downloadBySyn(): continueDownaloadOffset = "
										+ continueDownloadOffset);
					}

					// user cache header to get file content
					if (continueDownloadOffset <= 0 && downloadMode == DownloadMode.USER_CACHE) {
						cacheFile = applyCacheHeaders(request, expData);
					}
				}
			}
			HttpResponse response = client.execute(request);
			int httpResultCode = response.getStatusLine().getStatusCode();
			// A 304 means the cached file is still current; it is copied onto targetFile when the
			// paths differ, then reported as FROM_LOCAL.
			if (httpResultCode == 304) { // use cache file
				if (!targetFile.equals(cacheFile)) {
					Utils.copyFile(cacheFile, targetFile, true);
				}
				listener.onComplete(url, ResultCode.FROM_LOCAL, targetFile);
			} else if (httpResultCode != 200 && httpResultCode != 206) { // return error
				throw new IOException("download fail, status code = " + httpResultCode);
			} else { // download from net or cache
			    
			    long continueDownloadStart = 0;
			    // Example: the temp file holds 1000 bytes (httpRange 1000). On a 206 reply,
			    // writing starts at byte 1000; on a 200 reply, the full body is written from byte
			    // 0.
			    if (httpResultCode == 206) { // continue download
			        continueDownloadStart = continueDownloadOffset;
			    } else if (continueDownloadOffset > 0) { // server return 200 but client resume download, download from start
			        continueDownloadOffset = 0;
			    }
			    TLog.i(logTag, "downloadBySyn(): start download at offset  = " + continueDownloadStart);
			    
				HttpEntity httpEntity = response.getEntity();
				if (httpEntity != null) {
					long len = httpEntity.getContentLength();
				}
				saveRemoteResponse(response, targetFile, listener, continueDownloadStart);
			}
			return;
        } catch (Exception ex) {
            if (ex instanceof SocketTimeoutException) {
            }
            ex.printStackTrace();
            
            if (canceled) {
                listener.onComplete(url, ResultCode.CANCEL, null);
            } else {
                // check cache file, if exist return it
                CacheManager cacheManager = CacheManager.getInstance();
                if (cacheManager != null && 
                        (downloadMode == DownloadMode.USER_CACHE || downloadMode == DownloadMode.ONLY_FROM_LOCAL)) {
                    File cacheFile = cacheManager.getCachedFile(url);
                    if (cacheFile != null && cacheFile.exists()) {
                        listener.onComplete(url, ResultCode.FROM_LOCAL, cacheFile);
                        return;
                    }
                }
                
                listener.onComplete(url, ResultCode.ERROR, null);
            }
		}
	}

	/**
	 * Sets canceled first so the read loops stop, then aborts the request and closes the stream so
	 * a blocked read returns.
	 */
	@Override
	public synchronized void stop() {
		canceled = true;
		abortAndClose();
	}

	/**
	 * Example: cookies [a=1, b=2] become "Cookie: a=1; b=2; ", and a non-empty cookieHeader is
	 * added as a second Cookie header. The data string becomes the body with the library's default
	 * charset; if encoding fails the error is printed and the request is sent without a body.
	 */
	private HttpPost buildPostRequest(String url, String data) {
		HttpPost postRequest = new HttpPost(url);
		if (cookies != null && cookies.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (NameValuePair nv : cookies) {
				sb.append(nv.getName());
				sb.append("=");
				sb.append(nv.getValue());
				sb.append("; ");
			}
			postRequest.addHeader("Cookie", sb.toString());
		}
		if (!TextUtils.isEmpty(cookieHeader)) {
			postRequest.addHeader("Cookie", cookieHeader);
		}
		if (extraHeaders != null) {
			Iterator<Entry<String, String>> it =  extraHeaders.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> e = it.next();
				postRequest.addHeader(e.getKey(), e.getValue());
			}
		}
		try {
			StringEntity requestEntity = new StringEntity(data);
			postRequest.setEntity(requestEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return postRequest;
	}

	/**
	 * Adds the same Cookie and extra headers as buildPostRequest, but no body.
	 */
	private HttpGet buildGetRequest(String url) {
		HttpGet getRequest = new HttpGet(url);
		if (cookies != null && cookies.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (NameValuePair nv : cookies) {
				sb.append(nv.getName());
				sb.append("=");
				sb.append(nv.getValue());
				sb.append("; ");
			}
			getRequest.addHeader("Cookie", sb.toString());
		}
		if (!TextUtils.isEmpty(cookieHeader)) {
			getRequest.addHeader("Cookie", cookieHeader);
		}
		if (extraHeaders != null) {
			Iterator<Entry<String, String>> it =  extraHeaders.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> e = it.next();
				getRequest.addHeader(e.getKey(), e.getValue());
			}
		}
		return getRequest;
	}

	/**
	 * Looks up the entry by url rather than resolveUrl. Returns null when there is no manager, no
	 * entry, or no file at the recorded path.
	 */
	private String readCachedContent() {
		String cachedBody = null;

		File localFile = null;

		CacheManager cacheManager = CacheManager.getInstance();
		CacheManager.ExpireData expData = null;
		if (cacheManager != null) {
			expData = cacheManager.getExpireData(url);
			if (expData != null) {
				localFile = new File(expData.filePath);
			}
		}

		if (localFile != null && localFile.exists()) {
			lastModifiedDate = new Date(localFile.lastModified());
			cachedBody = Utils.readFileAsString(localFile, "utf8");
		}
		return cachedBody;
	}

	/**
	 * A 200 reply is read into body and compared with cachedBody by digest: equal content gives
	 * FROM_LOCAL, different content gives SUCCESS. A 304 gives FROM_LOCAL. Any other status leaves
	 * ERROR with body still equal to the cached body. Timeouts map to TIMEOUT.
	 */
	private void performDownload(final DownloadListener2<String> listener,
			final String url, final CacheManager.ExpireData expData, final String cacheKey,
			final String cachedBody, final File targetFile, final DownLoadType downLoadType,String filePath) {
		HttpUriRequest request;
		int resultCode = -1;

		Downloader.ResultCode result = Downloader.ResultCode.ERROR;

		// starts as the cached body and is replaced once the new body is read
		String body = cachedBody;

		final long startTime = System.currentTimeMillis();

		try {
			listener.onStart(url);

			HttpClient httpClient = createHttpClient();

			if (expData != null) {
				Log.v("Downloader", "download lastModified = "
						+ expData.lastModified + " , url = " + url);
			}

			if (DownLoadType.DOWN_LOAD_TYPE_GET == downLoadType) {
				HttpGet getRequest = buildGetRequest(url);
				request = getRequest;

				if (gzipEnabled)
					getRequest.addHeader("Accept-Encoding", "gzip");

				currentRequest = getRequest;

				CacheManager cacheManager = CacheManager.getInstance();
				// Revalidation headers are sent only in USER_CACHE mode with an existing cache
				// file; an entry whose file has gone is removed under cacheKey so it is not used
				// again.
				if (cacheManager != null && downloadMode == DownloadMode.USER_CACHE
						&& expData != null) {
					if (new File(expData.filePath).exists()) {

						getRequest.addHeader("Cache-Control", "max-age=0");

						if (!isEmptyString(expData.lastModified)) {
							getRequest.addHeader("If-Modified-Since",
									expData.lastModified);
						}

						if (!isEmptyString(expData.etag)) {
							getRequest.addHeader("If-None-Match", expData.etag);
						}
					} else {
						cacheManager.remove(cacheKey);
					}
				}


			}else {
				HttpPost postRequest = buildPostRequest(url, filePath);
				request = postRequest;

				if (gzipEnabled)
					postRequest.addHeader("Accept-Encoding", "gzip");

				currentRequest = postRequest;

				CacheManager cacheManager = CacheManager.getInstance();
				if (cacheManager != null && downloadMode == DownloadMode.USER_CACHE
						&& expData != null) {
					if (new File(expData.filePath).exists()) {

						postRequest.addHeader("Cache-Control", "max-age=0");

						if (!isEmptyString(expData.lastModified)) {
							postRequest.addHeader("If-Modified-Since",
									expData.lastModified);
						}

						if (!isEmptyString(expData.etag)) {
							postRequest.addHeader("If-None-Match", expData.etag);
						}
					} else {
						cacheManager.remove(cacheKey);
					}
				}


			}



			HttpResponse response = httpClient.execute(request);
			resultCode = response.getStatusLine().getStatusCode();

			Header encoding = response.getFirstHeader("Content-Encoding");
			if (encoding != null) {
				HttpEntity entity2 = response.getEntity();
				TLog.i(logTag,
						"Content-Encoding:" + encoding.getValue() + ", length:"
								+ (entity2 == null ? 0l : entity2.getContentLength()));
			}

			Log.v("Downloader", "ResultCode = " + resultCode);
			if (resultCode == 200) {

				HttpEntity httpEntity = response.getEntity();
				if (httpEntity != null) {
					long len = httpEntity.getContentLength();
				}
                body = readResponseBody(response, targetFile);

				// Example: cached "abc" and new "abc" produce equal digests, so the result is
				// FROM_LOCAL and the listener, which already received "abc", is not called a
				// second time.
				if (downloadMode != DownloadMode.ONLY_FROM_NET
						&& !TextUtils.isEmpty(cachedBody)) {
					String cachedBodyMd5 = HashUtils.digest(cachedBody);
					String bodyMd5 = HashUtils.digest(body);
					if (cachedBodyMd5 != null && bodyMd5 != null && cachedBodyMd5.equals(bodyMd5)) {
						result = Downloader.ResultCode.FROM_LOCAL;
					} else {
						result = Downloader.ResultCode.SUCCESS;
					}
				} else {
					result = Downloader.ResultCode.SUCCESS;
				}
			} else if (resultCode == 304) {
				result = ResultCode.FROM_LOCAL;
			}

		} catch (ClientProtocolException e) {
			TLog.e(logTag, buildErrorMessage(url, e));
		} catch (SSLException e) {
			TLog.e(logTag, buildErrorMessage(url, e));
		} catch (UnknownHostException e) {
			TLog.e(logTag, buildErrorMessage(url, e));
		} catch (SocketTimeoutException e) {
			TLog.e(logTag, buildErrorMessage(url, e));
			result = Downloader.ResultCode.TIMEOUT;
		} catch (ConnectTimeoutException e) {
			TLog.e(logTag, buildErrorMessage(url, e));
			result = Downloader.ResultCode.TIMEOUT;
		} catch (IOException e) {
			TLog.e(logTag, buildErrorMessage(url, e));
		} catch (Exception e) {
			TLog.e(logTag, buildErrorMessage(url, e));
		} finally {
			long elapse = System.currentTimeMillis() - startTime;
			TLog.i(logTag, String
					.format(Locale.getDefault(), "finish download result:%d canceled ?%b url:%s, elapse :%d len:%s(%s)",
							resultCode, canceled, url, elapse, (body==null? null : body.length()), truncateForLog(body, 100)));
			if(canceled) result = ResultCode.CANCEL;
			if(result!=ResultCode.FROM_LOCAL)
			listener.onComplete(url,result, body);
		}


	}


	  /**
	   * Example: a 250-character string with a maximum of 100 gives its first 100 characters plus
	   * "..."; a 40-character string is returned unchanged; null stays null.
	   */
	  private static String truncateForLog(String originalString, int maxString) {
		    if (originalString == null) {
		      return null;
		    }
		    int maxPrintLength = clamp(maxString, 0, originalString.length());
		    String truncatedString = originalString.substring(0, maxPrintLength);

		    if (maxPrintLength < originalString.length()) {
		      return truncatedString + "...";
		    }
		    return truncatedString;
		  }


	  /**
	   * Example: clamp(100, 0, 40) returns 40 and clamp(-5, 0, 40) returns 0.
	   */
	  private static int clamp(int value, int min, int max) {
		    return Math.max(min, Math.min(value, max));
		  }

	private String buildErrorMessage(String url, Exception e) {
		return String.format("download error %s %s, %s", e.getMessage(), url,
				e.getClass());
	}

	private String resolveUrl() {
		return TextUtils.isEmpty(customUrl) ? getUrl() : customUrl;
	}

	/**
	 * Returns a File whenever filePath is non-null, even if it does not exist, but adds max-age=0,
	 * If-Modified-Since and If-None-Match only when the file exists. Returns null when filePath is
	 * null.
	 */
	private File applyCacheHeaders(HttpGet getRequest,
			CacheManager.ExpireData expData) {
		File cacheFile = null;
		if (expData.filePath != null) {
			cacheFile = new File(expData.filePath);
			if (cacheFile.exists()) {

				getRequest.addHeader("Cache-Control", "max-age=0");

				if (!isEmptyString(expData.lastModified)) {
					getRequest.addHeader("If-Modified-Since", expData.lastModified);
				}

				if (!isEmptyString(expData.etag)) {
					getRequest.addHeader("If-None-Match", expData.etag);
				}
			}
		}
		return cacheFile;
	}
	
	/**
	 * Example: httpRange 4096 with "<filePath>.bak" present adds "bytes=4096-" and returns 4096. A
	 * non-positive httpRange, such as the -1 stored after a completed download, or a missing temp
	 * file returns 0.
	 */
	private long applyRangeHeader(HttpGet getRequest, CacheManager.ExpireData expData) {
	
	    long start = 0;
	    if (expData.filePath != null && expData.httpRange > 0) {
            // check temp file
            File tempFile = getTempFile(new File(expData.filePath));
            if (tempFile.exists()) {
                getRequest.addHeader("RANGE", "bytes=" + expData.httpRange + "-");
                start = expData.httpRange;
            }
        }
	    
	    return start;
	}

	/**
	 * Buffers the whole body in memory, unzipping it when Content-Encoding contains "gzip". The
	 * charset comes from decodeResponse, and the text is cached under resolveUrl unless canceled
	 * or caching is disabled. A missing entity or stream throws NullPointerException, which
	 * performDownload reports as ERROR; a cancel returns null.
	 */
	protected String readResponseBody(HttpResponse response, File cacheFile) throws Exception {
		String body = null;
		HttpEntity httpEntity = response.getEntity();
		if (httpEntity == null)
			throw new NullPointerException();

		InputStream content = httpEntity.getContent();
		currentStream = content;
		if (content == null)
			throw new NullPointerException();

		InputStream body_stream = content;

		Header contentEncoding = response.getFirstHeader("Content-Encoding");

		if (contentEncoding != null && contentEncoding.getValue() != null) {
			if (contentEncoding.getValue().toLowerCase().indexOf("gzip") > -1) { // gzip
				body_stream = new GZIPInputStream(content);
			}
		}
		int len = -1;
		ByteArrayOutputStream bos = new ByteArrayOutputStream(1024 * 10);
		byte[] buffer = new byte[1024 * 5];
		try {
			while (-1 != (len = body_stream.read(buffer)) && !canceled) {
                bos.write(buffer, 0, len);
			}
		} finally {
			// Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray still
			// works below.
			Utils.closeQuietly(bos);
			Utils.closeQuietly(body_stream);
		}
		String charset = decodeResponse(response,
				new ByteArrayInputStream(bos.toByteArray()));
		byte[] byteArray = bos.toByteArray();
		if (byteArray != null) {
			body = new String(byteArray, charset);

			CacheManager cacheManager = CacheManager.getInstance();
			if (cacheManager != null && !canceled && cacheEnabled) {
				try {
					cacheManager.put(resolveUrl(), response, body, cacheFile);
				} catch (Exception e) {
					TLog.e(logTag, "add to cache error : " + e.getMessage());
				}
			}

			if (canceled)
				body = null;
		}

		return body;
	}

	/**
	 * With an unknown length, the body is written straight to targetFile with no progress or
	 * resume. With a known length it goes through the temp file. A failure there is held back
	 * until the resume offset has been saved, and is then rethrown so fetch reports it.
	 */
	protected void saveRemoteResponse(HttpResponse response, File targetFile,
			DownloadListener2<File> listener, long continueDownloadOffset) throws Exception {
		HttpEntity httpEntity = response.getEntity();
		if (httpEntity == null)
			throw new NullPointerException();

		InputStream content = httpEntity.getContent();
		currentStream = content;
		if (content == null)
			throw new NullPointerException();

		long contentLength = httpEntity.getContentLength();

		byte[] buffer = new byte[1024 * 5];
		Exception ex = null;
		long continueDownloadPos = -1;
		if (contentLength < 0) { // unknown length
		   writeStreamToFile(targetFile, content, buffer);
		} else {
		    try {
		        continueDownloadPos = downloadWithKnownLength(targetFile, content, buffer, listener,
		                continueDownloadOffset, contentLength, response);
		    } catch (Exception e) {
		        continueDownloadPos = downloadOffset;
		        ex = e;
		    }
		}
		// update cache
		if (continueDownloadOffset > 0 || continueDownloadPos > 0 || !canceled) {
		    saveToCache(url, response, targetFile, continueDownloadPos);
		    TLog.i(logTag, "downloadFromRemote(): continueDownloadStart = " + continueDownloadPos);
		}
		
		if(ex!=null){
			throw ex;
		}
		if (canceled) {
			listener.onComplete(url, ResultCode.CANCEL, null);
		}else{
			listener.onComplete(url, ResultCode.SUCCESS, targetFile);
		}
	}
	
	/**
	 * Records the response's Last-Modified and Etag, the absolute target path and the resume
	 * offset under url, for later applyRangeHeader and applyCacheHeaders calls.
	 */
	public void saveToCache(String url, HttpResponse response, File targetFile, long continueDownloadPos) {
	    CacheManager cacheManager = CacheManager.getInstance();
        if (cacheManager != null) {
            String lm = Utils.getHeaderValue(response, "Last-Modified");
            String etag = Utils.getHeaderValue(response, "Etag");
            CacheManager.ExpireData expData = new CacheManager.ExpireData();
            expData.lastModified = lm;
            expData.etag = etag;
            expData.filePath = targetFile.getAbsolutePath();
            expData.httpRange = continueDownloadPos;
            
            try {
                cacheManager.put(url, expData);
            } catch (Exception e) {
                TLog.e(logTag, "add to cache error : " + e.getMessage());
            }
        }
	}

	/**
	 * Each step has its own try, so a failed abort still lets the stream be closed; a field is
	 * cleared only after its call succeeds.
	 */
	private void abortAndClose() {
		try {
			if (currentRequest != null) {
				currentRequest.abort();
				currentRequest = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			if (currentStream != null) {
				currentStream.close();
				currentStream = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Overwrites targetFile. A cancel is checked after each read, so the chunk just read is not
	 * written, and the input stream is closed in every case.
	 */
	private void writeStreamToFile(File targetFile, InputStream inputStream,
			byte[] buffer) throws Exception {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(targetFile);
			int len = -1;
			while (-1 != (len = inputStream.read(buffer))) {
				if (canceled)
					break;
				fos.write(buffer, 0, len);
			}
		} finally {
			Utils.closeQuietly(inputStream);
			if (fos != null) {
				fos.close();
			}
		}
	}
	
	/**
	 * Example: pos 250 of size 1000 gives 25.0.
	 */
	private float calcProgressPercent(long pos, long size) {
	    return (float) ((double) pos / (double) size) * 100.0F;
	}
	
	/**
	 * Example: /data/x.apk maps to /data/x.apk.bak.
	 */
	private File getTempFile(File targetFile) {
		return new File(targetFile.getAbsoluteFile() + ".bak");
	}
	
	/**
	 * Example: resuming at 1000 with a 206 body of 4000 bytes gives a fileSize of 5000 and a first
	 * progress of 20%. lastSendTime starts 100 ms in the past so the first chunk reports progress,
	 * and later chunks report at most once per 100 ms. On completion the temp file is renamed onto
	 * targetFile and a failed rename throws IOException. Returns the offset when canceled and -1
	 * otherwise.
	 */
	private long downloadWithKnownLength(File targetFile, InputStream inputStream,
			byte[] buffer, DownloadListener2<File> listener, long continueDownloadOffset,
			long contentLength, HttpResponse response) throws Exception {
		
		downloadOffset = continueDownloadOffset < 0 ? 0 : continueDownloadOffset;
		long fileSize = contentLength + downloadOffset;
		listener.onProgress(url, calcProgressPercent(downloadOffset, fileSize));
		TLog.i(logTag, "downloadByKnownLength() : start = " + downloadOffset + " ,size = " + fileSize);
		
		RandomAccessFile raf = null;
		try {
		    File tempFile = getTempFile(targetFile);
			raf = new RandomAccessFile(tempFile, "rw");
			raf.seek(downloadOffset);

			int len = -1;
			long lastSendTime = System.currentTimeMillis() - 100;
			
			while (-1 != (len = inputStream.read(buffer)) && !canceled) {
				raf.write(buffer, 0, len);
				downloadOffset += len;
				
				long currTime = System.currentTimeMillis();
				if (currTime - lastSendTime >= 100) {
				    listener.onProgress(url, calcProgressPercent(downloadOffset, fileSize));
				    lastSendTime = currTime;
				    if (saveProgress) {
				        // save progress to cache
				        saveToCache(url, response, targetFile, downloadOffset);
				    }
				}
			}
			raf.close();
			if (!canceled) {
			    downloadOffset = -1;
			    boolean renameSuccess = tempFile.renameTo(targetFile.getAbsoluteFile());
			    if (!renameSuccess) {
			        throw new IOException("rename file fail.");
			    }
			    boolean deleteSuccess = tempFile.delete();
			    if (!deleteSuccess) {
			        TLog.e(logTag, "DefaultDownLoader downloadByKnownLength delete fail");
			    }
			}
		} finally {
			Utils.closeQuietly(inputStream);
			Utils.closeQuietly(raf);
		}
		return canceled ? downloadOffset : -1;
	}

	private static boolean isEmptyString(String s) {
		return (s == null || s.length() == 0);
	}

	/**
	 * Falls back to the charset field when readStringWithCharset yields null.
	 */
	private String decodeResponse(HttpResponse response, InputStream stream) {
		String result = readStringWithCharset(extractHeaders(response), stream);
		return result == null ? charset : result;
	}

	/**
	 * Copies every response header into a NameValuePair list; a response with no headers gives an
	 * empty list.
	 */
	private List<NameValuePair> extractHeaders(HttpResponse response) {
		Header[] httpHeaders = response.getAllHeaders();
		int len = httpHeaders != null ? httpHeaders.length : 0;
		List<NameValuePair> result = new ArrayList<NameValuePair>(len);
		if (len > 0) {
			for (Header header : httpHeaders) {
				NameValuePair nameValuePair = new NameValuePair(header.getName(), header.getValue());
				result.add(nameValuePair);
			}
		}

		return result;
	}

	/**
	 * Returns the ResponseReader result, which decodeResponse uses as the charset name, or null on
	 * IOException; the stream is closed in every case.
	 */
	private String readStringWithCharset(List<NameValuePair> headers,
			InputStream inputStream) {
		try {
			return ResponseReader.readString(headers, inputStream);
		} catch (IOException e) {
		} finally {
			Utils.closeQuietly(inputStream);
		}
		return null;
	}

	/**
	 * Builds a new connection manager and client on each call, registering http on port 80 and
	 * https on port 443 with the browser-compatible hostname verifier, and uses timeoutMillis for
	 * every timeout.
	 */
	private static synchronized HttpClient createHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		ConnManagerParams.setTimeout(params, timeoutMillis);
		HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
		HttpConnectionParams.setSoTimeout(params, timeoutMillis);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

		return new ManagedHttpClient(cm, params);
	}
}
