// Stand-in for the map/location SDK (no registry serves it): the position shown by a
// MyLocationOverlay (degrees; accuracy in metres; direction in degrees).
package com.baidu.mapapi.map;

public class LocationData {
    public double latitude;
    public double longitude;
    public float accuracy;
    public float direction;
}
