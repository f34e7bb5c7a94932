// Stand-in for the map/location SDK (no registry serves it): the shape of a Graphic (a polyline).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {
    private GeoPoint[] polyLine = new GeoPoint[0];

    public void setPolyLine(GeoPoint[] points) {
        this.polyLine = points == null ? new GeoPoint[0] : points.clone();
    }

    GeoPoint[] getPolyLine() {
        return polyLine;
    }
}
