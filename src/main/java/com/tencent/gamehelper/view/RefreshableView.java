/*
 * Adds a pull-down refresh header above a ListView: touches on the list move the header's top
 * margin, and letting go past the threshold starts a refresh. onTouch moves the state field
 * through drop-down, release-to-refresh and refreshing, and updateHeaderText and rotateArrow
 * redraw the header only when state differs from lastState. Two AsyncTasks step the shared
 * headerParams margin down 20 px every 10 ms: RefreshTask stops at 0 and calls the listener, and
 * ResetHeaderTask stops at the hidden margin. The host calls finishRefresh once loading is done,
 * which records the time and hides the header again.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

public class RefreshableView extends LinearLayout implements View.OnTouchListener {
    private ProgressBar progressBar;
    private ImageView arrowImage;
    private TextView descriptionText;
    private ListView listView;
    private View headerView;
    /**
     * Read once in onLayout; onTouch, updateTouchState and both tasks move the header by writing
     * topMargin here and reapplying these params.
     */
    private ViewGroup.MarginLayoutParams headerParams;
    /**
     * 是否已加载过一次layout，这里onLayout中的初始化只需加载一次
     */
    private boolean initialized;
    /**
     * 手指按下时的屏幕纵坐标
     */
    private float downY;
    /**
     * 下拉状态
     */
    private static final int STATUS_DROP_DOWN = 0;
    /**
     * 松开刷新状态
     */
    private static final int STATUS_RELEASE_TO_REFRESH = 1;
    /**
     * 正在刷新状态
     */
    private static final int STATUS_REFRESHING = 2;
    /**
     * 刷新结束状态
     */
    private static final int STATUS_REFRESH_FINISHED = 3;
    /**
     * 最小滑动尺寸
     */
    private int touchSlop;
    /**
     * 列表是否已滚动到顶部，可以下拉
     */
    private boolean atTop;
    /**
     * 当前状态
     */
    private int state = STATUS_REFRESH_FINISHED;
    /**
     * 上一次状态
     */
    private int lastState = state;
    /**
     * 隐藏头的上边距
     */
    private int hiddenMargin;

    private RefreshListener refreshListener;
    /**
     * 刷新业务的key
     */
    private int refreshKey = -1;
    /**
     * 记录刷新时间的偏好设置
     */
    private SharedPreferences preferences;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, null, true);
        progressBar = (ProgressBar) headerView.findViewById(R.id.progress_bar);
        arrowImage = (ImageView) headerView.findViewById(R.id.arrow);
        descriptionText = (TextView) headerView.findViewById(R.id.description);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(LinearLayout.VERTICAL);
        // Index 0 puts the header before the children declared in XML, so the first XML child ends
        // up at index 1, the one onLayout casts to ListView.
        addView(headerView, 0);
    }

    /**
     * 在这里需要获得下拉头的一些属性，而这些属性必须在layout函数执行过后获得才有效
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && !initialized){
            // The header height is only known after layout; a margin of minus that height hides it
            // fully, e.g. a 120 px header sits at topMargin -120.
            hiddenMargin = -headerView.getHeight();
            headerParams = (MarginLayoutParams) headerView.getLayoutParams();
            headerParams.topMargin = hiddenMargin;
            listView = (ListView) getChildAt(1);
            listView.setOnTouchListener(this);
            initialized = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean refreshStarted = false;
        updateTouchState(event);
        if (atTop){
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int distance = (int)(event.getRawY() - downY);
                    // && binds tighter than ||, so any move shorter than touchSlop is ignored, and
                    // so is an upward move while the header is already hidden; returning false
                    // lets the list scroll normally. With touchSlop 16, a 10 px pull is dropped.
                    if (distance <= 0 && headerParams.topMargin <= hiddenMargin || distance < touchSlop) {
                        return refreshStarted;
                    }
                    if (state != STATUS_REFRESHING) {
                        // State comes from the margin before this move is applied, so it trails
                        // the finger by one event: the header counts as past the threshold only
                        // once it is fully shown and pulled further.
                        if (headerParams.topMargin > 0) {
                            state = STATUS_RELEASE_TO_REFRESH;
                        } else {
                            state = STATUS_DROP_DOWN;
                        }
                        // The header moves half the finger distance: with hiddenMargin -120, a 300
                        // px pull gives 30, the header fully out plus 30 px, and the next move
                        // switches state to release-to-refresh.
                        headerParams.topMargin = hiddenMargin + (distance/2);
                        headerView.setLayoutParams(headerParams);
                    }
                    break;
                // Any other action, such as up or cancel, ends the pull: past the threshold a
                // refresh starts, otherwise the header slides back hidden.
                default:
                    if (state == STATUS_RELEASE_TO_REFRESH){
                        new RefreshTask().execute();
                    } else if (state == STATUS_DROP_DOWN){
                        new ResetHeaderTask().execute();
                    }
                    break;
            }
            // While a pull is in progress the event is consumed and the list's pressed and focus
            // state is cleared, so the drag neither scrolls the list nor clicks an item.
            if (state == STATUS_DROP_DOWN || state == STATUS_RELEASE_TO_REFRESH){
                updateHeaderText();
                listView.setPressed(false);
                listView.setFocusable(false);
                listView.setFocusableInTouchMode(false);
                lastState = state;
                return true;
            }
        }
        return refreshStarted;
    }

    /**
     * 设置当前的滚动状态
     * @param event
     */
    private void updateTouchState(MotionEvent event){
        View firstView = listView.getChildAt(0);
        if (firstView != null){
            // The list is at its top only when item 0 is the first visible one and its view
            // touches the top edge; a list with no child views also counts as at the top.
            if (listView.getFirstVisiblePosition() == 0 && firstView.getTop() == 0){
                if (!atTop){
                    // On reaching the top mid-gesture, downY is reset to the current point, so the
                    // pull distance counts from there and not from where the finger first went
                    // down.
                    downY = event.getRawY();
                }
                atTop = true;
            } else{
                // Scrolled away from the top, any partly shown header snaps back to hidden at
                // once.
                if (headerParams.topMargin != hiddenMargin){
                    headerParams.topMargin = hiddenMargin;
                    headerView.setLayoutParams(headerParams);
                }
                atTop = false;
            }
        } else{
            atTop = true;
        }
    }

    /**
     * 拉刷新监听器
     * @param listener
     * @param refreshKey
     */
    public void setRefreshListener(RefreshListener listener,int refreshKey){
        refreshListener = listener;
        this.refreshKey = refreshKey;
    }

    /**
     * 刷新结束
     */
    public void finishRefresh(){
        state = STATUS_REFRESH_FINISHED;
        // Stores the finish time under a key built from refreshKey, e.g. key 3 gives
        // "updated_at3"; without setRefreshListener the key stays -1.
        preferences.edit().putLong("updated_at" + refreshKey, System.currentTimeMillis()).commit();
        new ResetHeaderTask().execute();
    }

    /**
     * 更新头显示信息
     */
    private void updateHeaderText(){
        // Does nothing when state equals lastState; lastState is only updated in onTouch, so the
        // refreshing text appears when RefreshTask publishes after setting the refreshing state.
        if (lastState != state){
            if (state == STATUS_DROP_DOWN){
                descriptionText.setText(getResources().getString(R.string.pull_to_refresh));
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                rotateArrow();
            } else if (state == STATUS_RELEASE_TO_REFRESH){
                descriptionText.setText(getResources().getString(R.string.release_to_refresh));
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                rotateArrow();
            } else if (state == STATUS_REFRESHING){
                descriptionText.setText(getResources().getString(R.string.refreshing));
                progressBar.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 实现旋转翻转动画
     */
    private void rotateArrow(){
        float pivotX = arrowImage.getWidth()/ 2f;
        float pivotY = arrowImage.getHeight()/ 2f;
        float fromDegrees = 0f;
        float toDegrees = 0f;
        // Drop-down turns the arrow from 180 to 360 degrees and release-to-refresh turns it from 0
        // to 180, so each switch flips it half a turn; setFillAfter keeps the final angle after
        // the 100 ms run.
        if (state == STATUS_DROP_DOWN){
            fromDegrees = 180f;
            toDegrees = 360f;
        } else if (state == STATUS_RELEASE_TO_REFRESH){
            fromDegrees = 0f;
            toDegrees = 180f;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        arrowImage.startAnimation(animation);
    }

    /**
     * doInBackground runs on a worker thread and onProgressUpdate on the UI thread, so only
     * onProgressUpdate touches views.
     */
    class RefreshTask extends AsyncTask<Void,Integer,Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            int topMargin = headerParams.topMargin;
            while (true){
                // Steps that land at or below 0 are not published; e.g. from 55 it publishes 35
                // and 15, then the final 0 below.
                topMargin = topMargin - 20;
                if (topMargin <= 0){
                    break;
                }
                publishProgress(topMargin);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            state = STATUS_REFRESHING;
            publishProgress(0);
            if (refreshListener != null){
                // onRefresh is called from doInBackground, so the listener runs on the worker
                // thread.
                refreshListener.onRefresh();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateHeaderText();
            headerParams.topMargin = values[0];
            headerView.setLayoutParams(headerParams);
        }
    }

    class ResetHeaderTask extends AsyncTask<Void,Integer,Integer>{
        @Override
        protected Integer doInBackground(Void... voids) {
            int topMargin = headerParams.topMargin;
            while (true){
                topMargin = topMargin - 20;
                // The last step is clamped to hiddenMargin and handed to onPostExecute instead of
                // being published: with hiddenMargin -120 and margin 0 it publishes -20 through
                // -100 and returns -120.
                if (topMargin <= hiddenMargin){
                    topMargin = hiddenMargin;
                    break;
                }
                publishProgress(topMargin);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return topMargin;
        }

        @Override
        protected void onPostExecute(Integer value) {
            finishReset(value);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            applyMargin(values);
        }

        protected void applyMargin(Integer... topMargin){
            headerParams.topMargin = topMargin[0];
            headerView.setLayoutParams(headerParams);
        }

        protected void finishReset(Integer topMargin){
            headerParams.topMargin = topMargin;
            headerView.setLayoutParams(headerParams);
            // State returns to finished only after the header has reached its hidden position.
            state = STATUS_REFRESH_FINISHED;
        }
    }


    /**
     * Until finishRefresh is called or the list scrolls away from its top, the header stays shown
     * at margin 0 after a refresh starts.
     */
    public interface RefreshListener {
        /**
         * 刷新事件
         */
        void onRefresh();
    }
}
