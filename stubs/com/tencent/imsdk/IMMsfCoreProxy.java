// Stand-in for the IM SDK's connection to its backend (MSF): there is no IM backend on this machine,
// so requests (the app-status heartbeat and push reports) are recorded here and answered with an
// empty reply, which reads as a reply without error. Work runs on one task thread.
package com.tencent.imsdk;

import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IMMsfCoreProxy {
    private static final IMMsfCoreProxy instance = new IMMsfCoreProxy();
    private final ExecutorService taskThread = Executors.newSingleThreadExecutor();
    private final List<String> requests = new ArrayList<>();

    public static IMMsfCoreProxy get() {
        return instance;
    }

    public void request(final String identifier, final String cmd, final byte[] body, final TIMValueCallBack<byte[]> callback) {
        synchronized (requests) {
            requests.add(identifier + " " + cmd + " " + (body == null ? 0 : body.length));
        }
        runOnTaskThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(new byte[0]);
                }
            }
        });
    }

    /** The requests made so far: identifier, command and body length. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void runOnTaskThread(Runnable task) {
        taskThread.execute(task);
    }
}
