/*
 * Holds back page bundle loads until the shared base bundle has run. The overridden a receives the
 * CatalystInstanceImpl and loads the base bundle. Then, under the object lock, it runs every
 * queued PendingInit against that instance and marks itself initialized. loadBundle either loads a
 * page bundle at once into the current or remembered instance, or queues it while nothing is
 * ready. initialized, baseInstance and pendingTasks are shared by these two paths and are guarded
 * by the same lock.
 */
package com.tencent.rn.base;

import android.content.Context;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.ReactContext;
import com.tencent.common.log.TLog;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 由于所有的RN Bundle的启动都依赖于底层框架的启动，所以需要把框架相关的js bundle启动进行拦截，
 * 直到框架相关代码启动后，再启动活动页对应的Bundle代码。
 */
public class BaseBundleLoader extends JSBundleLoader {

    private boolean initialized;
    private boolean isAssetBundle;
    private Context context;
    private String bundlePath;
    private CatalystInstanceImpl baseInstance;
    /**
     * Holds at most ten waiting loads. add throws IllegalStateException when a load arrives while
     * ten are already queued and the base bundle has not run yet.
     */
    private BlockingQueue<PendingInit> pendingTasks = new LinkedBlockingQueue(10);

    public BaseBundleLoader(Context context, String path) {
        this.context = context;
        bundlePath = path;
        isAssetBundle = checkBundle(bundlePath);
    }

    private String toAssetUri(String name) {
        return "assets://" + name;
    }

    @Override
    public String a(CatalystInstanceImpl instance) {
        long begin = System.currentTimeMillis();

        // An asset loader always loads the asset named Base.jsbundle, whatever name bundlePath
        // holds. A file loader loads bundlePath itself.
        if (!isAssetBundle) {
            JSBundleLoader.a(bundlePath).a(instance);
        } else {
            JSBundleLoader.a(context, toAssetUri("Base.jsbundle"), false).a(instance);
        }

        TLog.i("BaseBundleLoader", "begin to run pending init task, size:" + pendingTasks.size());
        // The queue is drained and initialized is set in one locked block, and loadBundle checks
        // initialized under the same lock. So a load can never be queued just after the drain and
        // then be skipped.
        synchronized (this) {
            while (pendingTasks.isEmpty() != true) {
                pendingTasks.poll().run(instance);
            }
            baseInstance = instance;
            initialized = true;
        }

        TLog.i("BaseBundleLoader", "load base bundle takes:" + (System.currentTimeMillis() - begin));

        return bundlePath;
    }

    private boolean checkBundle(String path) {
        boolean isAsset = path.startsWith("assets://");
        if (!isAsset && !(new File(path)).exists()) {
            throw new RuntimeException("bundle file not exist '" + path + "'");
        }

        return isAsset;
    }


    public void loadBundle(ReactNativeHost reactNativeHost, String path, boolean lazy) {
        ReactContext currentContext = reactNativeHost.a().j();

        BaseBundleLoader.PendingInit pendingInit = new BaseBundleLoader.PendingInit(path, lazy) {
            @Override
            public void run(CatalystInstanceImpl instance) {
                super.run(instance);
            }
        };

        // The base instance is used only when there is no current context. Otherwise the page
        // bundle goes straight into the instance taken from that context.
        if (currentContext == null) {
            synchronized (this) {
                if (!initialized) {
                    pendingTasks.add(pendingInit);
                    TLog.i("BaseBundleLoader", "framework not init, add to pending queue");

                    return;
                } else {
                    TLog.i("BaseBundleLoader", "inited:" + initialized);
                    loadBundleNow(baseInstance, path, lazy);
                    return;
                }
            }
        }

        loadBundleNow(currentContext.a(), path, lazy);
    }

    public void loadBundleNow(CatalystInstanceImpl instance, String path, boolean lazy) {
        if (path.startsWith("assets://")) {
            JSBundleLoader.a(context, path, lazy).a(instance);
        } else {
            JSBundleLoader.a(path).a(instance);
        }
    }

    /**
     * One deferred load. sync is passed as the lazy argument of loadBundleNow once the base
     * instance is available.
     */
    class PendingInit {
        private final String url;
        private final boolean sync;

        public PendingInit(String url, boolean sync) {
            this.url = url;
            this.sync = sync;
        }

        public void run(CatalystInstanceImpl instance) {
            loadBundleNow(instance, url, sync);
        }
    }
}
