/*
 * Wraps a radar chart in a UI component: createView returns the chart that getRadarView builds
 * once and keeps in the inherited view field. initRadarView applies the base component
 * configuration, then sets the web style, the no-data hint, an empty icon list and five axis
 * labels. setSeries turns two value lists into colored series and adds both to that same chart.
 */
package com.tencent.wegame.pubg.profile.uicomponents;

import android.content.res.Resources;
import android.view.View;

import com.tencent.ui.component.Component;
import com.tencent.wegame.pubg.profile.R;
import com.tencent.wegame.pubg.profile.uicomponents.radarview.RadarSeries;
import com.tencent.wegame.pubg.profile.uicomponents.radarview.RadarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RadarViewComponent extends Component {

  @Override
  public View createView() {
    return getRadarView();
  }

  /**
   * Creates the view lazily and caches it in view, so later calls return the same instance.
   */
  public RadarView getRadarView() {
    if (view == null) {
      RadarView radarView = new RadarView(getContext());
      initRadarView(radarView);
      view = radarView;
    }
    return (RadarView)view;
  }

  public void initRadarView(RadarView radarView) {
    super.configureView(radarView);

    Resources resource =getContext().getResources();

    radarView.setWebMode(2);
    radarView.setEmptyHint(resource.getString(R.string.profile_no_data));
    // This is an ARGB color with alpha 0x33, so the web lines are a light, mostly transparent
    // grey.
    radarView.setWebColor(0x33A0A0A0);
    radarView.setVertexIcons(new ArrayList<>());

    ArrayList<String> labels = new ArrayList<String>();
    // The axis labels are added in this fixed order: power, rate of fire, stability, number of
    // bullets, range.
    Collections.addAll(labels,
        resource.getString(R.string.profile_power),
        resource.getString(R.string.profile_rate_of_fire),
        resource.getString(R.string.profile_stability),
        resource.getString(R.string.profile_num_of_bullets),
        resource.getString(R.string.profile_range));
    radarView.setVertexText(labels);
  }

  /**
   * Both series use alpha 0xCC, and nothing here clears series added by an earlier call.
   */
  public void setSeries(List<Float> avg, List<Float> me) {
    RadarSeries seriesA = new RadarSeries(avg);
    seriesA.setColor(0xCCD84E4E);

    RadarSeries seriesB = new RadarSeries(me);
    seriesB.setColor(0xCC108ED7);

    getRadarView().addData(seriesA);
    getRadarView().addData(seriesB);
  }
}
