// Stand-in for the map/location SDK (no registry serves it): a layer of markers. Each item's
// marker is drawn with its bottom centre on the item's point; a tap on the map reaches
// onTap(GeoPoint, MapView), which finds the item under the tap (hitTest) and calls onTap(index).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    /** Marker size used when a drawable has no size of its own. */
    private static final int DEFAULT_MARKER_SIZE = 24;

    protected MapView mMapView;
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.defaultMarker = defaultMarker;
        this.mMapView = mapView;
    }

    @SuppressWarnings("unchecked")
    public void addItem(OverlayItem item) {
        synchronized (items) {
            items.add((Item) item);
        }
    }

    /** The item keeps its place; its new point and marker show on the next draw. */
    public void updateItem(OverlayItem item) {
        if (mMapView != null) {
            mMapView.refresh();
        }
    }

    public void removeItem(OverlayItem item) {
        synchronized (items) {
            items.remove(item);
        }
    }

    public void removeAll() {
        synchronized (items) {
            items.clear();
        }
    }

    /** The item at index; null where there is none (callers test the first item of an empty layer). */
    public Item getItem(int index) {
        synchronized (items) {
            return index >= 0 && index < items.size() ? items.get(index) : null;
        }
    }

    public int size() {
        synchronized (items) {
            return items.size();
        }
    }

    /** The item at index was tapped. */
    protected boolean onTap(int index) {
        return true;
    }

    /** Offers the tap to the items, the last drawn (topmost) first. */
    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        Point tap = mapView.getProjection().toPixels(point, null);
        for (int i = size() - 1; i >= 0; i--) {
            Item item = getItem(i);
            if (hitTest(item, markerOf(item), tap.x, tap.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    /** Whether view pixel (tapX, tapY) lies on the item's marker. */
    protected boolean hitTest(OverlayItem item, Drawable marker, int tapX, int tapY) {
        Point p = mMapView.getProjection().toPixels(item.getPoint(), null);
        return markerBounds(marker, p).contains(tapX, tapY);
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView) {
        List<Item> shown;
        synchronized (items) {
            shown = new ArrayList<Item>(items);
        }
        Point p = new Point();
        for (Item item : shown) {
            Drawable marker = markerOf(item);
            if (marker == null || item.getPoint() == null) {
                continue;
            }
            mapView.getProjection().toPixels(item.getPoint(), p);
            marker.setBounds(markerBounds(marker, p));
            marker.draw(canvas);
        }
    }

    private Drawable markerOf(OverlayItem item) {
        return item.getMarker() != null ? item.getMarker() : defaultMarker;
    }

    private static Rect markerBounds(Drawable marker, Point anchor) {
        int width = marker != null && marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : DEFAULT_MARKER_SIZE;
        int height = marker != null && marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : DEFAULT_MARKER_SIZE;
        return new Rect(anchor.x - width / 2, anchor.y - height, anchor.x - width / 2 + width, anchor.y);
    }
}
