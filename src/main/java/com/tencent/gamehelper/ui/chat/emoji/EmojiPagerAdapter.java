/*
 * Feeds a ViewPager with one GridView per page of emojis; each grid is built when the pager asks
 * for its page and removed when the pager drops it. Each grid's inner adapter reads its page list
 * directly. Clicks pass the tapped EmojiItem to the shared listener, the delete key included.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.List;

/**
 * Emoji picker pages: each page is a grid of its emojis, and a tap reports the emoji to the listener.
 */
public class EmojiPagerAdapter extends PagerAdapter {
    /**
     * A full page of 21 items fills 3 rows of 7.
     */
    private static final int COLUMNS = 7;
    private final List<List<EmojiItem>> pages;
    private final EmojiClickListener listener;
    private final Context context;

    public EmojiPagerAdapter(List<List<EmojiItem>> pages, EmojiClickListener listener, Context context) {
        this.pages = pages;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null page list shows no pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the grid itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final List<EmojiItem> page = pages.get(position);
        // Each cell is 32 dp square, converted to pixels once per page.
        final int size = DisplayUtil.dp2px(context, 32);
        GridView grid = new GridView(container.getContext());
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return page.size();
            }

            @Override
            public Object getItem(int i) {
                return page.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one.
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                image.setImageResource(page.get(i).resId);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (listener != null) {
                    // The delete key arrives here too, with a null code and text, so listeners
                    // must check for it.
                    listener.onEmojiClick(page.get(i));
                }
            }
        });
        // The grid is added to the container here, and the same view is returned as the page key.
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView done in instantiateItem.
        container.removeView((View) object);
    }
}
