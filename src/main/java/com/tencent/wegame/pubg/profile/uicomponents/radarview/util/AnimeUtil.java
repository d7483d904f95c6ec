/*
 * Runs zoom-in animations for the series of a radar chart held through a weak reference. For each
 * series, a ValueAnimator going from 0 to 1 rewrites the series value list as the starting values
 * times the current fraction and invalidates the chart on each frame. A map keyed by series holds
 * the running animator, and an end listener removes the entry.
 */
package com.tencent.wegame.pubg.profile.uicomponents.radarview.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.tencent.wegame.pubg.profile.uicomponents.radarview.RadarSeries;
import com.tencent.wegame.pubg.profile.uicomponents.radarview.RadarView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnimeUtil {

  /**
   * If the chart has been garbage collected, the next frame update ends the animator instead of
   * drawing.
   */
  private WeakReference<RadarView> viewRef;
  private HashMap<RadarSeries, ValueAnimator> animators;

  public enum AnimeType {
    ZOOM,
    ROTATE
  }

  public AnimeUtil(RadarView view) {
    viewRef = new WeakReference<RadarView>(view);
    animators = new HashMap<RadarSeries, ValueAnimator>();
  }

  /**
   * Only ZOOM starts anything; ROTATE and any other type return without effect.
   */
  public void animate(AnimeType type, int duration, RadarSeries series) {
    switch (type) {
      case ZOOM:
        startZoomAnimation(duration, series);
        break;
      case ROTATE:
      default:
        break;
    }
  }

  public boolean isAnimating(RadarSeries series) {
    ValueAnimator animator = animators.get(series);
    if (animator!=null && animator.isStarted()) return true;
    return false;
  }

  private void startZoomAnimation(int duration, final RadarSeries series) {
    ValueAnimator previous = animators.get(series);
    // ValueAnimator.end jumps to the final fraction 1, so the old run restores the full values
    // before the snapshot below is taken.
    if (previous != null) previous.end();
    final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
    final List<Float> values = series.getValues();
    // Each frame scales from this copy, not from the already scaled list: an entry of 80 becomes
    // 20 at fraction 0.25 and 80 again at 1.
    final List<Float> originValues = new ArrayList<Float>(values);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        RadarView radarView = viewRef.get();
        if (radarView == null) {
          valueAnimator.end();
          return;
        }
        float val = Float.parseFloat(animation.getAnimatedValue().toString());
        for (int i = 0; i < values.size(); ++i) {
          values.set(i, originValues.get(i) * val);
        }
        radarView.invalidate();
      }
    });

    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // This also runs when end is called on a replaced animator, so the old entry is gone
        // before the new one is stored.
        animators.remove(series);
      }
    });

    valueAnimator.setDuration(duration).start();

    // Starting again for the same series ends the old animator first, then replaces the map entry.
    animators.put(series, valueAnimator);
  }

}
