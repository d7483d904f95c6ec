package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.widget.ListView;

import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.TopicMomentListNetScene;

/**
 * The moments of one topic. The topic page puts the topic id into the context's friendUserId
 * (FocusMomentFragment's init(tagId, 0, 5)); paging is the profile list's.
 */
public class TopicFeedAdapter extends ProfileFeedAdapter {

    public TopicFeedAdapter(Activity activity, ListView listView, ContextWrapper wrapper) {
        super(activity, listView, wrapper);
    }

    @Override
    public BaseNetScene createNetScene() {
        if (lastRequestTime == 0) {
            lastFeedTime = 0;
        }
        return new TopicMomentListNetScene(contextWrapper.gameId, contextWrapper.userId,
                contextWrapper.friendUserId, lastRequestTime, lastFeedTime, "");
    }
}
