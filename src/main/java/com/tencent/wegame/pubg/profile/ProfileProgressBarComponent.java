/*
 * Wraps a PUBGProfileProgressBar as a layout component. The bar is created lazily and fed two
 * values from bound data, each capped at 100.
 */
package com.tencent.wegame.pubg.profile;

import android.view.View;

import com.tencent.ui.component.Component;
import com.tencent.wegame.pubg.profile.uicomponents.PUBGProfileProgressBar;

import java.util.Map;

public class ProfileProgressBarComponent extends Component {

    @Override
    public View createView() {
        return getProgressBar();
    }

    public PUBGProfileProgressBar getProgressBar() {
        // Created on first use and then reused, so createView and bindData work on one bar.
        if (view == null) {
            view = new PUBGProfileProgressBar(getContext());
        }

        return (PUBGProfileProgressBar) view;
    }

    @Override
    public void bindData(Map<String, Object> map) {
        // Data without "value1" leaves the bar unchanged. When it is present, "value2" is read as
        // well, and each value is lowered to 100 if larger; smaller values pass through. For
        // example, 130 and 40 become 100 and 40.
        if (map.containsKey("value1")) {
            int barValue = ((Integer) map.get("value1")).intValue();
            int barAnchor = ((Integer) map.get("value2")).intValue();

            if (barValue > 100) {
                barValue = 100;
            }

            if (barAnchor > 100) {
                barAnchor = 100;
            }

            getProgressBar().setBarValues(barValue, barAnchor);
        }
    }
}
