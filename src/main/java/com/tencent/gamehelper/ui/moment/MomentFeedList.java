/*
 * Uses BaseFeedList's paging, caching and item actions unchanged, adding only a public
 * constructor.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.widget.ListView;

public class MomentFeedList extends BaseFeedList {

    public MomentFeedList(Activity activity, ListView lv, ContextWrapper wrapper) {
        super(activity, lv, wrapper);
    }
}
