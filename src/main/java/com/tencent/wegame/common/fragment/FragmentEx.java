/*
 * Base fragment that adds page statistics, a check for a gone host activity, and helpers for
 * posting work through BackgroundExecutor. Tracking begins when the fragment is both resumed and
 * visible to the user, whichever of onResume or setUserVisibleHint comes second. It ends on pause
 * or when hidden. The mtaTracking flag pairs each begin with at most one end, so repeated calls
 * report once. The page name comes from the "MTAPageName" argument, falling back to the class's
 * simple name.
 */
package com.tencent.wegame.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.stat.StatService;
import com.tencent.wegame.common.activity.WGActivity;
import com.tencent.wegame.common.analytics.StatReporter;
import com.tencent.common.threadutil.BackgroundExecutor;

import java.lang.reflect.Field;
import java.util.Properties;

/**
 * 对Fragment封装的一个扩展类
 *
 */
public class FragmentEx extends Fragment {

    public enum MtaMode {
        /**
         * NONE reports nothing. PI uses StatService begin and end page calls. EI_WITH_DURATION
         * uses StatReporter begin and end with properties. EI sends one event at begin and nothing
         * at end.
         */
        NONE, PI, EI_WITH_DURATION, EI
    }

    public final String instanceTag;
    private String mtaPageName;
    private boolean destroyed;

    protected MtaMode mtaMode = MtaMode.NONE;

    public FragmentEx() {
        super();
        // Class name plus hex hash code, giving one tag per instance.
        instanceTag = this.getClass().getSimpleName() + Integer.toHexString(hashCode());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mtaPageName = args.getString("MTAPageName");
        }
    }

    @Override
    public void onDestroy() {
        // Set before super so isActivityGone reports true from here on, even while an activity is
        // still attached.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * 分离时通过反射清空mChildFragmentManager
     */
    @Override
    public void onDetach() {
        super.onDetach();
        clearChildFragmentManager();
    }

    public void postToBackground(Runnable r) {
        BackgroundExecutor.execute(r);
    }

    public void postToMainThread(Runnable r) {
        BackgroundExecutor.post(r);
    }

    public boolean isActivityGone() {
        // Checks run in order: own destroyed flag, detached (null activity), then WGActivity's own
        // destroyed state, or isFinishing for any other activity.
        if (destroyed) {
            return true;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return true;
        }
        if (activity instanceof WGActivity) {
            WGActivity wgActivity = (WGActivity) activity;
            return wgActivity.isDestroyed();
        } else {
            return activity.isFinishing();
        }
    }

    private void clearChildFragmentManager() {
        try {
            Field childFMField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFMField.setAccessible(true);
            childFMField.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean statEnabled = true;

    public void enableStatTracking() {
        statEnabled = true;
    }

    public void disableStatTracking() {
        statEnabled = false;
    }

    public void setMtaMode(MtaMode mtaMode) {
        this.mtaMode = mtaMode;
    }

    /**
     * True between a reported begin and its end; it keeps begin and end from firing twice.
     */
    private boolean mtaTracking = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        TLog.i("mtasdk_pi", "setUserVisibleHint, page:" + getPageName() + ", visible:" + isVisibleToUser + ", isresumed:" + isResumed());

        if (isVisibleToUser) {
            // Visible but not yet resumed: onResume starts tracking later.
            if (isResumed()) {
                trackPageBegin();
            }
        } else {
            // page关闭
            trackPageEnd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TLog.d("mtasdk_pi", "onPause, page:" + getPageName() + " getUserVisibleHint:" + getUserVisibleHint() + ", isResumed:" + isResumed());
        trackPageEnd();
    }

    @Override
    public void onResume() {
        super.onResume();
        TLog.d("mtasdk_pi", "onResume, page:" + getPageName() + " getUserVisibleHint:" + getUserVisibleHint() + ", isResumed:" + isResumed());
        if (getUserVisibleHint()) {
            trackPageBegin();
        }
    }

    private void trackPageBegin() {
        if (!mtaTracking) {
            mtaTracking = true;
            if (mtaMode == MtaMode.PI) {
                StatService.trackBeginPage(getActivity(), getPageName());
            } else if (mtaMode == MtaMode.EI_WITH_DURATION) {
                StatReporter.trackBegin(getActivity(), getPageName(), getPageProperties());
            } else if (mtaMode == MtaMode.EI) {
                StatReporter.trackEvent(getActivity(), getPageName(), getPageProperties());
            }
            // The hooks run only on a real transition, after the reporter call.
            onTrackBegin();
        }
    }

    private void trackPageEnd() {
        if (mtaTracking) {
            mtaTracking = false;
            if (mtaMode == MtaMode.PI) {
                StatService.trackEndPage(getActivity(), getPageName());
            } else if (mtaMode == MtaMode.EI_WITH_DURATION) {
                StatReporter.trackEnd(getActivity(), getPageName(), getPageProperties());
            }
            onTrackEnd();
        }
    }

    public String getPageName() {
        // isEmpty covers both a missing argument and an empty one, so either falls back to the
        // class name.
        if (!TextUtils.isEmpty(mtaPageName)) {
            return mtaPageName;
        }
        return getClass().getSimpleName();
    }

    protected Properties getPageProperties() {
        // A null default means the reporters get no extra properties.
        return null;
    }

    /**
     * 页面变为可见并开始统计时调用
     */
    protected void onTrackBegin() {}

    /**
     * 页面不可见或暂停、结束统计时调用
     */
    protected void onTrackEnd() {}
}
