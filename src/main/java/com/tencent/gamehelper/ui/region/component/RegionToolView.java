package com.tencent.gamehelper.ui.region.component;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;
import com.tencent.gamehelper.ui.region.CardListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The controls over the region map: how many players the area holds and where it is, a button
 * back to the user's own position and a filter for the players shown. Everything goes through the
 * map's CardListener.
 */
public class RegionToolView extends LinearLayout implements MsgListener, View.OnClickListener {
    private CardListener actionListener;
    private TextView infoView;
    private CheckBox femaleFilter;

    public RegionToolView(Context context) {
        super(context);
    }

    public RegionToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionListener(CardListener listener) {
        this.actionListener = listener;
        listener.addListener(MsgId.REGION_GET_REGION_INFO, this);
    }

    public void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.region_tool_view, this, true);
        infoView = (TextView) findViewById(R.id.region_info);
        femaleFilter = (CheckBox) findViewById(R.id.region_filter);
        findViewById(R.id.region_back_center).setOnClickListener(this);
        femaleFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sendFilter(isChecked);
            }
        });
    }

    /**
     * The filter goes out as JSON in the "filter" string of a Bundle: {"sex":2} keeps women only,
     * {} shows everyone.
     */
    private void sendFilter(boolean femaleOnly) {
        JSONObject filter = new JSONObject();
        try {
            if (femaleOnly) {
                filter.put("sex", 2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("filter", filter.toString());
        if (actionListener != null) {
            actionListener.sendMsg(MsgId.REGION_FILTER_CHANGE, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.region_back_center && actionListener != null) {
            actionListener.sendMsg(MsgId.REGION_RETURN_MAP_CENTER, null);
        }
    }

    /**
     * REGION_GET_REGION_INFO carries [total, address]; it arrives off the UI thread.
     */
    @Override
    public void onMessage(MsgId msgId, Object data) {
        if (msgId == MsgId.REGION_GET_REGION_INFO && data instanceof List && ((List) data).size() >= 2) {
            List info = (List) data;
            final String text = getContext().getString(R.string.region_info, info.get(0), info.get(1));
            post(new Runnable() {
                @Override
                public void run() {
                    if (infoView != null) {
                        infoView.setText(text);
                    }
                }
            });
        }
    }
}
