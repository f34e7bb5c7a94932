// Stand-in for the map/location SDK (no registry serves it): a layer of the map view. The view
// draws its overlays in list order and offers a tap to them from the top one down.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Overlay {
    /** Draws this layer; the view's projection places points. */
    protected void draw(Canvas canvas, MapView mapView) {
    }

    /** A tap on the map at the given point; true when this layer took it. */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
