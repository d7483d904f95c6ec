package com.tencent.dslist;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One page of a SimpleFragmentPagerAdapter: its key, title, fragment class and arguments. The
 * entry is invalid from when it is made or changed until its fragment is created.
 */
public class PageEntry {
    public final String key;
    public final CharSequence title;
    public final Class<? extends Fragment> fragmentClass;
    public final Bundle arguments;
    private boolean invalid = true;

    public PageEntry(String key, CharSequence title, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        this.key = key;
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.arguments = arguments != null ? arguments : new Bundle();
    }

    public void onCreated() {
        invalid = false;
    }

    public boolean isInvalid() {
        return invalid;
    }
}
