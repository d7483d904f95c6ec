/*
 * Draws a row of page indicator icons: the focused bitmap at currentIndex and the unfocused bitmap
 * everywhere else, separated by a gap. The count, gap and both drawables come from XML attributes,
 * defaulting to zero icons, 6 dp and built-in icons. Both drawables become bitmaps once during
 * construction, and onMeasure and onDraw use those bitmaps with the same spacing rule.
 */
package com.tencent.dslist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.res.R;

public class SlidePageIndicatorView extends View {
    private Bitmap focusBitmap;
    private Bitmap unfocusBitmap;

    private int drawableCount;
    private int drawableGap;
    private int currentIndex;

    public SlidePageIndicatorView(Context context) {
        super(context);
        init(context, null);
    }

    public SlidePageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SlidePageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        drawableCount = 0;
        currentIndex = 0;
        drawableGap = dpToPx(context, 6);
        int focusIndicatorIcon = R.drawable.slide_page_indicator_view_focus_icon;
        int unfocusIndicatorIcon = R.drawable.slide_page_indicator_view_unfocus_icon;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlidePageIndicatorView);
            drawableCount = typedArray.getInt(R.styleable.SlidePageIndicatorView_drawableCount, drawableCount);
            drawableGap = typedArray.getDimensionPixelSize(R.styleable.SlidePageIndicatorView_drawableGap, drawableGap);
            focusIndicatorIcon = typedArray.getResourceId(
                    R.styleable.SlidePageIndicatorView_focusIndicatorDrawable, focusIndicatorIcon);
            unfocusIndicatorIcon = typedArray.getResourceId(
                    R.styleable.SlidePageIndicatorView_unfocusIndicatorDrawable, unfocusIndicatorIcon);
            typedArray.recycle();
        }

        focusBitmap = toBitmap(getResources().getDrawable(focusIndicatorIcon));
        unfocusBitmap = toBitmap(getResources().getDrawable(unfocusIndicatorIcon));
    }

    /**
     * A BitmapDrawable yields its own bitmap; any other drawable is drawn at its intrinsic size
     * into a new ARGB_8888 bitmap.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    private static int dpToPx(Context context, float dp) {
        float densityDpi = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest; for example, 6 dp at density 1.75 is
        // 10.5, and adding 0.5 truncates to 11.
        return (int) (dp * densityDpi + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width counts one focused icon plus count minus one unfocused icons, each with a gap
        // before it; for example, a 10 px focus, 8 px unfocus, 6 px gap and 4 icons give 10 + 3 *
        // 14 = 52. The parent's measure specs are not consulted.
        int width = focusBitmap.getWidth() + (drawableCount - 1) * (unfocusBitmap.getWidth() + drawableGap);
        // Height is the taller of the two bitmaps so either one can be centered.
        int height = Math.max(focusBitmap.getHeight(), unfocusBitmap.getHeight());
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With one page or none, nothing is drawn.
        if (drawableCount > 1) {
            float moveLeft = 0;
            for (int i = 0; i < drawableCount; i++) {
                Bitmap bitmap = (i == currentIndex) ? focusBitmap : unfocusBitmap;
                // Each bitmap is centered vertically, and x advances by the width actually drawn,
                // so a wider focused icon shifts every later icon.
                float top = (getHeight() - bitmap.getHeight()) / 2f;
                canvas.drawBitmap(bitmap, moveLeft, top, null);
                moveLeft += bitmap.getWidth() + drawableGap;
            }
        }
    }
}
