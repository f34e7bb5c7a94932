// Stand-in for the map/location SDK (no registry serves it): a labelled place on the base map.
// The stand-in map has no base-map places, so none is ever reported.
package com.baidu.mapapi.map;

public class MapPoi {
    public String strText;
}
