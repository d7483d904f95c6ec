/*
 * Rebuilds the tab row from the pager adapter: b() empties d_3, inflates one view per page through
 * createTabView, appends them with addTabViews and addTabView, then passes a range-checked index
 * to a(int) and requests layout. Every tab gets the same click listener b, and its tag holds its
 * page index.
 */
package com.tencent.wegame.common.pageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.wegame.common.res.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CommonTabIndicator extends TabPageIndicator {

    public CommonTabIndicator(Context context)
    {
        super(context);
    }

    public CommonTabIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void b()
    {
        // Emptying first makes each call a full rebuild, so repeated calls do not stack duplicate
        // tabs.
        d_3.removeAllViews();
        PagerAdapter adapter = e.getAdapter();
        List<View> tabViews = new ArrayList<View>();

        int count = adapter.getCount();
        for (int i = 0; i < count; i++)
        {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null)
            {
                // A null page title falls back to the field a, so every tab still gets some text.
                title = a;
            }
            tabViews.add(createTabView(title, i));
        }

        addTabViews(tabViews);

        // Range check: with count = 3, f = 3 gives 4 > 3 and index 0 is used, while f = 2 stays 2;
        // with no pages, 0 is still passed.
        int selectIdx = f + 1 > count ? 0 : this.f;
        a(selectIdx);
        requestLayout();
    }

    /**
     * Subclasses may return another layout; createTabView looks for a TextView with id
     * android.R.id.title and skips the text if there is none.
     */
    public int getTabLayoutRes()
    {
        return R.layout.layout_common_tab;
    }

    private View createTabView(CharSequence tabText, int idx) {
        // With a null parent, inflate creates no layout params for the root, so addTabView falls
        // back to its equal-weight params.
        View layout = LayoutInflater.from(getContext()).inflate(getTabLayoutRes(), null);

        TextView tv = (TextView) layout.findViewById(android.R.id.title);
        if (tv != null) {
            tv.setText(tabText);
        }

        layout.setTag(idx);
        layout.setOnClickListener(b);

        return layout;
    }

    private void addTabViews(List<View> tabViews)
    {
        if (tabViews == null || tabViews.size() == 0)
        {
            return;
        }

        for (View v : tabViews)
        {
            addTabView(v);
        }
    }

    private void addTabView(View view)
    {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)view.getLayoutParams();
        if (param == null)
        {
            // Zero width with weight 1 splits the row width equally among the tabs, at full
            // height.
            param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        }
        d_3.addView(view, param);
    }
}
