/*
 * Inflates layout_map_dis into itself and sets the text of its three TextViews through
 * setDisStats.
 */
package com.tencent.wegame.map.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wegame.map.R;

public class MapDisStatView extends RelativeLayout {
  private View rootView;

  private TextView lineDisText;

  private TextView lineRunText;

  private TextView lineCarText;

  public MapDisStatView(Context context) {
    super(context);

    initViews();
  }

  public MapDisStatView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initViews();
  }

  public MapDisStatView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initViews();
  }

  private void initViews() {
    // Inflating with this view as the root attaches the layout and returns the root, so rootView
    // is this view itself.
    rootView =
        LayoutInflater.from(getContext()).inflate(R.layout.layout_map_dis, this);
    lineDisText = (TextView) this.findViewById(R.id.tv_line_dis);
    lineRunText = (TextView) this.findViewById(R.id.tv_line_run);
    lineCarText = (TextView) this.findViewById(R.id.tv_line_car);
  }

  public void setDisStats(String disStat, String runStat, String carStat) {
    // A null or empty argument leaves that line's current text, so a caller can update one line
    // without clearing the others.
    if (!TextUtils.isEmpty(disStat)) {
      lineDisText.setText(disStat);
    }
    if (!TextUtils.isEmpty(runStat)) {
      lineRunText.setText(runStat);

    }
    if (!TextUtils.isEmpty(carStat)) {
      lineCarText.setText(carStat);

    }
  }

  @Override
  public View getRootView() {
    return rootView;
  }
}
