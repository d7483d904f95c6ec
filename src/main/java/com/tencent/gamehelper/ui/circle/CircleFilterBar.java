/*
 * Builds one equal-width tab for each entry of the circle_filters string array and keeps the
 * chosen index, giving the chosen tab its own colour. Tapping a different tab recolours the tabs
 * and then tells the listener. The first tab starts selected, and that initial choice is not
 * reported. requestLocation starts a location request, stops it after the first callback, and
 * keeps the fix only if that callback succeeded.
 */
package com.tencent.gamehelper.ui.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import com.tencent.gamehelper.pubgm.R;

/**
 * The filter tabs above a circle's posts (the circle_filters array). A tap selects a tab and
 * reports its index. requestLocation takes one location fix and keeps it for the nearby tab.
 */
public class CircleFilterBar extends LinearLayout {
    public interface OnFilterSelectedListener {
        void onFilterSelected(int index);
    }

    private OnFilterSelectedListener listener;
    /**
     * Index of the chosen tab; it is 0 (the first tab) until a tap changes it.
     */
    private int selected;
    /**
     * Null until a successful fix arrives; a later failed callback leaves the previous value in
     * place.
     */
    private TencentLocation location;

    public CircleFilterBar(Context context) {
        this(context, null);
    }

    public CircleFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] names = context.getResources().getStringArray(R.array.circle_filters);
        for (int i = 0; i < names.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(names[i]);
            tab.setGravity(Gravity.CENTER);
            // Copied into a final local so that each click listener keeps its own tab index.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        showSelected();
    }

    public CircleFilterBar setFilterListener(OnFilterSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void requestLocation() {
        final TencentLocationManager manager = TencentLocationManager.getInstance(getContext());
        manager.requestLocationUpdates(TencentLocationRequest.create(), new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation loc, int error, String reason) {
                // Only error 0 counts as a fix. Whatever the outcome, the listener removes itself,
                // so only the first callback after each request is used.
                if (error == 0) {
                    location = loc;
                }
                manager.removeUpdates(this);
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        });
    }

    private void select(int index) {
        // A tap on the tab that is already chosen does nothing, so the listener hears only real
        // changes.
        if (index == selected) {
            return;
        }
        selected = index;
        showSelected();
        if (listener != null) {
            listener.onFilterSelected(index);
        }
    }

    private void showSelected() {
        // Assumes every child is one of the TextViews made in the constructor; any other kind of
        // child would fail the cast.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(
                    i == selected ? R.color.circle_filter_selected : R.color.circle_filter_normal));
        }
    }
}
