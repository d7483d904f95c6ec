/*
 * A FragmentStatePagerAdapter that catches and prints exceptions thrown while restoring state or
 * destroying an item, instead of letting them propagate. It also remembers the fragment the
 * ViewPager last marked as primary.
 */
package com.tencent.wegame.common.fragment;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapterEx extends FragmentStatePagerAdapter {

    public FragmentStatePagerAdapterEx(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            // An exception while restoring saved pages is printed, and the adapter carries on
            // without it.
            super.restoreState(state, loader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            super.destroyItem(container, position, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Fragment currentFragment;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The object is what instantiateItem returned, which for this adapter is a Fragment.
        currentFragment = (Fragment) object;
    }

    /**
     * Null until the ViewPager first sets a primary item.
     */
    public Fragment getPrimaryFragment() {
        return currentFragment;
    }
}
