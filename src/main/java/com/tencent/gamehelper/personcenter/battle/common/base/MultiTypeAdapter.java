/*
 * Lets one list show several row layouts by mapping view-type ints to BaseItemView classes. When
 * the base adapter needs a new row, the class registered for that type is instantiated by
 * reflection, given the context, run through onCreate and then onPostCreate, and handed to the
 * onItemViewCreated hook. Each later getView binds the item at that position into it. Types
 * without a registered class fall back to a zero-size EmptyItemView.
 */
package com.tencent.gamehelper.personcenter.battle.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.HashMap;
import java.util.List;

public abstract class MultiTypeAdapter<T> extends BaseViewHolderAdapter<T> {
    private HashMap<Integer, Class<? extends BaseItemView>>viewClasses = new HashMap<>();

    public MultiTypeAdapter(Context context, List<T> items) {
        super(context, items);
    }

    public void registerViewType(int type, Class<? extends BaseItemView> viewCls) {
        // A second registration for the same type replaces the first.
        viewClasses.put(type, viewCls);
    }

    @Override
    public int getViewTypeCount() {
        int size = viewClasses.size();
        if (size > 0) {
            // Reports one slot more than the number of registered classes, so three registrations
            // give 4; with none registered, the base count is kept.
            return size + 1;
        } else {
            return super.getViewTypeCount();
        }
    }

    @Override
    protected ViewHolder createViewHolder(ViewGroup parent, int type) {
        Class<? extends BaseItemView> cls = viewClasses.get(type);
        if (cls == null) {
            cls = EmptyItemView.class;
        }
        BaseItemView itemView = createItemView(cls);
        // The context must be set before onCreate, since subclasses inflate their layout there
        // through getContext2.
        itemView.setContext(getContext());
        itemView.onCreate();
        itemView.onPostCreate();
        onItemViewCreated(itemView);
        return itemView;
    }

    private BaseItemView createItemView(Class<? extends BaseItemView> cls) {
        try {
            // Needs a no-argument constructor the adapter can reach; any reflection failure is
            // rethrown unchecked.
            BaseItemView itemView = cls.newInstance();
            return itemView;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof BaseItemView) {
            T data = getItem(position);
            BaseItemView view = (BaseItemView) holder;
            view.bindData(position, data);
        }
    }

    protected void onItemViewCreated(BaseItemView itemView) {

    }

    public static abstract class BaseItemView<T> extends BaseViewHolderAdapter.ViewHolder {

        private Context context;

        private void setContext(Context context) {
            this.context = context;
        }

        protected void onCreate() {

        }

        protected void onPostCreate() {

        }

        public void inflateLayout(int layoutId) {
            View itemView = LayoutInflater.from(getContext2()).inflate(layoutId, null);
            setItemView(itemView);
        }

        protected abstract void bindData(int position, T data);

        public Context getContext2() {
            return context;
        }
    }

    public static class EmptyItemView extends BaseItemView {

        @Override
        public void bindData(int position, Object data) {

        }

        @Override
        protected void onCreate() {
            super.onCreate();
            View view = new View(getContext2());
            // A zero-by-zero row, so positions whose type has no registered class take no space in
            // the list.
            view.setLayoutParams(new AbsListView.LayoutParams(0, 0));
            setItemView(view);
        }
    }
}
