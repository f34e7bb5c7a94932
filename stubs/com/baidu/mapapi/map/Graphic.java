// Stand-in for the map/location SDK (no registry serves it): a shape with its drawing style, shown
// by a GraphicsOverlay.
package com.baidu.mapapi.map;

public class Graphic {
    final Geometry geometry;
    final Symbol symbol;

    public Graphic(Geometry geometry, Symbol symbol) {
        this.geometry = geometry;
        this.symbol = symbol;
    }
}
