// Stand-in for the map/location SDK (no registry serves it): the stand-in map uses the same datum
// as its input, so the conversion gives the point unchanged.
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CoordinateConvert {
    public static GeoPoint fromGcjToBaidu(GeoPoint point) {
        if (point == null) {
            return null;
        }
        return new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
    }
}
