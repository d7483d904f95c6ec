/*
 * A fragment base that either inflates its layout at once or defers it until the fragment is shown
 * to the user; a LoadStrategy holds that choice. The lazy strategy inflates a stub in onCreateView
 * and fills its ViewStub with getLayoutId as soon as the view exists, the user-visible hint is
 * true and the fragment is valid. The eager strategy inflates the real layout immediately. Either
 * way, onViewInflated and then onLazyLoad run once per created view, and onDestroyView resets the
 * lazy strategy so a recreated view loads again.
 */
package com.tencent.dslist;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.tencent.res.R;

/**
 * Fragment延迟加载的封装类.
 * 一般使用这个Fragment, 加载比较快的Fragment可以设置Fast属性为true.
 * 如果设置了延迟加载, Fragment在初始化的时候会加载空的布局文件R.layout.layout_view_stub(下面的代码称之为Stub页面)
 * 在Fragment用户可见的时候, 开始加载其他布局的内容.
 */
public abstract class SmartLoadFragment extends DSFragment {
    /**
     * Lazy unless a restored state bundle carries the fast-load flag set to true.
     */
    @NonNull
    private LoadStrategy loader = new LazyLoader();

    @Override
    protected boolean initFromBundle(Bundle savedInstanceState) {
        if (super.initFromBundle(savedInstanceState)) {
            if (savedInstanceState != null) {
                // read fast load flag
                loader = savedInstanceState.getBoolean("fast_load_flag", false) ? new EagerLoader() : new LazyLoader();
            }
            return true;
        } else {
            return false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // An invalid fragment gets no view at all.
        return isInvalid() ? null : loader.createView(inflater, container, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before or after onCreateView, and both paths call tryLoad,
        // so loading happens whichever comes second.
        loader.setUserVisible(isVisibleToUser);
    }

    protected void onViewInflated(View view) {
    }

    protected void onLazyLoad() {
    }

    protected abstract int getLayoutId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the stub and clearing loaded makes the next onCreateView load again rather than
        // skip.
        loader.release();
    }

    private interface LoadStrategy {
        @NonNull
        View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

        void setUserVisible(boolean isVisibleToUser);

        void release();
    }

    private class EagerLoader implements LoadStrategy {
        @NonNull
        @Override
        public View createView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                               @Nullable final Bundle savedInstanceState) {
            View realView = inflater.inflate(getLayoutId(), container, false);
            onViewInflated(realView);
            onLazyLoad();
            return realView;
        }

        @Override
        public void setUserVisible(boolean isVisibleToUser) {
        }

        @Override
        public void release() {
        }
    }

    private class LazyLoader implements LoadStrategy {
        private View lazyView;
        private boolean loaded;

        @NonNull
        @Override
        public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                               @Nullable Bundle savedInstanceState) {
            lazyView = inflater.inflate(R.layout.layout_view_stub, container, false);
            // Covers a fragment that was already visible before its view was created.
            tryLoad();
            return lazyView;
        }

        @Override
        public void setUserVisible(boolean isVisibleToUser) {
            tryLoad();
        }

        @Override
        public void release() {
            lazyView = null;
            loaded = false;
        }

        private void tryLoad() {
            // loaded is set even when no ViewStub was found, so no retry happens until release.
            if (!loaded && lazyView != null && getUserVisibleHint() && !isInvalid()) {
                loadLayout();
                loaded = true;
            }
        }

        private void loadLayout() {
            View realView = inflateStub(getLayoutId());
            if (realView != null) {
                onViewInflated(realView);
                onLazyLoad();
            }
        }

        private View inflateStub(@LayoutRes int resourceId) {
            View realView = null;
            // The stub layout must contain a ViewStub with this id; a ViewStub inflates only once,
            // and the loaded flag keeps this from being reached twice.
            ViewStub viewStub = (ViewStub) lazyView.findViewById(R.id._view_stub_);
            if (viewStub != null) {
                viewStub.setLayoutResource(resourceId);
                realView = viewStub.inflate();
            }
            return realView;
        }
    }
}
