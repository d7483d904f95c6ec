/*
 * A ListView that shows two rows of its sections and grows to four rows when the user drags up,
 * then shrinks back to two when they drag down, sliding itself and a header view together. setup
 * must be called first. It captures the adapter, the row-height map and the root view, sizes the
 * list to two rows, and starts the arrow hint when computeListHeight finds more than two rows.
 * dispatchTouchEvent turns vertical drags past touchSlop into animateExpand or animateCollapse.
 * The shared animatorListener stops the arrow and, after a collapse, shrinks the layout height.
 * isAnimating, isLocked and isCollapsed gate these steps so that one gesture starts at most one
 * animation.
 */
package com.tencent.gamehelper.ui.toolbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolboxListView extends ListView {

    private ListAdapter adapter;
    private View headerView;
    /**
     * True from the start of an expand or collapse until onAnimationEnd; during that time
     * dispatchTouchEvent swallows every event.
     */
    private boolean isAnimating = false;
    /**
     * Set when a gesture starts an animation and cleared only on the next ACTION_DOWN, so a single
     * drag cannot expand and then collapse.
     */
    private boolean isLocked = false;
    /**
     * Starts true because setup sizes the list to two rows; it flips when an animation starts, not
     * when it ends.
     */
    private boolean isCollapsed = true;
    /**
     * Set when an upward drag on the expanded list is handed to ListView; onOverScrolled or the
     * downward-drag branch turns it into atTop once the first child's top is 0.
     */
    private boolean overScrollPending = false;
    /**
     * While true, a downward drag in the current gesture does not collapse the list; ACTION_DOWN
     * clears it.
     */
    private boolean atTop = false;
    /**
     * Mirrors the last setArrowAnimating call, so onAnimationStart stops the arrow only if it is
     * running.
     */
    private boolean arrowRunning;

    // 列表项的视图类型（getItemViewType + 1）
    public static final Integer TYPE_GRID = 1;
    public static final Integer TYPE_ITEM = 2;
    // 各类型的信息，下标1为该类型单行的高度
    private Map<Integer, List> sectionMap = new HashMap<Integer, List>();

    private BaseInterpolator interpolator;

    // 用于触发动画的滑屏距离
    private int touchSlop;
    /**
     * Source and target heights of the running animation; after animateCollapse this field holds
     * the four-row height and expandedHeight the two-row height.
     */
    private int collapsedHeight;
    private int expandedHeight;

    /**
     * Total row count over all sections, written as a side effect of every computeListHeight call
     * and read by the touch and arrow logic.
     */
    private int totalRows;
    private int downY;
    private Point downPoint;

    private View rootView;

    public ToolboxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // touchSlop is 20 converted through DisplayUtil.dp2px, so the trigger distance scales with the
        // screen.
        touchSlop = DisplayUtil.dp2px(context, 20);
        interpolator = new AccelerateDecelerateInterpolator();
    }

    /**
     * Returns to the collapsed, idle state; totalRows 0 keeps drags inert until computeListHeight
     * recounts.
     */
    private void resetState() {
        isCollapsed = true;
        overScrollPending = false;
        atTop = false;
        isAnimating = false;
        isLocked = false;
        totalRows = 0;
    }

    public void setup(View root, Map<Integer, List> sectionMap) {

        // Order matters: adapter, sectionMap and rootView must be set before computeListHeight,
        // which reads all three, and computeListHeight must run before refreshArrow because it
        // fills totalRows. Without an adapter the header is still shown, but sizing, scrolling and
        // the arrow are skipped.
        resetState();
        this.adapter = getAdapter();
        this.sectionMap = sectionMap;
        this.rootView = root;

        headerView = rootView.findViewById(R.id.tgt_id_toolbox_header);
        headerView.setVisibility(View.VISIBLE);

        if (adapter != null) {
            int showHeight = computeListHeight(2);

            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = showHeight;

            View scrollview = findViewById(R.id.scrollView);
            scrollview.setVisibility(View.VISIBLE);
            setLayoutParams(params);

            this.requestLayout();
            scrollToHeader();
            refreshArrow();
        }
    }

    private boolean isVerticalSwipe(Point cur, Point down) {
        // A move counts as vertical only when its vertical distance is larger; for example, down
        // (100,100) to (130,140) gives 40 > 30, so it is vertical, and a tie counts as horizontal.
        return Math.abs(down.y - cur.y) > Math.abs(down.x - cur.x);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // ListView reports an overscroll when content hits an edge; if an upward-drag pass-through
        // is pending and the first child sits at top 0, the list has reached its top.
        if (overScrollPending && getChildAt(0).getTop() == 0) {
            overScrollPending = false;
            atTop = true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isAnimating)
            return true;

        boolean ret = true;

        int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
        switch (action) {
            // A new gesture unlocks transitions and records where it began; downY is the baseline
            // for both slop checks.
            case MotionEvent.ACTION_DOWN: {
                isLocked = false;
                atTop = false;
                downY = (int) ev.getY();
                downPoint = new Point((int) ev.getX(), (int) ev.getY());
                ret = super.dispatchTouchEvent(ev);
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                // Horizontal moves go to ListView. Vertical moves are consumed here unless a
                // branch below passes them on, so with two rows or fewer they never reach
                // ListView.
                if (isVerticalSwipe(new Point((int) ev.getX(), (int) ev.getY()), downPoint)) {
                    if (totalRows > 2) {
                        View view = getChildAt(0);
                        int top = view.getTop();

                        // user is inclined to hide the list
                        if (((int) ev.getY() - downY) > touchSlop) {
                            // A collapse needs the list expanded and scrolled so its first child's
                            // top is 0; the difference ev.getY() - downY is positive when the
                            // finger moved down.
                            if (!isAnimating && !isLocked && !isCollapsed && top == 0) {
                                // An earlier pass-through in this gesture already reached the top,
                                // so the drag is consumed instead of collapsing.
                                if (overScrollPending && top == 0) {
                                    overScrollPending = false;
                                    atTop = true;
                                    // 将事件吞掉
                                    break;
                                }
                                if (!atTop) {
                                    isAnimating = true;
                                    isLocked = true;
                                    isCollapsed = true;
                                    animateCollapse();
                                }
                            }
                            // The expanded list is not at its top, so the drag goes to ListView to
                            // scroll it back first.
                            if (!isAnimating && !isLocked && !isCollapsed && top != 0) {
                                return super.dispatchTouchEvent(ev);
                            }
                        }

                        // user is inclined to show the list, start the animation first
                        if (((int) ev.getY() - downY) < -touchSlop) {
                            // Here ev.getY() - downY is below -touchSlop, meaning the finger moved
                            // up.
                            if (!isAnimating && !isLocked && isCollapsed) {
                                isAnimating = true;
                                isLocked = true;
                                isCollapsed = false;
                                animateExpand();
                            }

                            // continue the current over scroll, let list
                            // reach the bottom
                            if (!isAnimating && !isLocked && !isCollapsed) {
                                // isLocked stays true after an expand until the next ACTION_DOWN,
                                // so this pass-through only runs in a later gesture.
                                overScrollPending = true;
                                ret = super.dispatchTouchEvent(ev);
                            }
                        }
                    }
                } else
                    ret = super.dispatchTouchEvent(ev);
            }
            break;

            default:
                // Up, cancel and pointer actions go straight to ListView.
                return super.dispatchTouchEvent(ev);
        }
        return ret;
    }

    public void animateExpand() {
        // 从2行的高度展开到4行的高度
        collapsedHeight = computeListHeight(2);
        expandedHeight = computeListHeight(4);
        // The height jumps to four rows at once while both views are offset down by the
        // difference, so nothing moves on screen; then both slide up to 0. For example, 2 rows =
        // 200 px and 4 rows = 400 px gives diff 200 and a slide from 200 to 0 over 300 ms.
        int diff = expandedHeight - collapsedHeight;

        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = expandedHeight;
        this.requestLayout();

        ViewHelper.setTranslationY(this, diff);
        ViewHelper.setTranslationY(headerView, diff);

        AnimatorSet anim = new AnimatorSet();
        anim.addListener(animatorListener);
        anim.playTogether(
                ObjectAnimator.ofFloat(this, "translationY", diff, 0),
                ObjectAnimator.ofFloat(headerView, "translationY", diff, 0));
        anim.setInterpolator(interpolator);
        anim.setDuration(300L).start();
    }

    public void animateCollapse() {
        // 从4行的高度收起到2行的高度，动画结束后再调整布局高度
        collapsedHeight = computeListHeight(4);
        expandedHeight = computeListHeight(2);
        // The list keeps its four-row height while both views slide down by the difference;
        // onAnimationEnd then sets the height to the two-row expandedHeight and resets the
        // translation.
        int diff = collapsedHeight - expandedHeight;

        AnimatorSet anim = new AnimatorSet();
        anim.addListener(animatorListener);
        anim.playTogether(
                ObjectAnimator.ofFloat(this, "translationY", 0, diff),
                ObjectAnimator.ofFloat(headerView, "translationY", 0, diff));
        anim.setInterpolator(interpolator);
        anim.setDuration(300L).start();
    }

    private void scrollToHeader() {
        // getHandler is null while the view is detached, and then the step is skipped; posting
        // lets the selection run after the pending layout.
        Handler handler = this.getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setSelectionAfterHeaderView();
                }
            });
        }
    }

    private void refreshArrow() {
        // The arrow hints that expanding would reveal more, so it only runs when there are more
        // than two rows.
        if (totalRows > 2) {
            setArrowAnimating(true);
        } else {
            setArrowAnimating(false);
        }
    }

    public void setArrowAnimating(boolean isEnable) {
        if (null != rootView) {
            View arrowLayout = rootView.findViewById(R.id.arrow_flush);
            if (null != arrowLayout) {
                // The arrow view's background must be an AnimationDrawable; start and stop are
                // only called when they change its running state.
                AnimationDrawable animationDrawable = (AnimationDrawable) arrowLayout.getBackground();
                if (isEnable) {
                    arrowRunning = true;
                    arrowLayout.setVisibility(View.VISIBLE);
                    if (!animationDrawable.isRunning())
                        animationDrawable.start();
                } else {
                    arrowRunning = false;
                    if (animationDrawable.isRunning())
                        animationDrawable.stop();
                    arrowLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 计算列表高度
     */
    public int computeListHeight(int defaultRows) {
        // Pass one records a [type, rows] pair for each adapter position. A grid section counts
        // its grid rows, a plain item counts one row, other view types are skipped, and the sum
        // goes to totalRows. Grid positions must return a GridView from getView.
        List datas = new ArrayList();
        List data = new ArrayList();
        int totalCount = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            int type = adapter.getItemViewType(i) + 1;
            if (type == TYPE_GRID) {
                int viewRows = countGridRows((GridView) adapter.getView(i, null, this));
                totalCount += viewRows;
                data = Arrays.asList(new Integer[]{type, viewRows});
                datas.add(data);
            } else if (type == TYPE_ITEM) {
                totalCount += 1;
                data = Arrays.asList(new Integer[]{type, 1});
                datas.add(data);
            }
        }
        totalRows = totalCount;

        // Pass two takes sections in adapter order, each capped at defaultRows, and stops once
        // defaultRows rows are reached.
        int gridShowRows = 0;
        int dataRows = 0;
        int itemShowRows = 0;
        for (Object dataItem : datas) {
            List dataList = (List) dataItem;
            Integer showRows = (Integer) dataList.get(1);
            int viewType = (Integer) dataList.get(0);

            if (showRows == 0)  // 此类的元素个数为0
                continue;
            else if ((showRows > 0) && (showRows < defaultRows))    // 此类元素小于默认显示的行数
                showRows = showRows;
            else                                                    // 此类元素大于默认显示的行数
                showRows = defaultRows;

            dataRows += showRows;
            if (viewType == TYPE_ITEM)  // 按照Item的类型进行记录行数
                itemShowRows += showRows;
            if (dataRows >= defaultRows)
                break;
        }

        // The last section can overshoot. With defaultRows 4, an item and then a 5-row grid give 1
        // + 4 = 5, capped to 4; itemShowRows is 1, so the grid gets 3 of the visible rows.
        if (dataRows >= defaultRows)
            dataRows = defaultRows;
        if (itemShowRows >= defaultRows)
            itemShowRows = defaultRows;

        // Per-row pixel heights come from index 1 of each sectionMap entry; a missing type
        // contributes height 0.
        if (sectionMap.containsKey(TYPE_GRID))
            gridShowRows = (Integer) sectionMap.get(TYPE_GRID).get(1);
        Integer itemTotalRows = 0;
        if (sectionMap.containsKey(TYPE_ITEM))
            itemTotalRows = (Integer) sectionMap.get(TYPE_ITEM).get(1);

        // Every visible row that is not an item row is priced as a grid row. For example, 3 grid
        // rows at 100 px plus 1 item row at 60 px gives 360.
        int showHeight = gridShowRows * (dataRows - itemShowRows) +
                itemShowRows * itemTotalRows;
        return showHeight;
    }

    private int countGridRows(GridView v) {
        int numColumns = rootView.getResources().getInteger(R.integer.my_grid_columns);
        // Items are divided by the column count from resources, rounded up, so 7 items in 3
        // columns give 3 rows; it reads rootView, so setup must have run.
        return (int) Math.ceil(v.getCount() * 1.0 / numColumns);
    }

    /**
     * Shared by both animations, so its end logic tells collapse from expand only by isCollapsed.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(final Animator animation) {
            // 展开和收起列表时停止箭头动画
            if (arrowRunning)
                setArrowAnimating(false);
        }

        @Override
        public void onAnimationRepeat(final Animator animation) {
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            // Only isAnimating clears here; isLocked waits for the next ACTION_DOWN.
            isAnimating = false;
            // Only a collapse left the list taller than its target, so only then is the layout
            // shrunk and the offsets zeroed.
            if (isCollapsed) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = expandedHeight;
                requestLayout();
                ViewHelper.setTranslationY(ToolboxListView.this, 0);
                ViewHelper.setTranslationY(headerView, 0);
            }
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
        }
    };

}
