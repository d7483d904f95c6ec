/*
 * An Android Service that keeps a thread-safe list of Mission objects, each pairing a DownloadTask
 * with an optional listener. A Handler on the main looper delivers start, progress and finish
 * callbacks, so listener calls happen on the main thread. A Mission's run posts a start message,
 * executes its task synchronously on the calling thread, then removes itself and posts a finish
 * message unless the task was cancelled. Cancellation arrives as a "task_2_cancel" string extra in
 * onStartCommand. The returned binder exposes no methods.
 */
package com.tencent.wegame.common.downloadservice.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.downloadservice.DownloadService;
import com.tencent.wegame.common.downloadservice.DownloadTask;
import com.tencent.wegame.common.thread.ThreadUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalDownloadService extends Service implements DownloadService {
    /**
     * Created in onCreate as a copy-on-write list, so cancelDownload can iterate it while missions
     * remove themselves from other threads.
     */
    private List<Mission> missions;

    @Override
    public void onCreate() {
        super.onCreate();
        this.missions = new CopyOnWriteArrayList<Mission>();
    }

    public void cancelDownload(String taskId) {
        TLog.d("LocalDownloadService", "Cancel download" + taskId);
        // A null or empty id is only logged.
        if(!TextUtils.isEmpty(taskId)){
            Mission found = null;
            for(Mission m : missions){
                // Only the first mission with a matching id is cancelled.
                if(m.task.getId().equals(taskId)){
                    found = m;
                    break;
                }
            }
            if(found != null){
                // A task that cannot be cancelled stays in the list and keeps running.
                if(!found.task.isCancelable()){
                    TLog.e("LocalDownloadService","Not cancelable : " + found.task);
                    return;
                }else{
                    // Removed before cancelling, so the mission's own later remove finds nothing
                    // and has no effect.
                    missions.remove(found);
                    final Mission tmp = found;
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Posts a finish with success false and cancelled true before calling
                            // cancel, so the listener hears of the cancellation first. Mission.run
                            // posts its own finish only if the task is not cancelled by then.
                            handler.obtainMessage(2,
                                    new Object[]{tmp, false,/*cancel*/ true}).sendToTarget();
                            tmp.task.cancel();
                        }
                    });
                }
            }
        }else{
            TLog.e("LocalDownloadService","Cancel download error :" + taskId);
        }
    }

    public class LocalBinder extends Binder {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /**
     * Message codes: 0 is start with a Mission; 1 is progress with {Mission, Integer}; 2 is finish
     * with {Mission, Boolean success, Boolean cancelled}. The casts below depend on these shapes.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:{
                    Mission task = (Mission) msg.obj;
                    notifyStarted(task);
                }
                break;
                case 1:{
                    Object[] tmp = (Object[]) msg.obj;
                    Mission task = (Mission) tmp[0];
                    // Unboxes an Integer; any other boxed type throws ClassCastException.
                    int progress = (int) tmp[1];
                    notifyProgress(task,progress);
                }
                break;
                case 2:{
                    Object[] tmp = (Object[]) msg.obj;
                    Mission task = (Mission) tmp[0];
                    boolean succ = (boolean) tmp[1];
                    boolean cancelled = (boolean) tmp[2]; // cancelled
                    notifyFinished(task, succ, cancelled);
                }
                break;
                default:{
                    // do nothing
                }
            }
        }
    };




    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, so it is skipped.
        if(intent!=null) {
            final String cancel = intent.getStringExtra("task_2_cancel");
            TLog.d("LocalDownloadService", "onStartCommand cancel ?" + cancel);
            // A missing extra gives null, which cancelDownload only logs.
            cancelDownload(cancel);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void notifyStarted(Mission mission) {
        if (mission.listener != null) {
            mission.listener.onStart(mission.task);
        }
    }

    private void notifyProgress(Mission mission, int progress) {
        if (mission.listener != null) {
            mission.listener.onProgress(mission.task, progress);
        }
    }

    private void notifyFinished(Mission mission, boolean succ, boolean cancelled) {
        if (mission.listener != null) {
            mission.listener.onFinish(mission.task, succ, cancelled);
        }
    }

    /**
     * The service field must be set before run, because run uses its handler and mission list.
     */
    private class Mission implements Runnable{
        public DownloadListener2 listener;
        public DownloadTask task;

        LocalDownloadService service;


        @Override
        public void run() {
            Log.d("LocalDownloadService","Missions Start "+this);
            boolean succ = false;
            try {
                service.handler.obtainMessage(0, this).sendToTarget();
                // This callback overrides nothing, so this run posts no progress messages.
                DownloadTask.TaskCallback callback = new DownloadTask.TaskCallback() {
                };
                succ = task.execute(callback);
            } finally {
                Log.d("LocalDownloadService","Missions End "+this);
                service.missions.remove(this);
                // Cancelled tasks are skipped because cancelDownload has already posted their
                // finish.
                if(!task.isCancelled()) {
                    service.handler.obtainMessage(2, new Object[]{this, succ, false/*not cancelled*/}).sendToTarget();
                }
            }
        }

        @Override
        public String toString() {
            return "Mission{" +
                    "task=" + task +
                    '}';
        }
    }

}
