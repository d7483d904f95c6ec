/*
 * Draws PlayerItem markers through MarkerLayer and turns a marker tap into a selection. The tap
 * handler maps the Marker back to its item by scanning the layer's markers map. It marks each item
 * as selected or not by user and role id, then redraws the markers so the ring follows the pick.
 * Last, it posts REGION_PLAYER_CLICKED with the item, which BaseBattleCardView and
 * UpDownFrameLayout listen for. isSameItem uses the same user-and-role rule, so MarkerLayer
 * matches items the way selection does.
 */
package com.tencent.gamehelper.ui.region.marker;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.map.MarkerLayer;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.region.CardListener;
import com.tencent.gamehelper.ui.region.model.PlayerItem;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.List;
import java.util.Map;

/**
 * The players near the user as avatars on the region map. Tapping one selects it (the selected
 * player gets the R.drawable.region_item_selected ring, kept in PlayerItem.selected) and tells
 * the map's listeners with REGION_PLAYER_CLICKED.
 */
public class RegionMarkerAdapter extends MarkerLayer<PlayerItem> {
    private final Activity activity;
    private final CardListener msgCenter;
    private PlayerItem selectedItem;

    public RegionMarkerAdapter(Activity activity, CardListener msgCenter, MapView mapView) {
        super(mapView);
        this.activity = activity;
        this.msgCenter = msgCenter;
        map.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                PlayerItem item = itemOf(marker);
                if (item != null) {
                    select(item);
                }
                // Returning true marks the tap as handled, also for a marker with no matching
                // item.
                return true;
            }
        });
    }

    private PlayerItem itemOf(Marker marker) {
        // Markers are compared by identity in a linear scan. A marker not in the map gives null.
        for (Map.Entry<PlayerItem, Marker> entry : markers.entrySet()) {
            if (entry.getValue() == marker) {
                return entry.getKey();
            }
        }
        return null;
    }

    private void select(PlayerItem item) {
        selectedItem = item;
        for (PlayerItem player : items) {
            if (player != null) {
                // Selection is kept on each item as a drawable id, 0 for none, which
                // createMarkerView reads. Every other player is reset to 0.
                player.selected = isSamePlayer(player, item) ? R.drawable.region_item_selected : 0;
            }
        }
        // The redraw is asked for before the message goes out, so the ring is already being
        // updated when listeners react.
        refreshMarkers();
        msgCenter.sendMsg(MsgId.REGION_PLAYER_CLICKED, item);
    }

    public PlayerItem getSelectedItem() {
        return selectedItem;
    }

    /** The same user in the same role. */
    public boolean isSamePlayer(PlayerItem item1, PlayerItem item2) {
        // A null on either side gives false.
        return item1 != null && item2 != null && item1.userId == item2.userId && item1.roleId == item2.roleId;
    }

    public void setItems(List<PlayerItem> players) {
        addItems(players);
    }

    public void notifyDataChanged() {
        refreshMarkers();
    }

    @Override
    public View createMarkerView(View reuse, PlayerItem item) {
        // The reuse view is not used; each call builds a new frame.
        FrameLayout frame = new FrameLayout(activity);
        // The frame is ring pixels square with the avatar, size pixels square, centred in it. The
        // selected background fills the frame behind the avatar.
        int ring = activity.getResources().getDimensionPixelSize(R.dimen.region_marker_ring);
        int size = activity.getResources().getDimensionPixelSize(R.dimen.region_marker_avatar);
        frame.setLayoutParams(new FrameLayout.LayoutParams(ring, ring));
        if (item.selected != 0) {
            frame.setBackgroundResource(item.selected);
        }
        ImageView avatar = new ImageView(activity);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The default picture shows until the image loader replaces it.
        avatar.setImageResource(R.drawable.region_player_default);
        frame.addView(avatar, new FrameLayout.LayoutParams(size, size, android.view.Gravity.CENTER));
        ImageLoader.getInstance().displayImage(item.avatar, avatar);
        // The frame is measured at exactly ring × ring here, so it already has its size when it is
        // handed back.
        frame.measure(View.MeasureSpec.makeMeasureSpec(ring, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ring, View.MeasureSpec.EXACTLY));
        return frame;
    }

    @Override
    public boolean isSameItem(PlayerItem item1, PlayerItem item2) {
        return isSamePlayer(item1, item2);
    }

    @Override
    public void onItemsChanged(List<PlayerItem> items) {
    }
}
