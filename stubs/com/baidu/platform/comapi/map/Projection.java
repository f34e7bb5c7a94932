// Stand-in for the map/location SDK (no registry serves it): the map view's linear projection
// between points (microdegrees) and view pixels.
package com.baidu.platform.comapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
    private final int centreLatitudeE6;
    private final int centreLongitudeE6;
    private final double microdegreesPerPixel;
    private final int width;
    private final int height;

    /** A projection centred on the given point of a width x height view. */
    public Projection(GeoPoint centre, double microdegreesPerPixel, int width, int height) {
        this.centreLatitudeE6 = centre.getLatitudeE6();
        this.centreLongitudeE6 = centre.getLongitudeE6();
        this.microdegreesPerPixel = microdegreesPerPixel;
        this.width = width;
        this.height = height;
    }

    public Point toPixels(GeoPoint point, Point out) {
        if (out == null) {
            out = new Point();
        }
        out.x = (int) Math.round(width / 2.0 + (point.getLongitudeE6() - centreLongitudeE6) / microdegreesPerPixel);
        out.y = (int) Math.round(height / 2.0 - (point.getLatitudeE6() - centreLatitudeE6) / microdegreesPerPixel);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        int latitudeE6 = (int) Math.round(centreLatitudeE6 - (y - height / 2.0) * microdegreesPerPixel);
        int longitudeE6 = (int) Math.round(centreLongitudeE6 + (x - width / 2.0) * microdegreesPerPixel);
        return new GeoPoint(latitudeE6, longitudeE6);
    }
}
