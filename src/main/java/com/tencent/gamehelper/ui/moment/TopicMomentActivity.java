/*
 * Opens a topic's moment feed in its own screen. The topic arrives as a serialized extra from
 * start, or is rebuilt from id and name extras. The feed is a FocusMomentFragment given the topic
 * id, tag type 5 and the topic name. Each newly created screen broadcasts its topic id and hash
 * code, and any other live screen for the same topic finishes on receipt, so opening a topic again
 * closes the older copy.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.model.TopicItem;

public class TopicMomentActivity extends BaseActivity {

    private TopicItem topic;

    /**
     * Passes the whole TopicItem, which parseIntent reads first.
     */
    public static void start(Context context, TopicItem topic) {
        Intent intent = new Intent(context, TopicMomentActivity.class);
        intent.putExtra("topic", topic);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs on every creation; after a restore the fragment manager brings back the
        // saved fragment, so initLayout adds none.
        {
            parseIntent();
            initLayout(savedInstanceState);
            if (topic != null) {
                IntentFilter intentFilter = new IntentFilter("com.tencent.gamehelper.ui.moment.TopicMomentActivity");
                LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).registerReceiver(topicReceiver, intentFilter);
                Intent intent = new Intent();
                intent.setAction("com.tencent.gamehelper.ui.moment.TopicMomentActivity");
                intent.putExtra("KEY_HASHCODE", hashCode());
                intent.putExtra("KEY_ID", topic.id);
                LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).sendBroadcast(intent);
            }
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        topic = (TopicItem) intent.getSerializableExtra("topic");
        // Fallback for callers that send only an id and a name; a missing id becomes 0 and a
        // missing name becomes null.
        if (topic == null) {
            topic = new TopicItem();
            topic.id = intent.getLongExtra("id", 0);
            topic.name = intent.getStringExtra("name");
        }
    }

    private void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_moment_main);
        getSupportActionBar().show();
        setTitle(topic.name);
        TextView functionButton = getFunctionView();
        functionButton.setVisibility(View.VISIBLE);
        functionButton.setText("");
        // The arguments carry the topic id, tag type 5 and the topic name to the feed fragment.
        FocusMomentFragment momentFragment = new FocusMomentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("tagId", topic.id);
        bundle.putInt("tagType", 5);
        bundle.putString("topic", topic.name);
        momentFragment.setArguments(bundle);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, momentFragment).commitAllowingStateLoss();
        }
    }

    private BroadcastReceiver topicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int hashCode = intent.getIntExtra("KEY_HASHCODE", 0);
            long id = intent.getLongExtra("KEY_ID", 0);
            // Ignores this screen's own broadcast by comparing hash codes, and broadcasts for
            // other topics by comparing ids.
            if (TopicMomentActivity.this.hashCode() != hashCode && id == TopicMomentActivity.this.topic.id) {
                // 结束activity
                TopicMomentActivity.this.finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws; the exception is caught.
        try {
            LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).unregisterReceiver(topicReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
