/*
 * Supplies the map view with internet-bar markers and with the marker drawn at the camera centre.
 * Each query is a NetbarLbsScene around lastCameraTarget, and its list array is parsed into
 * NetbarItems that isSameItem matches by id. Every marker view carries its NetbarItem as a tag.
 * One click handler can therefore open a NetbarDetailDialog for whichever marker was tapped,
 * passing the camera target as the location.
 */
package com.tencent.gamehelper.ui.netbar;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.gamehelper.map.SimpleMapAdapter;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NetbarLbsScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.netbar.model.NetbarItem;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetbarMapAdapter2 extends SimpleMapAdapter<NetbarItem> implements View.OnClickListener {

    @Override
    public View createCenterView() {
        // Stacks two images in a wrap-content frame: the halo drawable first, then the pin
        // drawable centred on top of it.
        FrameLayout centerView = new FrameLayout(activity);
        centerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        ImageView centerPoint = new ImageView(activity);
        centerPoint.setImageResource(R.drawable.netclub_map_loaction_around);
        centerView.addView(centerPoint);
        
        centerPoint = new ImageView(activity);
        centerPoint.setImageResource(R.drawable.netclub_map_loaction);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        centerPoint.setLayoutParams(layoutParams);
        centerView.addView(centerPoint);
        
        return centerView;
    }

    @Override
    public BaseNetScene createNetScene() {
        // Each query is centred on whatever lastCameraTarget holds when the scene is created.
        return new NetbarLbsScene(lastCameraTarget.getLatitude(), lastCameraTarget.getLongitude());
    }

    @Override
    public List<NetbarItem> parseItems(JSONObject data) {
        List<NetbarItem> result = new ArrayList<>();
        try {
            // A missing list or a malformed element throws here; bars parsed before it are still
            // returned.
            JSONArray list = data.getJSONArray("list");
            for (int i = 0; i< list.length(); i++) {
                JSONObject item = list.<JSONObject>getJSONObject(i);
                NetbarItem netbarItem = new NetbarItem(item);
                result.add(netbarItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean isSameItem(NetbarItem item1, NetbarItem item2) {
        // Two items count as the same bar only when both are non-null and share an id; a null on
        // either side gives false.
        return item1 != null && item2 != null && item1.id == item2.id;
    }

    @Override
    public View createMarkerView(View convertView, final NetbarItem netbarItem) {
        // A supplied convertView is reused and only rebound, so every field set below must be set
        // again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.netbar_map_item, null);
        }

        View item = convertView.findViewById(R.id.netbar_map_item);
        // The tag and listener are reset on reuse, so a recycled marker opens the bar it now
        // shows.
        item.setTag(netbarItem);
        item.setOnClickListener(this);

        TextView nameView = (TextView) convertView.findViewById(R.id.netbar_name);
        ImageView tagView = (ImageView) convertView.findViewById(R.id.netbar_tag);
        
        nameView.setText(netbarItem.name);

        // The marker shows only the first tag image; with no tags the image view is hidden.
        if (netbarItem.tags.size() > 0) {
            tagView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(netbarItem.tags.get(0).image, tagView, DisplayUtil.defaultOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // keep the tag's aspect ratio at the layout's fixed height
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // Width = height × image width / image height, computed in float before
                    // truncating; for a 20px-high slot and a 60×30 image, the width becomes 20 ×
                    // 60 / 30 = 40.
                    params.width =(int) (1.0f * params.height * loadedImage.getWidth() / loadedImage.getHeight());
                    view.setLayoutParams(params);
                }
            });
        } else {
            tagView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onItemsUpdated(List<NetbarItem> list) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.netbar_map_item:
                Object tag = v.getTag();
                // Views without a NetbarItem tag are ignored.
                if (tag != null && tag instanceof NetbarItem) {
                    NetbarItem item = (NetbarItem) tag;
                    NetbarDetailDialog detailDialog = new NetbarDetailDialog(activity, item.id, item.cleId);
                    detailDialog.setLocation(lastCameraTarget);
                    detailDialog.show();
                }
                break;
        }
    }
}
