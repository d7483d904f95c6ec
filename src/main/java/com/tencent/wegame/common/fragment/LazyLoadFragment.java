/*
 * Defers loadContent until the view exists, the fragment is visible to the user, and the activity
 * is not gone, then runs it once per created view. onDestroyView clears the loaded flag, so a
 * recreated view loads again. After loading, changes in visibility switch stat tracking on or off.
 * onCreateView is final; subclasses supply the view through createContentView, which defaults to
 * the view_stub layout.
 */
package com.tencent.wegame.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.res.ResourceIds;

public abstract class LazyLoadFragment extends FragmentEx {

    private View contentView;
    private boolean contentLoaded;
    private boolean visibleOnce;
    public final String logTag;

    public LazyLoadFragment() {
        super();
        logTag = "lazy_" + getClass().getSimpleName();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Read before super changes it, so the dispatch below can compare the old and new hints.
        boolean oldVisibleResult = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleOnce = true;
        }
        // On the first show with a view ready, tryLoadContent loads and enables tracking, and the
        // dispatch(false, true) that follows enables it again.
        tryLoadContent();
        if (contentLoaded) {
            dispatchVisibilityChange(oldVisibleResult, isVisibleToUser);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = createContentView(inflater, container, savedInstanceState);
        tryLoadContent();
        TLog.i(logTag, "onCreateView is called");
        return contentView;
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutIds.view_stub, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // Resetting both means a view created again later passes tryLoadContent and loads once
        // more.
        contentLoaded = false;
    }

    // 视图已创建且页面可见时只加载一次内容
    private void tryLoadContent() {
        // The activity check keeps content from loading into a fragment whose host is finishing or
        // destroyed.
        if (!contentLoaded && contentView != null && getUserVisibleHint() && !isActivityGone()) {
            TLog.i(logTag, "onLoadContent");
            loadContent(contentView);
            dispatchVisibilityChange(false, true);
            contentLoaded = true;
        }
    }

    private void dispatchVisibilityChange(boolean lastResult, boolean visibleResult) {
        // An unchanged hint, such as true set twice, leaves tracking as it is.
        if (lastResult == visibleResult) {
            return;
        }
        if (visibleResult) {
            enableStatTracking();
        } else {
            disableStatTracking();
        }
    }

    protected abstract void loadContent(View contentView);
}
