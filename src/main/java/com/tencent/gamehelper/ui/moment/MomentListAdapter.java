/*
 * Adds nothing to BaseFeedList; it only passes the activity, list view and wrapper to its
 * constructor.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.widget.ListView;

public class MomentListAdapter extends BaseFeedList {

    public MomentListAdapter(Activity activity, ListView listView, ContextWrapper wrapper) {
        super(activity, listView, wrapper);
    }

}
