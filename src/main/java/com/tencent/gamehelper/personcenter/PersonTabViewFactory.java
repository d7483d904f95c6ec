/*
 * Supplies the row view for each tab position of a personal home page list. Only tab type 37 gets
 * a view, a CommonPersonTabView bound to the owning fragment. Each returned view is tagged with
 * this factory's type so that later recycling can compare against it.
 */
package com.tencent.gamehelper.personcenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageTabView;

/**
 * 个人中心Tab页签工厂类
 */
public class PersonTabViewFactory extends HomePageTabView {

    public PersonTabViewFactory(Context context, Activity activity, int type) {
        super(context, activity, type);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        int itemType = fragment.getTabPosition(position);
        boolean needBuild = true;
        if (convertView != null) {
            Object object = convertView.getTag(R.id.homepage_convertview);
            if (object != null && object instanceof Integer) {
                if ((Integer) object != type ||
                        fragment.getPageInfo().selectedTabIndex != fragment.getPageInfo().scrollOffset) {
                    needBuild = false;
                }
            }
        }
        // A new view is built when nothing is recycled, or when the check above cleared needBuild.
        // A recycled view whose tag is missing or not an Integer is returned unchanged. Any other
        // item type leaves convertView as passed, which may be null.
        if (convertView == null || !needBuild) {
            switch (itemType) {
                case 37:
                    convertView = new CommonPersonTabView(context, fragment);
                break;
            }
        }
        if (convertView != null) {
            convertView.setTag(R.id.homepage_convertview, type);
        }
        return convertView;
    }
}
