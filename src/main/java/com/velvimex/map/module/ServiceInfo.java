package com.velvimex.map.module;

/**
 * 地图服务描述: the map service's JSON description, read with Gson by HikMapActivity. mapType says
 * how its tiles are addressed ("AgsCacheTile", "EzServiceTile", ...).
 */
public class ServiceInfo {

    private String mapType;
    private TileInfo tileInfo;
    private Extent fullExtent;

    public String getMapType() {
        return mapType;
    }

    public TileInfo getTileInfo() {
        return tileInfo;
    }

    public Extent getFullExtent() {
        return fullExtent;
    }
}
