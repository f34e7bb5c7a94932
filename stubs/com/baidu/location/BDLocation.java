// Stand-in for the map/location SDK (no registry serves it): one location fix, in degrees.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float derect;

    /** radius: accuracy in metres; derect: direction of travel in degrees. */
    public BDLocation(double latitude, double longitude, float radius, float derect) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.derect = derect;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDerect() {
        return derect;
    }
}
