/*
 * Keeps a list of items in step with markers on a map view. Callers change the list with addItems,
 * clear and upsertItems, then call refreshMarkers to create, restyle, move or remove markers to
 * match it; updateItem changes a single marker directly. An item and a marker are matched only
 * through the subclass's isSameItem, and markers is keyed by the item instance last drawn.
 * Subclasses build the marker views and receive onItemsChanged after each sync.
 */
package com.tencent.gamehelper.map;

import android.view.View;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MarkerLayer<T extends MarkerItem> {
    protected MapView mapView;
    protected TencentMap map;
    protected List<T> items;
    protected Map<T, Marker> markers;

    public MarkerLayer(MapView mapView) { bindMapView(mapView); }

    /**
     * Starts both collections empty, so binding again forgets markers already placed on the
     * earlier map instead of removing them. The click handler hides the info window and returns
     * false, so it does not mark the click as consumed.
     */
    public void bindMapView(MapView mapView) {
        this.mapView = mapView;
        map = this.mapView.getMap();
        items = new ArrayList<>();
        markers = new HashMap<>();
        map.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.hideInfoWindow();
                return false;
            }
        });
        map.setOnInfoWindowClickListener(null);
    }

    /**
     * Appends without an isSameItem check, so duplicates stay in the list; markers change only on
     * refreshMarkers.
     */
    public void addItems(List<T> items) { this.items.addAll(items); }

    public void clear() { items.clear(); }

    public void upsertItems(List<T> newItems) {
        for (T item : newItems) { upsertItem(item); }
    }

    /**
     * Replaces only the first entry that isSameItem matches; a new item with no match is dropped,
     * not appended.
     */
    private void upsertItem(T newItem) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (isSameItem(newItem, items.get(i))) { index = i; break;}
        }
        if (index >= 0) { items.set(index, newItem); }
    }

    /**
     * Builds a fresh item-to-marker map. Each non-null item either reuses the old marker that
     * isSameItem matches, with a rebuilt view and position, or gets a new centred marker. Old
     * markers whose key matches nothing in the fresh map are then taken off the map, so an item
     * gone from the list loses its marker here.
     */
    public void refreshMarkers() {
        Map<T, Marker> remaining = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            if (item == null) { continue; }
            Marker marker = findMarker(item, markers);
            if (marker == null) {
                View view = createMarkerView(null, item);
                marker = map.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .markerView(view)
                        .position(new LatLng(item.latitude, item.longitude)));
                marker.hideInfoWindow();
            } else {
                marker.setMarkerView(createMarkerView(null, item));
                marker.setPosition(new LatLng(item.latitude, item.longitude));
            }
            remaining.put(item, marker);
        }

        for (T item : markers.keySet()) {
            if (findMatchingItem(item, remaining) == null) {
                markers.get(item).remove();
            }
        }
        markers = remaining;
        onItemsChanged(items);
    }

    /**
     * Updates each marker without notifying, then calls onItemsChanged once with the layer's own
     * list when refreshNow is set.
     */
    public void updateItems(List<T> items, boolean refreshNow) {
        for (T item : items) { updateItem(item, false); }
        if (refreshNow) {
            onItemsChanged(this.items);
        }
    }

    public void updateItem(T item, boolean refreshNow) {
        // Looks up the key by identity and the marker through that key, so an item matching no
        // existing key is ignored.
        T key = findMatchingItem(item, markers);
        Marker marker = key == null ? null : getMarkerOf(key, markers);
        if (marker != null) {
            // Passing the current view lets the subclass reuse it. The entry is then re-keyed to
            // the new instance so later lookups find it; the items list itself is left unchanged.
            marker.setMarkerView(createMarkerView(marker.getMarkerView(), item));
            marker.setPosition(new LatLng(item.latitude, item.longitude));
            markers.remove(key);
            markers.put(item, marker);
            if (refreshNow) {
                onItemsChanged(items);
            }
        }
    }



    private Marker findMarker(T query, Map<T, Marker> container) {
        T key = findMatchingItem(query, container);
        return key == null ? null : container.get(key);
    }

    private Marker getMarkerOf(T query, Map<T, Marker> container) {
        return container.get(query);
    }

    /**
     * Scans with isSameItem instead of a hash lookup, so a key matches even when equals differs;
     * returns the first match in iteration order, or null.
     */
    private T findMatchingItem(T query, Map<T, Marker> container) {
        T ret = null;
        for (T key : container.keySet()) {
            if (isSameItem(query, key)) { ret = key; break; }
        }
        return ret;
    }

    public abstract View createMarkerView(View reuse, T item);

    public abstract boolean isSameItem(T item1, T item2);

    public abstract void onItemsChanged(List<T> items);
}
