package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.message.MessageMomentActivity;

/**
 * The "n new messages" card at the top of the moments. It shows when a new-message tip arrives
 * (its data is the count), hides once the messages are read, and opens the messages on a tap.
 */
public class UnreadMsgCard implements EventListener {
    private final Fragment fragment;
    private final View view;
    private final TextView countText;
    private final EventBinder eventBinder = new EventBinder();

    public UnreadMsgCard(Fragment fragment, ContextWrapper wrapper) {
        this.fragment = fragment;
        view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.unread_msg_card, null);
        countText = (TextView) view.findViewById(R.id.unread_msg_count);
        view.setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = UnreadMsgCard.this.fragment.getActivity();
                if (activity != null) {
                    activity.startActivity(new Intent(activity, MessageMomentActivity.class));
                    EventManager.getInstance().post(EventId.ON_STG_MOMENT_NEW_MSG_READ, true);
                }
            }
        });
        eventBinder.bind(EventId.ON_STG_MOMENT_NEW_MSG_TIP, this);
        eventBinder.bind(EventId.ON_STG_MOMENT_NEW_MSG_READ, this);
    }

    public View getView() {
        return view;
    }

    public void unregisterEvents() {
        eventBinder.unbindAll();
    }

    @Override
    public void eventProc(final EventId id, final Object data) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = id == EventId.ON_STG_MOMENT_NEW_MSG_TIP && data instanceof Integer ? (Integer) data : 0;
                if (count > 0) {
                    countText.setText(view.getResources().getString(R.string.moment_unread_msg_count, count));
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        });
    }
}
