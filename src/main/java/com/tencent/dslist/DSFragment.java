package com.tencent.dslist;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment that reads its setup from a Bundle (its saved state, else its arguments) and is
 * invalid when that setup fails or it has no activity.
 */
public abstract class DSFragment extends Fragment {
    private boolean initialized;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialized = initFromBundle(savedInstanceState != null ? savedInstanceState : getArguments());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getArguments() != null) {
            outState.putAll(getArguments());
        }
    }

    /**
     * Reads the setup; false makes the fragment invalid.
     */
    protected boolean initFromBundle(Bundle bundle) {
        return true;
    }

    public boolean isInvalid() {
        return !initialized || getActivity() == null || isDetached();
    }
}
