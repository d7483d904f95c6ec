package com.tencent.gamehelper.feedback;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a {@link WheelView}. notifyDataChanged makes the wheel build its rows again.
 */
public abstract class BaseWheelAdapter {

    /** Told when the rows changed. */
    public interface DataObserver {
        void onDataChanged();
    }

    private final List<DataObserver> observers = new ArrayList<>();

    public abstract int getCount();

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void registerObserver(DataObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(DataObserver observer) {
        observers.remove(observer);
    }

    public void notifyDataChanged() {
        for (DataObserver observer : new ArrayList<>(observers)) {
            observer.onDataChanged();
        }
    }
}
