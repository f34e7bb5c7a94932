// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.views.overlay.ItemizedOverlay): an
// overlay of items, each drawn as its marker (or the default one) standing on its position.
package org.osmdroid.views.overlay;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import org.osmdroid.ResourceProxy;
import org.osmdroid.views.MapView;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    protected final Drawable mDefaultMarker;

    public ItemizedOverlay(final Drawable pDefaultMarker, final ResourceProxy pResourceProxy) {
        super(pResourceProxy);
        mDefaultMarker = pDefaultMarker;
    }

    public abstract int size();

    protected abstract Item createItem(int i);

    /**
     * This calls createItem every time; osmdroid's ItemizedOverlay reads an internal list that
     * populate() fills, so there nothing changes until populate() runs.
     */
    public final Item getItem(final int position) {
        return createItem(position);
    }

    @Override
    protected void draw(final Canvas c, final MapView mapView, final boolean shadow) {
        if (shadow) {
            return;
        }
        final MapView.Projection pj = mapView.getProjection();
        final Rect bounds = new Rect();
        for (int i = size() - 1; i >= 0; i--) {
            final Item item = getItem(i);
            final Drawable marker = markerOf(item);
            if (marker != null && markerBounds(pj, item, marker, bounds)) {
                marker.setBounds(bounds);
                marker.draw(c);
            }
        }
    }

    protected Drawable markerOf(final Item item) {
        return item.mMarker != null ? item.mMarker : mDefaultMarker;
    }

    /** The marker's rectangle in map pixels: centred above the item's position. */
    protected boolean markerBounds(final MapView.Projection pj, final Item item, final Drawable marker,
            final Rect out) {
        if (item.mGeoPoint == null) {
            return false;
        }
        final Point p = pj.toMapPixels(item.mGeoPoint, null);
        final int width = marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : 24;
        final int height = marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : 24;
        out.set(p.x - width / 2, p.y - height, p.x - width / 2 + width, p.y);
        return true;
    }

    /** Index of the top item whose marker covers the screen pixel (x, y), or -1. */
    protected int hitItem(final MapView mapView, final float x, final float y) {
        final MapView.Projection pj = mapView.getProjection();
        final int mapX = Math.round(x) - mapView.getWidth() / 2;
        final int mapY = Math.round(y) - mapView.getHeight() / 2;
        final Rect bounds = new Rect();
        for (int i = 0; i < size(); i++) {
            final Item item = getItem(i);
            final Drawable marker = markerOf(item);
            if (marker != null && markerBounds(pj, item, marker, bounds) && bounds.contains(mapX, mapY)) {
                return i;
            }
        }
        return -1;
    }
}
