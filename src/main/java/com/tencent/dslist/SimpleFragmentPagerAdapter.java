/*
 * A FragmentPagerAdapter over a list of PageEntry records, each holding a fragment class, a key, a
 * title and an arguments bundle. getItem creates the fragment through reflection, stamps its key
 * and position into the entry's arguments and caches the fragment by position. getItemId hashes
 * the key. getItemPosition reads the key and position back from the fragment's arguments to tell
 * the pager whether a page was removed, invalidated, left in place or moved.
 */
package com.tencent.dslist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<PageEntry> pageEntries = new ArrayList<>();
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public SimpleFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position >= 0 && position < pageEntries.size()) {
            PageEntry entry = pageEntries.get(position);
            try {
                // newInstance needs an accessible no-argument constructor; if it throws, the
                // exception is printed and null is returned.
                fragment = entry.fragmentClass.newInstance();
                // The entry's own Bundle is written to and set as the fragment's arguments, so the
                // stored key and position travel with the fragment into getItemPosition.
                entry.arguments.putString("_page_key", entry.key);
                entry.arguments.putInt("_page_position", position);
                fragment.setArguments(entry.arguments);
                entry.onCreated();
                fragments.put(position, fragment);
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pageEntries.size();
    }

    @Override
    public long getItemId(int position) {
        if (position >= 0 && position < pageEntries.size()) {
            PageEntry entry = pageEntries.get(position);
            // Ids come from the key, not the position, so a page keeps its id when entries are
            // reordered; out-of-range positions map to 0.
            return entry.key.hashCode();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        Bundle argument = ((Fragment) object).getArguments();
        String key = argument.getString("_page_key");
        int oldPosition = argument.getInt("_page_position");
        int newPosition = indexOfKey(key);
        if (newPosition < 0) {
            return POSITION_NONE;
        }
        PageEntry entry = pageEntries.get(newPosition);
        if (entry.isInvalid()) {
            return POSITION_NONE;
        }
        if (newPosition == oldPosition) {
            return POSITION_UNCHANGED;
        }

        // The stored position is updated so the next call reports POSITION_UNCHANGED. For example,
        // a page built at 2 and now found at 0 returns 0 once, then reports unchanged.
        argument.putInt("_page_position", newPosition);
        return newPosition;
    }

    private int indexOfKey(String key) {
        for (int i = 0; i < pageEntries.size(); i++) {
            PageEntry entry = pageEntries.get(i);
            if (entry.key.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position >= 0 && position < pageEntries.size()) {
            PageEntry entry = pageEntries.get(position);
            return entry.title;
        } else {
            return null;
        }
    }

    /**
     * Returns the fragment last created for that position, or null if none was created.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position, null);
    }
}
