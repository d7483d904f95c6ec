/*
 * Horizontal list that can snap back after scrolling past its content, and that keeps a chosen
 * parent from taking over horizontal drags. The rebound flag is read once from XML in the
 * constructor. The parent has to be handed in through setParent, because the touch handling only
 * talks to that stored reference.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.res.StyleableAttrs;

/**
 * 自定义HorizontalListView.
 */
public class CustomHorizontalListView extends HorizontalListView{
    // 控件位置溢出后是否需要回弹
    private boolean reboundEnabled = false;
    // 父控件
    private ViewParent parent;

    public CustomHorizontalListView(Context context){
        this(context, null);
    }

    public CustomHorizontalListView(Context context, AttributeSet attrs){
        super(context, attrs);
        // Reads this view's custom styleable array; index 0 of it is the rebound flag, and any
        // other index is ignored.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.CustomHorizontalListView, 0, 0);

        int count = a.getIndexCount();

        for(int i = 0; i < count; i++){
            int attr = a.getIndex(i);
            switch(attr){
                case 0:
                    reboundEnabled = a.getBoolean(attr, false);
                    break;
                default:
                    break;
            }
        }

        a.recycle();
    }

    public void setParent(ViewParent parent){
        this.parent = parent;
    }

    @Override
    protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
        boolean benefit;
        if(!reboundEnabled){
            benefit = super.onFling(e1, e2, velocityX, velocityY);
        }else {
            // With rebound on, the base class result is dropped: after the fling is handled,
            // rebound() and a fresh layout run, and the event is always reported as consumed.
            super.onFling(e1, e2, velocityX, velocityY);
            rebound();
            requestLayout();
            benefit = true;
        }

        return benefit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(event.getAction() == MotionEvent.ACTION_UP){
            if(reboundEnabled){
                // Rebound also runs when the finger lifts without a fling, before the base class
                // handles the up event.
                rebound();
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (parent != null) {
                // While dragging, the stored parent is told not to intercept, so an enclosing
                // scroller can't take the gesture; up or cancel hands interception back.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }

        return super.dispatchTouchEvent(ev);
    }
}
