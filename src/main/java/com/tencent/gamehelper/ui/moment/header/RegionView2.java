/*
 * A header that shows a user total and an address under a map shortcut. The constructor inflates
 * the layout, hides the info text and makes region_nav open RegionMapActivity. refresh first asks
 * RegionLocationReporter for a location. Only after a successful fix does it send a
 * NearUserTotalScene with the coordinates. netCallback then reads data.total and data.addr, builds
 * the styled text, and shows it on the UI thread; a failed response shows the message as a toast.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.netscene.NearUserTotalScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.region.RegionMapActivity;
import com.tencent.gamehelper.ui.region.location.LocationCallback2;
import com.tencent.gamehelper.ui.region.location.RegionLocationReporter;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.skin.SkinManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RegionView2 extends BaseHeaderView implements View.OnClickListener
{
    private Activity          activity;
    private ContextWrapper    contextWrapper;
    private TextView          infoView;
    private SuggestItem       suggestItem;
    /**
     * Each refresh creates a new reporter and replaces this reference.
     */
    private RegionLocationReporter regionLocator;

    public RegionView2(Activity context) {
        super(context);
        activity = context;
        LayoutInflater.from(context).inflate(R.layout.moment_region_view_header2, this, true);
        infoView = (TextView)findViewById(R.id.region_info);
        // Stays hidden until a successful response supplies text, so an empty line never shows.
        infoView.setVisibility(View.GONE);
        findViewById(R.id.region_nav).setOnClickListener(this);
    }

    @Override
    public void bind(SuggestItem item, Object contextWrapper) {
        this.suggestItem = item;
        this.contextWrapper = (ContextWrapper)contextWrapper;
    }
    
    @Override
    public void refresh() {
        regionLocator = new RegionLocationReporter(activity);
        // Only onLocationSuccess is overridden here, so no request is sent unless a location is
        // obtained.
        regionLocator.setListener(new LocationCallback2() {
            @Override
            public void onLocationSuccess(double latitude, double longitude) {
                NearUserTotalScene totalScene = new NearUserTotalScene(latitude, longitude);
                totalScene.setListener(netCallback);
                NetSceneQueue.getInstance().send(totalScene);
            }
        }).requestLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.region_nav:
                RegionMapActivity.start(activity, 2);
                break;
            default:break;
        }
    }

    private NetSceneCallback netCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(int flag, int errCode, String msg, JSONObject responseJson, Object extra) {
            if (flag == 0 && errCode == 0) {
                try {
                    // getJSONObject throws when data is missing; the exception is caught and the
                    // info view stays as it was. A missing total becomes 0 and a missing addr
                    // becomes an empty string.
                    JSONObject data = responseJson.getJSONObject("data");
                    int total = data.optInt("total");
                    String addr = data.optString("addr");
                    // The text is built in the callback; only the view update is posted to the
                    // main thread.
                    final SpannableStringBuilder text = buildRegionText("" + total, addr);
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                infoView.setVisibility(View.VISIBLE);
                                infoView.setText(text);
                            }
                        });
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                TGTToast.showToast(msg);
            }
        }
    };

    private SpannableStringBuilder buildRegionText(String num, String addr) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        // A null address is replaced by an empty string, so the formatted text never contains the
        // word null.
        if (TextUtils.isEmpty(addr)) addr = "";
        String info1 = activity.getResources().getString(R.string.region_info1, addr);
        text.append(info1);
        SpannableStringBuilder numText = new SpannableStringBuilder(num + "");
        int color = SkinManager.getInstance().getColor((Context) activity, 3);
        // For total 35, num is "35" and both spans cover characters 0 to 2 before numText is
        // appended after info1.
        numText.setSpan(new ForegroundColorSpan(color), 0, num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        numText.setSpan(new RelativeSizeSpan(1.1f), 0, num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(numText);
        String info2 = activity.getResources().getString(R.string.region_info2);
        text.append(info2);
        return text;
    }

}
