/*
 * Shows a sample screen: ten generated rows bound through SimpleAdapter inside a swipe-to-refresh
 * layout. A pull only turns the refresh indicator off after a 2000 ms delay; no data is reloaded.
 */
package com.tencent.gamehelper.ui.circle;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.pubgm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListTestFragment extends BaseFragment {

    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_test, container, false);

        bindList(v);
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        return v;
    }

    private void bindList(View v) {
        ListView moments = (ListView) v.findViewById(R.id.moment_listview);
        // SimpleAdapter copies each row map's "title" value into the single TextView id listed
        // alongside it in list_item_test.
        moments.setAdapter(new SimpleAdapter(getActivity(), createTestData(), R.layout.list_item_test, new String[]{"title"}, new int[]{android.support.design.R.id.title}));
    }

    /**
     * Each row map has one "title" key, matching the from-array in bindList; its value is a fixed
     * text followed by the index 0 to 9.
     */
    private List<Map<String, Object>> createTestData() {
        List<Map<String, Object>> result = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("title", "小阿斯顿发顺丰大撒的发撒的发撒旦法宗" + i);
            result.add(item);
        }
        return result;
    }
}
