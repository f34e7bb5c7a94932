// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.views.overlay.Overlay): something
// drawn over the map's tiles, in map pixels (see MapView.Projection), that may take taps.
package org.osmdroid.views.overlay;

import android.graphics.Canvas;
import android.view.MotionEvent;

import org.osmdroid.ResourceProxy;
import org.osmdroid.views.MapView;

public abstract class Overlay {

    protected final ResourceProxy mResourceProxy;

    public Overlay(final ResourceProxy pResourceProxy) {
        mResourceProxy = pResourceProxy;
    }

    /** Called by the map view on each drawing; the canvas's origin is the view's centre. */
    public void onDraw(final Canvas c, final MapView osmv) {
        draw(c, osmv, false);
    }

    protected abstract void draw(Canvas c, MapView osmv, boolean shadow);

    /** A tap on the map; true when this overlay took it. */
    public boolean onSingleTapUp(final MotionEvent e, final MapView mapView) {
        return false;
    }

    /** A long press on the map; true when this overlay took it. */
    public boolean onLongPress(final MotionEvent e, final MapView mapView) {
        return false;
    }
}
