// Stand-in for the map/location SDK (no registry serves it): shows the current position with a
// marker centred on it, turned to its direction once the compass is enabled.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Draws only the marker, or a blue dot of radius 8 when none is set; the accuracy in LocationData
 * is never drawn here, whereas the real SDK's overlay also draws an accuracy circle.
 */
public class MyLocationOverlay extends Overlay {
    private static final int DOT_RADIUS = 8;

    private Drawable marker;
    private boolean compass = false;
    private LocationData data;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyLocationOverlay(MapView mapView) {
        dotPaint.setColor(Color.BLUE);
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    public void enableCompass() {
        compass = true;
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView) {
        LocationData shown = data;
        if (shown == null) {
            return;
        }
        GeoPoint point = new GeoPoint((int) (shown.latitude * 1E6), (int) (shown.longitude * 1E6));
        Point p = mapView.getProjection().toPixels(point, null);
        if (marker == null) {
            canvas.drawCircle(p.x, p.y, DOT_RADIUS, dotPaint);
            return;
        }
        int w = Math.max(marker.getIntrinsicWidth(), 1);
        int h = Math.max(marker.getIntrinsicHeight(), 1);
        canvas.save();
        if (compass) {
            canvas.rotate(shown.direction, p.x, p.y);
        }
        marker.setBounds(p.x - w / 2, p.y - h / 2, p.x - w / 2 + w, p.y - h / 2 + h);
        marker.draw(canvas);
        canvas.restore();
    }
}
