/*
 * Slides a drop-down panel of hall rooms in from above and back out, and reports clicks to a
 * Handler as messages. showItems records the caller's own role id, fills the grid (or shows a
 * spinner when the list is empty), then animates movingView down and fades bgView in. While that
 * animation runs, setItems only stores the newest list, which is applied when the animation ends.
 * hide plays the reverse animation and calls back when done. Background, button and own-room
 * clicks send 1234501, and clicks on other rooms send 1234502.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.HallChatFragment;
import com.tencent.gamehelper.utils.ViewUtils2;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;

import java.util.ArrayList;
import java.util.List;

public class HallView extends FrameLayout {

    private View bgView;
    private GridView gridView;
    private View movingView;
    private View frameView;
    private ProgressBar progressBar;

    private List<HallChatFragment.HallRoomItem> items = new ArrayList<>();
    private HallAdapter adapter = new HallAdapter();

    private LayoutInflater inflater = LayoutInflater.from(GameInitializer.getInstance().getContext());

    /**
     * True from the start of showItems until its slide-in ends; while true, setItems defers and
     * hide is ignored.
     */
    private volatile boolean animating = false;
    /**
     * Set while the slide-out runs so a second hide call does nothing.
     */
    private volatile boolean hiding = false;
    /**
     * Holds only the latest list passed to setItems during the slide-in; earlier deferred lists
     * are overwritten.
     */
    private List<HallChatFragment.HallRoomItem> pendingItems = null;
    private Handler handler;
    /**
     * Set by showItems; the adapter highlights the matching room, and clicks on it are treated
     * like a background click.
     */
    private long selfRoleId;

    public HallView(Context context) {
        super(context);
    }

    public HallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These child views exist only after XML inflation, so every field below stays null until
        // this runs.
        movingView = findViewById(R.id.moving);
        frameView = findViewById(R.id.frame);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        bgView = findViewById(R.id.bg);
        bgView.setOnClickListener(clickListener);
        findViewById(R.id.btn).setOnClickListener(clickListener);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // The tag is attached to each grid cell in HallAdapter.getView; cells without a
                // room item in the tag are ignored.
                if (view.getTag(R.id.about_version_code) != null && view.getTag(R.id.about_version_code) instanceof HallChatFragment.HallRoomItem) {
                    HallChatFragment.HallRoomItem item = (HallChatFragment.HallRoomItem) view.getTag(R.id.about_version_code);
                    // another room was picked: 1234502 carries the item; own room: same message as a background click
                    if (item.contact.f_roleId != selfRoleId && handler != null) {
                        Message.obtain(handler, 1234502, item).sendToTarget();
                    } else if (item.contact.f_roleId == selfRoleId && handler != null) {
                        Message.obtain(handler, 1234501).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * When no animation is running, the list is shown at once and the grid replaces the spinner
     * even if the list is null or empty. During the slide-in, a null list leaves pendingItems
     * null, so nothing is applied when the slide-in ends.
     */
    public void setItems(List<HallChatFragment.HallRoomItem> roomItems) {
        if (animating) {
            pendingItems = roomItems;
        } else {
            items.clear();
            if (roomItems != null) {
                items.addAll(roomItems);
            }
            gridView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            adapter.notifyDataSetChanged();
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void showItems(List<HallChatFragment.HallRoomItem> roomItems, long selfRoleId) {
        this.selfRoleId = selfRoleId;
        items.clear();
        if (roomItems != null) {
            items.addAll(roomItems);
        }
        adapter.notifyDataSetChanged();

        // A null or empty list leaves the spinner visible, which keeps the panel from being blank
        // while rooms load.
        if (roomItems != null && roomItems.size() > 0) {
            gridView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        } else {
            gridView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        }

        // Set before the animation is built so that setItems calls made during the slide-in are
        // deferred.
        animating = true;
        int measureHeight = 0;

        // The start offset is the panel's estimated height, so the panel enters from just above
        // its own top edge.
        if (gridView.getVisibility() != VISIBLE) {
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            frameView.measure(widthMeasureSpec, heightMeasureSpec);
            measureHeight = frameView.getMeasuredHeight();
        } else {
            // Rounds up to whole rows of four, for example 9 items give 2 + 1 = 3 rows.
            int rowCount = items.size() / 4 + (items.size() % 4 == 0 ? 0 : 1);
            // A throwaway cell is inflated and measured to get one row's height. With 3 rows of
            // 120 px and 10 px top and bottom padding the offset is 380 px.
            View view = LayoutInflater.from(GameInitializer.getInstance().getContext()).inflate(R.layout.hall_item, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            measureHeight = rowCount * view.getMeasuredHeight() + gridView.getPaddingBottom() + gridView.getPaddingTop();
        }

        TranslateAnimation animation = new TranslateAnimation(0, 0, -measureHeight, 0);
        animation.setRepeatCount(0);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Applies any list that arrived during the slide-in, forcing the grid visible even
                // if the spinner was showing.
                animating = false;
                if (pendingItems != null) {
                    gridView.setVisibility(VISIBLE);
                    progressBar.setVisibility(GONE);
                    items.clear();
                    items.addAll(pendingItems);
                    adapter.notifyDataSetChanged();
                    pendingItems = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Clearing first stops any running show or hide animation, including the hide animation's
        // held end state, before the new one starts.
        movingView.clearAnimation();
        movingView.startAnimation(animation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setDuration(300);

        this.bgView.clearAnimation();
        this.bgView.startAnimation(alphaAnimation);
    }

    /**
     * Returns without calling the listener when a slide-in or slide-out is already running. The
     * listener gets only onAnimationEnd, after hiding has been reset.
     */
    public void hide(final Animation.AnimationListener listener) {
        if (animating || hiding) {
            return;
        }
        hiding = true;
        // Uses frameView's last measured height, so the panel should have been laid out at least
        // once.
        int measureHeight = frameView.getMeasuredHeight();
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -measureHeight);
        animation.setRepeatCount(0);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hiding = false;
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Fill-after keeps the panel offset upward and the background transparent after the
        // animation, because the views themselves never move.
        animation.setFillAfter(true);
        movingView.clearAnimation();
        movingView.startAnimation(animation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        bgView.clearAnimation();
        bgView.startAnimation(alphaAnimation);
    }

    /**
     * Shared by the background and the button; nothing is sent if setHandler was never called.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (handler != null) {
                handler.sendEmptyMessage(1234501);
            }
        }
    };

    private class HallAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Recycled cells keep the visibility and colours from earlier rows, so each branch
            // below sets every state it touches.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.hall_item, null);
            }
            HallChatFragment.HallRoomItem roomItem = items.get(i);
            ImageView bgView = (ImageView) ViewUtils2.findView(convertView, R.id.bg);
            TextView numView = (TextView) ViewUtils2.findView(convertView, R.id.num);
            View frameView = ViewUtils2.findView(convertView, R.id.frame);
            View fullView = ViewUtils2.findView(convertView, R.id.full);
            ImageView waterView = (ImageView) ViewUtils2.findView(convertView, R.id.water);
            TextView nameView = (TextView) ViewUtils2.findView(convertView, R.id.name);

            waterView.setVisibility(INVISIBLE);
            // Volume picks one of four skin backgrounds in quarter steps, for example 0.6 takes
            // the third one (138). Only values above 0.75 also show the water image.
            if (roomItem.volume <= 0.25) {
                SkinManager.getInstance().applySkin(bgView, new int[]{136}, SkinSupportType.Background);
            } else if (roomItem.volume <= 0.5) {
                SkinManager.getInstance().applySkin(bgView, new int[]{137}, SkinSupportType.Background);
            } else if (roomItem.volume <= 0.75) {
                SkinManager.getInstance().applySkin(bgView, new int[]{138}, SkinSupportType.Background);
            } else {
                SkinManager.getInstance().applySkin(bgView, new int[]{139}, SkinSupportType.Background);
                waterView.setVisibility(VISIBLE);
            }

            // The full marker appears only at 1 or above, together with the fourth background.
            if (roomItem.volume >= 1) {
                fullView.setVisibility(VISIBLE);
            } else {
                fullView.setVisibility(INVISIBLE);
            }

            // Concatenating with an empty string turns the count into text and turns a null name
            // into "null".
            numView.setText(roomItem.contact.f_friendGroupCount + "");
            nameView.setText(roomItem.contact.f_roleName + "");

            if (roomItem.contact.f_roleId == selfRoleId) {
                frameView.setVisibility(VISIBLE);
                nameView.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c3));
            } else {
                frameView.setVisibility(INVISIBLE);
                nameView.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c4));
            }

            // Read back by the grid's item click listener in onFinishInflate.
            convertView.setTag(R.id.about_version_code, roomItem);
            return convertView;
        }
    }

}
