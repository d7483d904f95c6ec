/*
 * List for the home page that hands every scroll callback and, under some conditions, item taps to
 * the role presenter set by setDataProvider(). Two flags, loading and editMode, both set from
 * outside, block taps while either is true. They never block scrolling, so the presenter can keep
 * paging while a load runs.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.gamehelper.ui.personhomepage.presenter.HomePagePresenter;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePageRolePresenter;

/**
 * The home page's list: scrolling and taps go to the role presenter, which pages in more battles
 * when the end is reached. While loading or in edit mode, taps are ignored.
 */
public class HomePageBaseListView extends ListView {

    private HomePagePresenter presenter;
    private HomePageRolePresenter dataProvider;
    private boolean loading;
    private boolean editMode;

    public HomePageBaseListView(Context context) {
        this(context, null);
    }

    public HomePageBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scroll-state changes are dropped. Every onScroll is forwarded, including those that come
        // before a provider is set, which are then ignored.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (dataProvider != null) {
                    dataProvider.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap needs a provider, no load running and edit mode off. The item is taken
                // from the adapter, so position counts any header rows as well.
                if (dataProvider != null && !loading && !editMode) {
                    dataProvider.onItemClick(parent.getItemAtPosition(position), parent, view, position, id);
                }
            }
        });
    }

    public void setPresenter(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    public void setDataProvider(HomePageRolePresenter dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * These are plain flags, not counts. Two startLoad() calls are cleared by a single
     * finishLoad().
     */
    public void startLoad() {
        loading = true;
    }

    public void finishLoad() {
        loading = false;
    }

    /**
     * Edit mode only blocks taps here; scrolling still reaches the provider.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
