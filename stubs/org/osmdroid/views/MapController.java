// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.views.MapController): moves and
// zooms its MapView (a plain stand-in: animateTo jumps). The modified version adds getZoom().
package org.osmdroid.views;

import org.osmdroid.api.IGeoPoint;

public class MapController {

    private final MapView mOsmv;

    public MapController(final MapView osmv) {
        mOsmv = osmv;
    }

    /** Returns the zoom level set (kept within the tile source's range). */
    public int setZoom(final int zoomlevel) {
        return mOsmv.setZoomLevel(zoomlevel);
    }

    public int getZoom() {
        return mOsmv.getZoomLevel();
    }

    public void animateTo(final IGeoPoint point) {
        setCenter(point);
    }

    public void setCenter(final IGeoPoint point) {
        mOsmv.setMapCenter(point);
    }
}
