/*
 * Sends the scenes' HTTP requests through one Apache client, backed by a pooling connection
 * manager for http on port 80 and https on port 443. post and get shape the request. submit then
 * stamps the caller's headers and the current timeout on it and queues it on a single daemon
 * thread. That thread reads the whole reply into memory before calling the scene, so scene
 * callbacks run there, never on the caller's thread.
 */
package com.tencent.gamehelper.net;

import android.content.Context;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Sends the scenes' requests one at a time, in the order they were queued (a scene that reloads
 * what an earlier one stored gets the stored data), with one shared Apache HTTP client on its own
 * thread, and hands each reply to the scene: onSuccess for HTTP 200, onFailure with the status
 * otherwise, and onFailure with -1 when the connection failed.
 */
public class NetManager {
    /**
     * A single thread is what keeps requests in submission order. Its threads are daemons, so a
     * queued request does not keep the process alive, and the counter only numbers their names.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "net-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });
    private final HttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager(schemes()));
    /**
     * volatile, so a timeout set on one thread is seen by submit when it is called from another.
     */
    private volatile int timeout = 9000;

    public static SchemeRegistry schemes() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        registry.register(new Scheme("https", 443, new TlsSocketFactory()));
        return registry;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public static void execute(ExecutorService executor, Runnable task) {
        executor.execute(task);
    }

    /** Connect and read timeout in milliseconds for the requests sent after this call. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void post(Context context, String url, Header[] headers, HttpEntity entity, String contentType, BaseNetScene handler) {
        HttpPost post = new HttpPost(url);
        if (contentType != null) {
            // Caller headers are applied later in submit with setHeader, which replaces by name,
            // so a Content-Type among them overrides this one.
            post.setHeader("Content-Type", contentType);
        }
        post.setEntity(entity);
        submit(post, headers, handler);
    }

    /** A GET of url, with params (if any) added to its query. */
    public void get(Context context, String url, Header[] headers, Map<String, Object> params, BaseNetScene handler) {
        if (params != null && !params.isEmpty()) {
            // For example, url /a?x=1 with params {y=2} becomes /a?x=1&y=2, and /a becomes /a?y=2.
            // Null or empty params leave the url unchanged.
            url = url + (url.contains("?") ? "&" : "?") + BaseNetScene.encodeParams(params);
        }
        submit(new HttpGet(url), headers, handler);
    }

    private void submit(final HttpRequestBase request, Header[] headers, final BaseNetScene handler) {
        if (headers != null) {
            for (Header header : headers) {
                request.setHeader(header);
            }
        }
        HttpParams params = request.getParams();
        // The timeout is copied into the request now, so a later setTimeout does not change
        // requests already queued.
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
        // Everything below runs later on the executor thread, and submit returns at once.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                Header[] replyHeaders;
                byte[] body;
                try {
                    HttpResponse response = client.execute(request);
                    status = response.getStatusLine().getStatusCode();
                    replyHeaders = response.getAllHeaders();
                    HttpEntity entity = response.getEntity();
                    // Reading the entity to bytes consumes it, which frees the pooled connection
                    // for the next request. A reply with no entity gives a null body.
                    body = entity == null ? null : EntityUtils.toByteArray(entity);
                } catch (IOException e) {
                    // Abort releases the connection. Status -1 with no headers or body tells the
                    // scene that no reply arrived.
                    request.abort();
                    handler.onFailure(-1, null, null, e);
                    return;
                }
                // Only exactly 200 counts as success; a 204 or a 302, for instance, goes to
                // onFailure with its headers and body.
                if (status == 200) {
                    handler.onSuccess(status, replyHeaders, body);
                } else {
                    handler.onFailure(status, replyHeaders, body, null);
                }
            }
        });
    }
}
