/*
 * Feeds a paged list of nearby internet bars to a FlatListView. Each page is requested by an
 * InternetBarsScene built from the current page token and the coordinates held in location.
 * parseItems turns the response's list into NetbarItems and forwards any location text to the
 * NetbarMessageCenter passed in. A trailing item with id -1 acts as the loading footer:
 * prepareRefresh appends it once, hideFooter removes it, and the two view types keep it apart from
 * bar rows. Tapping a row opens a NetbarDetailDialog for that bar.
 */
package com.tencent.gamehelper.ui.netbar;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.InternetBarsScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.netbar.model.NetbarItem;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewUtils2;
import com.tencent.gamehelper.view.ImageList;
import com.tencent.gamehelper.view.pagerlistview.FlatListAdapter;
import com.tencent.gamehelper.view.pagerlistview.FlatListView;
import com.tencent.mapsdk.raster.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetbarAdapter extends FlatListAdapter<NetbarItem> {

    private FlatListView listView;
    private NetbarMessageCenter messageCenter;
    
    /**
     * Index 0 holds the latitude and index 1 the longitude; both stay 0.0 until setLocation is
     * called.
     */
    private double[] location = new double[2];
    
    public NetbarAdapter(Context context, FlatListView listView, NetbarMessageCenter messageCenter) {
        super(context);
        this.listView = listView;
        this.messageCenter = messageCenter;
        // itemClickListener is a field initializer, so it is already assigned when the constructor
        // body runs.
        this.listView.setOnItemClickListener(itemClickListener);
    }
    
    public void setLocation(double lat, double lng) {
        location[0] = lat;
        location[1] = lng;
    }

    @Override
    public BaseNetScene buildScene() {
        // Reads location at call time, so a setLocation followed by a refresh queries around the
        // new point.
        return new InternetBarsScene(pageToken, location[0], location[1]);
    }

    @Override
    public void prepareRefresh() {
        // an item with id -1 stands for the loading footer
        if (items.size() <= 0 || items.get(items.size() - 1).id != -1) {
            // Appends only when the last item is not already a footer, so repeated refreshes never
            // add a second one.
            NetbarItem footer = new NetbarItem(-1L);
            items.add(footer);
            notifyDataSetChanged();
        }
    }

    @Override
    public void hideFooter() {
        if (items.size() != 0) {
            NetbarItem last = items.get(items.size()-1);
            // Only a trailing footer is removed; a list that ends in a real bar is left unchanged.
            if (last.id == -1) {
                items.remove(last);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void updateFooter() {
        // Moving the token on makes the next buildScene ask for the following page.
        pageToken++;
    }

    @Override
    public boolean parseHasMore(List<NetbarItem> items, JSONObject result) {
        int hasMore = 0;
        try {
            if (result.has("hasMore")) {
                hasMore = result.getInt("hasMore");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (hasMore == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public List<NetbarItem> parseItems(JSONObject data) {
        List<NetbarItem> result = new ArrayList<>();
        try {
            // A missing list array or a malformed element throws here; bars parsed before the
            // failure are still returned, and the location message is skipped.
            JSONArray list = data.getJSONArray("list");
            for (int i = 0; i< list.length(); i++) {
                JSONObject item = list.<JSONObject>getJSONObject(i);
                NetbarItem netbarItem = new NetbarItem(item);
                result.add(netbarItem);
            }

            String location = data.optString("location");
            if (!TextUtils.isEmpty(location)) {
                // Sends the location text to the message center's listeners; an absent or empty
                // location sends nothing.
                messageCenter.sendMessage(MsgId.NETBAR_LOCATION_GOT, location);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes whenever rows are inserted or the footer is
        // removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 for the footer and 1 for a bar, so
        // that a recycled view is only reused for rows of its own layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        NetbarItem item = items.get(position);
        if (item.id == -1) {
            return 0;
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final NetbarItem item = items.get(position);
        if (convertView == null) {
            // A supplied convertView already has the layout for this position's type, so inflating
            // happens only when none is passed in.
            if (item.id == -1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.loading_foot, null);
                convertView.setBackgroundColor(context.getResources().getColor(R.color.c6));
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.netbar_item, null);
            }
        }
        // Only positive ids are bound; the footer keeps its inflated loading layout as it is.
        if (item.id > 0) {
            ImageView photoView = (ImageView) ViewUtils2.findView(convertView, R.id.netbar_photo);
            TextView nameView = (TextView) ViewUtils2.findView(convertView, R.id.netbar_name);
            ImageList tagsView = (ImageList) ViewUtils2.findView(convertView, R.id.netbar_tags);
            TextView addressView = (TextView) ViewUtils2.findView(convertView, R.id.netbar_address);
            TextView seatsView = (TextView) ViewUtils2.findView(convertView, R.id.netbar_seats);
            TextView configView = (TextView) ViewUtils2.findView(convertView, R.id.netbar_config);
            TextView distanceView = (TextView) ViewUtils2.findView(convertView, R.id.netbar_distance);

            ImageLoader.getInstance().displayImage(item.photo, photoView, imageOptions);
            nameView.setText(item.name);
            tagsView.setImages(item.tags);
            addressView.setText(item.address);
            seatsView.setText(context.getResources().getString(R.string.netbar_seats, item.seats));

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(context.getResources().getString(R.string.netbar_config));
            // Records where the config text starts, so the colour span covers only item.config and
            // not the label before it; with a 4-char label and config "i7", the span runs from 4
            // to 6.
            int start = ssb.length();
            ForegroundColorSpan span = new ForegroundColorSpan(item.color);
            ssb.append(item.config);
            ssb.setSpan(span, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            configView.setText(ssb);

            distanceView.setText(item.distance);
        }

        return convertView;

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NetbarItem item = items.get(position);
            NetbarDetailDialog detailDialog = new NetbarDetailDialog(context, item.id, item.cleId);
            // The dialog gets the same coordinates the list was queried with, wrapped as a LatLng.
            detailDialog.setLocation(new LatLng(location[0], location[1]));
            detailDialog.show();
        }
    };

    /**
     * Initialized after super(context) returns, so it reads context as the base constructor left
     * it; the same default image covers loading, empty and failed URIs, drawn with 2dp rounded
     * corners.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.netclub_img_default)
            .showImageForEmptyUri(R.drawable.netclub_img_default)
            .showImageOnFail(R.drawable.netclub_img_default)
            .displayer(new RoundedBitmapDisplayer(DisplayUtil.dp2px(context, 2)))
            .build();
}
