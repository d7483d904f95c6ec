package com.tencent.dslist;

import android.view.View;

import com.tencent.res.R;

/**
 * A lazily loaded list page. Its layout (getLayoutId, by default a pull-to-refresh list) holds an
 * ItemListView with the id item_list_view: once the layout is inflated, the list is looked up, the layout is handed to
 * onContentViewCreated and then setupListView runs.
 */
public abstract class BaseItemListFragment extends SmartLoadFragment {
    protected ItemListView itemListView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_item_list_fragment;
    }

    @Override
    protected void onViewInflated(View view) {
        super.onViewInflated(view);
        itemListView = (ItemListView) view.findViewById(R.id.item_list_view);
        onContentViewCreated(view);
        setupListView();
    }

    protected void onContentViewCreated(View view) {
    }

    /**
     * Sets up the list once it is found; subclasses add their adapter and callbacks here.
     */
    protected void setupListView() {
    }
}
