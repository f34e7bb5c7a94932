package com.velvimex.map.module;

/**
 * 空间参考: the coordinate system of a layer (LayersInfo), written as JSON by toString. By default
 * WGS 84 (wkid 4326), the latitude/longitude the map works in.
 */
public class SpatialReference {

    private int wkid = 4326;

    @Override
    public String toString() {
        return "{\"wkid\":" + wkid + "}";
    }
}
