/*
 * ViewPager for a carousel of pages. Attributes set how many pages stay loaded and a page margin,
 * which can be negative to pull neighbouring pages in beside the centre one. Touch scrolling can
 * be locked, and clampPosition caps how far one jump moves. applyCenterPadding and
 * applySidePadding let callers give the centre page and the side pages different padding, for
 * either a View or a Fragment item.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.gamehelper.res.StyleableAttrs;

public class ScaleViewPager extends HomePageCycleViewPager {

    /**
     * Used as the offscreen page limit, so this many pages on each side of the current one stay
     * attached.
     */
    private int visibleCount = 3;
    /**
     * Page margin in pixels; the negative default draws adjacent pages closer, so their edges show
     * beside the centre page.
     */
    private int pageOffset = -300;

    public int centerPaddingLeft = 160;
    public int centerPaddingRight = 160;
    public int centerPaddingTop = 0;
    public int centerPaddingBottom = 0;
    public int sidePaddingLeft = 40;
    public int sidePaddingRight = 40;
    public int sidePaddingTop = 0;
    public int sidePaddingBottom = 0;

    private boolean scrollLocked = false;
    /**
     * The largest page jump clampPosition allows; zero or a negative value, as with the default,
     * means no limit.
     */
    public int maxScrollStep = -1;

    public float sideScale = 0.9f;
    public float centerScale = 1.0f;
    public float scaleStep = 1.0f;

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ScaleViewPager);
        int N = a.getIndexCount();
        // Attribute indices 0 to 6 map in order to visible count, page offset, centre left
        // padding, centre right padding, side scale, centre scale and scale step. Attributes left
        // unset keep the defaults above.
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    visibleCount = a.getInteger(attr, visibleCount);
                    break;
                case 1:
                    pageOffset = a.getDimensionPixelSize(attr, pageOffset);
                    break;
                case 2:
                    centerPaddingLeft = a.getDimensionPixelSize(attr, centerPaddingLeft);
                    break;
                case 3:
                    centerPaddingRight = a.getDimensionPixelSize(attr, centerPaddingRight);
                    break;
                case 4:
                    sideScale = a.getFloat(attr, sideScale);
                    break;
                case 5:
                    centerScale = a.getFloat(attr, centerScale);
                    break;
                case 6:
                    scaleStep = a.getFloat(attr, scaleStep);
                    break;
            }
        }
        // The TypedArray is recycled once read, and the values are applied only after that.
        a.recycle();
        setOffscreenPageLimit(visibleCount);
        setPageMargin(pageOffset);
    }

    public ScaleViewPager(Context context) {
        this(context, null);
    }

    public void setScrollLocked(boolean lock) {
        //禁止滚动
        this.scrollLocked = lock;
    }

    public void setVisibleCount(int count) {
        visibleCount = count;
        // Changing the count reapplies it as the offscreen page limit immediately.
        setOffscreenPageLimit(visibleCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While locked, touch events are not handled here, so drags don't move pages.
        if (scrollLocked) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // While locked, move events are intercepted so children don't scroll either.
                // Without the lock, a move falls through to the default case.
                if (scrollLocked) {
                    return true;
                }
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    public void setCenterPaddingLeft(int centerPaddingLeft) {
        this.centerPaddingLeft = centerPaddingLeft;
    }

    public void setCenterPaddingRight(int centerPaddingRight) {
        this.centerPaddingRight = centerPaddingRight;
    }

    public void applyCenterPadding(Object item) {
        // Null items are ignored and a Fragment with no view yet is skipped; any other type
        // throws.
        if(item != null) {
            if(item instanceof View) {
                ((View) item).setPadding(centerPaddingLeft, centerPaddingTop, centerPaddingRight, centerPaddingBottom);
            } else if(item instanceof Fragment) {
                View view = ((Fragment) item).getView();
                if(view != null) {
                    view.setPadding(centerPaddingLeft, centerPaddingTop, centerPaddingRight, centerPaddingBottom);
                }
            } else {
                throw new RuntimeException("list cannot contain nullable view or view cannot cast into View or Fragment");
            }
        }
    }

    public void applySidePadding(Object item) {
        // Same dispatch as applyCenterPadding, but using the four side padding values.
        if(item != null) {
            if(item instanceof View) {
                ((View) item).setPadding(sidePaddingLeft, sidePaddingTop, sidePaddingRight, sidePaddingBottom);
            } else if(item instanceof Fragment) {
                View view = ((Fragment) item).getView();
                if(view != null) {
                    view.setPadding(sidePaddingLeft ,sidePaddingTop, sidePaddingRight, sidePaddingBottom);
                }
            } else {
                throw new RuntimeException("list cannot contain nullable view or view cannot cast into View or Fragment");
            }
        }
    }

    public void setPagerAdapter(PagerAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public int clampPosition(int position) {
        // Example: with the current page at 5 and maxScrollStep 2, a target of 9 gives 7 and a
        // target of 1 gives 3. With maxScrollStep -1 the target comes back unchanged.
        int currentPosition = getCurrentItem();
        int toScrollSteps = position - currentPosition;

        // 单次滚动的页数不超过 maxScrollStep（maxScrollStep 大于 0 时生效）
        if (Math.abs(toScrollSteps) > maxScrollStep && maxScrollStep > 0) {
            if (toScrollSteps > 0) {
                toScrollSteps = maxScrollStep;
            } else {
                toScrollSteps = -1 * maxScrollStep;
            }
            return currentPosition + toScrollSteps;
        }
        return position;
    }
    
    public void setMaxScrollStep(int step) {
        maxScrollStep = step;
    }
}
