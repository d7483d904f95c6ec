/*
 * Shows a recommendation over the running game and merges each setData call into one JSONObject,
 * so later keys replace earlier ones and the other keys stay. refresh rebinds from the first
 * entry. When "list" has two or more entries, it also starts a main-thread Runnable that advances
 * index, rebinds and posts itself again every ROTATE_INTERVAL (5 s), until stop removes it. bind
 * picks the entry at index modulo the list size, falling back to the merged data itself.
 */
package com.tencent.gamehelper.ui.window;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The recommendation over the running game. Data set later adds to and overrides what was set
 * before. A "list" of recommendations is shown one after another every few seconds until stop();
 * without one, the data's own "title" and "content" are shown.
 */
public class RecommendWindow extends BaseWindowView {
    private static final long ROTATE_INTERVAL = 5000L;
    private TextView titleView;
    private TextView contentView;
    private JSONObject data;
    private Handler handler;
    private int index;
    private Runnable rotate;

    public RecommendWindow(Context context) {
        super(context);
        data = new JSONObject();
        // The main looper makes rotate, and therefore bind, touch the views on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        rotate = new Runnable() {
            @Override
            public void run() {
                index++;
                bind();
                // Posting itself again keeps the rotation going; only removeCallbacks in stop ends
                // it.
                handler.postDelayed(this, ROTATE_INTERVAL);
            }
        };
    }

    @Override
    protected View createView() {
        View root = LayoutInflater.from(context).inflate(R.layout.window_recommend, null);
        titleView = root.findViewById(R.id.recommend_title);
        contentView = root.findViewById(R.id.recommend_content);
        root.findViewById(R.id.recommend_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatWindow != null) {
                    floatWindow.hide(true);
                }
            }
        });
        return root;
    }

    public void setData(JSONObject more) {
        if (more != null) {
            Iterator<String> keys = more.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    data.put(key, more.opt(key));
                } catch (Exception e) {
                    // a key is never null here
                }
            }
        }
        // refresh runs even when more is null, so setData(null) restarts the rotation from the
        // first entry.
        refresh();
    }

    /** Shows the window from the start of its recommendations. */
    public void refresh() {
        // Removing any pending rotation first means each refresh leaves at most one loop posted.
        stop();
        index = 0;
        bind();
        JSONArray list = data.optJSONArray("list");
        // A single entry needs no rotation, so it is bound once and left in place.
        if (list != null && list.length() > 1) {
            handler.postDelayed(rotate, ROTATE_INTERVAL);
        }
        if (floatWindow != null) {
            floatWindow.show();
        }
    }

    public void stop() {
        handler.removeCallbacks(rotate);
    }

    private void bind() {
        JSONObject item = data;
        JSONArray list = data.optJSONArray("list");
        if (list != null && list.length() > 0) {
            // With 3 entries and index 4 this picks entry 1. An entry that is not an object falls
            // back to the data's own title and content.
            JSONObject entry = list.optJSONObject(index % list.length());
            if (entry != null) {
                item = entry;
            }
        }
        // A missing "title" gives the string resource, and a missing "content" gives an empty
        // text.
        titleView.setText(item.optString("title", context.getString(R.string.recommend_window_title)));
        contentView.setText(item.optString("content"));
    }
}
