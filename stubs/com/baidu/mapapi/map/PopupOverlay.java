// Stand-in for the map/location SDK (no registry serves it): a pop-up above a map point, made of
// bitmaps laid side by side. The map view shows one pop-up at a time, above all overlays, and a
// tap on one of its bitmaps goes to the listener with that bitmap's index.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
    private final MapView mapView;
    private final PopupClickListener listener;
    private Bitmap[] bitmaps;
    private GeoPoint point;
    private int yOffset;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        this.mapView = mapView;
        this.listener = listener;
    }

    /** Shows the bitmaps centred above point, their bottom yOffset pixels above it. */
    public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
        this.bitmaps = bitmaps;
        this.point = point;
        this.yOffset = yOffset;
        mapView.showPopup(this);
    }

    public void hidePop() {
        mapView.hidePopup(this);
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView) {
        Rect[] places = places(mapView);
        for (int i = 0; i < places.length; i++) {
            if (places[i] != null) {
                canvas.drawBitmap(bitmaps[i], null, places[i], null);
            }
        }
    }

    /** A tap at view pixel (x, y): true when it fell on the pop-up. */
    boolean tapAt(int x, int y) {
        Rect[] places = places(mapView);
        for (int i = 0; i < places.length; i++) {
            if (places[i] != null && places[i].contains(x, y)) {
                if (listener != null) {
                    listener.onClickedPopup(i);
                }
                return true;
            }
        }
        return false;
    }

    /** Where each bitmap stands on the view; null for a missing or recycled bitmap. */
    private Rect[] places(MapView mapView) {
        if (bitmaps == null || point == null) {
            return new Rect[0];
        }
        int totalWidth = 0;
        for (Bitmap b : bitmaps) {
            if (usable(b)) {
                totalWidth += b.getWidth();
            }
        }
        Point anchor = mapView.getProjection().toPixels(point, null);
        int left = anchor.x - totalWidth / 2;
        int bottom = anchor.y - yOffset;
        Rect[] places = new Rect[bitmaps.length];
        for (int i = 0; i < bitmaps.length; i++) {
            Bitmap b = bitmaps[i];
            if (usable(b)) {
                places[i] = new Rect(left, bottom - b.getHeight(), left + b.getWidth(), bottom);
                left += b.getWidth();
            }
        }
        return places;
    }

    private static boolean usable(Bitmap b) {
        return b != null && !b.isRecycled();
    }
}
