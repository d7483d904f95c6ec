/*
 * A header that shows a count and an address as one styled line in a TextView. refresh sends a
 * BarrageListNetScene. REGION_GET_REGION_INFO messages deliver a two-element list of an Integer
 * count and a String address. These are formatted by buildRegionText and set on the text view on
 * the UI thread. Clicks on region_nav or map_mask open RegionMapActivity.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.netscene.BarrageListNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;
import com.tencent.gamehelper.ui.region.RegionMapActivity;
import com.tencent.skin.SkinManager;

import java.util.List;

public class RegionView extends BaseHeaderView implements View.OnClickListener, MsgListener {

    private Activity activity;
    private TextView infoView;
    private ContextWrapper contextWrapper;
    private SuggestItem suggestItem;
    private NetSceneCallback netCallback;

    @Override
    public void bind(SuggestItem item, Object contextWrapper) {
        this.suggestItem = item;
        this.contextWrapper = (ContextWrapper)contextWrapper;
    }

    @Override
    public void refresh() {
        BarrageListNetScene netScene = new BarrageListNetScene(1);
        netScene.setListener(netCallback);
        NetSceneQueue.getInstance().send(netScene);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the nav button and the map mask open the same map screen.
            case R.id.region_nav:
            case R.id.map_mask:
                RegionMapActivity.start(activity, 2);
                break;
            default:break;
        }
    }

    @Override
    public void onMessage(MsgId msgId, Object extra) {
        switch (msgId) {
            case REGION_GET_REGION_INFO: {
                List list = (List)extra;
                if (list != null) {
                    // Expects exactly two elements: an Integer at index 0 and a String at index 1.
                    // Other types throw ClassCastException. For example, a count of 12 with an
                    // address gives num "12".
                    if (list.size() == 2) {
                        final String num = "" + ((Integer)list.get(0)).intValue();
                        final String addr = (String)list.get(1);
                        // The text view is only touched inside runOnUiThread, whatever thread
                        // delivers the message.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SpannableStringBuilder text = buildRegionText(num, addr);
                                infoView.setVisibility(View.VISIBLE);
                                infoView.setText(text);
                            }
                        });
                    }
                }
                break;
            }
            default:break;
        }
    }

    /**
     * Concatenates region_info1 formatted with the address, then the number in skin color 3 at 1.1
     * times size, then region_info2. For num "12" the spans cover characters 0 to 2 of numText and
     * move with it when it is appended.
     */
    private SpannableStringBuilder buildRegionText(String num, String addr) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        String info1 = activity.getResources().getString(R.string.region_info1, addr);
        SpannableStringBuilder numText = new SpannableStringBuilder(num + "");
        int color = SkinManager.getInstance().getColor((Context) activity, 3);
        numText.setSpan(new ForegroundColorSpan(color), 0, num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        numText.setSpan(new RelativeSizeSpan(1.1f), 0, num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String info2 = activity.getResources().getString(R.string.region_info2);
        text.append(info1);
        text.append(numText);
        text.append(info2);
        return text;
    }

    /**
     * Passes a null context to the superclass.
     */
    protected RegionView() {
        super(null);
    }

}
