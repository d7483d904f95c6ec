/*
 * Runs repeating background tasks on java.util.Timer instances, one timer per identifier, kept in
 * a map owned by a lazily created singleton. scheduleTimer creates a timer for an identifier the
 * first time and reuses it afterwards, so several tasks for one identifier share a thread.
 * cancelTimer stops that timer with all of its tasks and forgets it. AppHelloTask is one such
 * task: each run sends an app_hello request for its identifier, and AppHelloCallback logs the
 * reply.
 */
package com.tencent.imsdk.util;

import android.text.TextUtils;

import com.tencent.imsdk.IMMsfCoreProxy;
import com.tencent.imsdk.QLog;
import com.tencent.openqq.protocol.imsdk.app_hello;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HeartBeatHelper {

    static final String TAG = HeartBeatHelper.class.getSimpleName();
    private Map<String, Timer> timerMap;
    
    private HeartBeatHelper() {
        timerMap = new HashMap<String, Timer>();
    }
    
    public static HeartBeatHelper getInstance() {
        return InstanceHolder.instance;
    }
    
    public void cancelTimer(String identifier) {
        if (!TextUtils.isEmpty(identifier)) {
            Timer timer = timerMap.get(identifier);
            if (timer != null) {
                QLog.i(TAG, 1, "cancel timer: " + identifier);
                timer.cancel();
                // Removing the cancelled timer matters because a cancelled Timer rejects new
                // tasks; the next scheduleTimer for this identifier then builds a fresh one.
                timerMap.remove(identifier);
            }
        }
    }
    
    public void scheduleTimer(String identifier, TimerTask task, long delay, long period) {
        if (!TextUtils.isEmpty(identifier) && task != null) {
            Timer timer = timerMap.get(identifier);
            if (timer == null) {
                // A daemon timer thread does not keep the process alive on its own.
                timer = new Timer(true);
                timerMap.put(identifier, timer);
            }
            QLog.i(TAG, 1, "schedule timer: " + identifier +"|" + 
                    task.getClass().getSimpleName() +"|"+ period);
            // A TimerTask can be scheduled only once, so each call needs a new task object;
            // otherwise Timer throws IllegalStateException.
            timer.schedule(task, delay, period);
        }
    }
    
    private final static class InstanceHolder {
        /**
         * Built when InstanceHolder is first touched, which is the first getInstance call; class
         * initialization makes this happen once.
         */
        static HeartBeatHelper instance = new HeartBeatHelper();
    }
    
    public static class AppHelloTask extends TimerTask {
        
        private String identifier;
        
        public AppHelloTask(String identifier) {
            this.identifier = identifier;
        }

        @Override
        public void run() {
            app_hello.ReqBody reqBody = new app_hello.ReqBody();
            // Each periodic run sends an app status of 1.
            reqBody.uint32_app_status.set(1);
            IMMsfCoreProxy.get().request(identifier,  "im_open_status.stat_app_hello", 
                    reqBody.toByteArray(),
                    new AppHelloCallback(this));
        }
    }
}
