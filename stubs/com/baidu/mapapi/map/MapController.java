// Stand-in for the map/location SDK (no registry serves it): moves and zooms its map view.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /** Whether taps on the map reach its pop-up and overlays. */
    public void enableClick(boolean enable) {
        mapView.setClickEnabled(enable);
    }

    public void setZoom(int zoom) {
        mapView.setZoom(zoom);
    }

    /** The stand-in map never rotates: nothing to change. */
    public void setRotateWithTouchEventCenterEnabled(boolean enable) {
    }

    /** The stand-in map is never tilted: nothing to change. */
    public void setOverlookingGesturesEnabled(boolean enable) {
    }

    /** Centres the map on the point (at once) and then reports the animation finished. */
    public void animateTo(GeoPoint point) {
        mapView.setCentre(point);
        mapView.animationFinished();
    }

    public void setCenter(GeoPoint point) {
        mapView.setCentre(point);
    }
}
