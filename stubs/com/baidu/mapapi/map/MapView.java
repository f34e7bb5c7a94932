// Stand-in for the map/location SDK (no registry serves it): the map view. No base map can be had,
// so it draws a plain grid and its overlays over it. It keeps its overlays, one pop-up, a centre
// and a zoom level; points (microdegrees) and view pixels map linearly onto each other (zoom z:
// 256 * 2^z pixels for 360 degrees). A drag pans the map; a tap goes to the pop-up, else to the
// overlays from the top one down (ItemizedOverlay finds the item under it and calls onTap(index)).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the grid, then each overlay in list order, then the shown pop-up on top; the controller,
 * the overlays and the pop-up reach this view's centre, zoom, pop-up and click switch through its
 * package-private methods.
 */
public class MapView extends FrameLayout {
    private static final int MIN_ZOOM = 3;
    private static final int MAX_ZOOM = 19;
    private static final int GRID_STEP = 64;
    private static final String STATE_LATITUDE = "baidu.mapview.latitudeE6";
    private static final String STATE_LONGITUDE = "baidu.mapview.longitudeE6";
    private static final String STATE_ZOOM = "baidu.mapview.zoom";

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Paint gridPaint = new Paint();
    private volatile GeoPoint centre = new GeoPoint(0, 0);
    private volatile float zoom = 12;
    private PopupOverlay popup;
    private MKMapViewListener listener;
    private boolean clickEnabled = true;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(236, 232, 222));
        gridPaint.setColor(Color.rgb(210, 205, 192));
        gridPaint.setStrokeWidth(1);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /** Redraws the map (from any thread). */
    public void refresh() {
        postInvalidate();
    }

    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        this.listener = listener;
        if (listener != null) {
            // nothing to load: the map is ready at once
            post(new Runnable() {
                @Override
                public void run() {
                    if (MapView.this.listener != null) {
                        MapView.this.listener.onMapLoadFinish();
                    }
                }
            });
        }
    }

    public void destroy() {
        overlays.clear();
        popup = null;
        listener = null;
    }

    /** Nothing runs in the background of the stand-in map: nothing to pause. */
    public void onPause() {
    }

    public void onResume() {
        refresh();
    }

    public Projection getProjection() {
        return new Projection(centre, microdegreesPerPixel(), getWidth(), getHeight());
    }

    public float getZoomLevel() {
        return zoom;
    }

    public void onSaveInstanceState(Bundle state) {
        state.putInt(STATE_LATITUDE, centre.getLatitudeE6());
        state.putInt(STATE_LONGITUDE, centre.getLongitudeE6());
        state.putFloat(STATE_ZOOM, zoom);
    }

    public void onRestoreInstanceState(Bundle state) {
        if (state != null && state.containsKey(STATE_LATITUDE)) {
            setCentre(new GeoPoint(state.getInt(STATE_LATITUDE), state.getInt(STATE_LONGITUDE)));
            zoom = state.getFloat(STATE_ZOOM, zoom);
        }
    }

    void setCentre(GeoPoint point) {
        if (point != null) {
            centre = point;
            refresh();
        }
    }

    void setZoom(int level) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        refresh();
    }

    void setClickEnabled(boolean enable) {
        clickEnabled = enable;
    }

    void showPopup(PopupOverlay shown) {
        popup = shown;
        refresh();
    }

    void hidePopup(PopupOverlay hidden) {
        if (popup == hidden) {
            popup = null;
            refresh();
        }
    }

    void animationFinished() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMapAnimationFinish();
                }
            }
        });
    }

    /**
     * Latitude is scaled just like longitude here, unlike the real SDK's Mercator projection; at
     * zoom 12 one pixel spans 360e6 / (256 * 4096), about 343 microdegrees.
     */
    private double microdegreesPerPixel() {
        return 360e6 / (256.0 * Math.pow(2, zoom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this);
        }
        PopupOverlay shown = popup;
        if (shown != null) {
            shown.draw(canvas, this);
        }
    }

    /** Lines every GRID_STEP pixels, fixed to the map so that they move with it. */
    private void drawGrid(Canvas canvas) {
        double scale = microdegreesPerPixel();
        int offsetX = (int) Math.floorMod(Math.round(getWidth() / 2.0 - centre.getLongitudeE6() / scale), (long) GRID_STEP);
        int offsetY = (int) Math.floorMod(Math.round(getHeight() / 2.0 + centre.getLatitudeE6() / scale), (long) GRID_STEP);
        for (int x = offsetX; x < getWidth(); x += GRID_STEP) {
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }
        for (int y = offsetY; y < getHeight(); y += GRID_STEP) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only single-finger drags and taps are handled, so there is no pinch or double-tap zoom,
        // both of which the real SDK's map view offers.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                }
                if (dragging) {
                    double scale = microdegreesPerPixel();
                    int latitudeE6 = (int) Math.round(centre.getLatitudeE6() + (event.getY() - lastY) * scale);
                    int longitudeE6 = (int) Math.round(centre.getLongitudeE6() - (event.getX() - lastX) * scale);
                    setCentre(new GeoPoint(latitudeE6, longitudeE6));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (listener != null) {
                        listener.onMapMoveFinish();
                    }
                } else {
                    performClick();
                    tap((int) event.getX(), (int) event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** A tap at view pixel (x, y): to the pop-up, else to the overlays, the top one first. */
    private void tap(int x, int y) {
        if (!clickEnabled) {
            return;
        }
        PopupOverlay shown = popup;
        if (shown != null && shown.tapAt(x, y)) {
            return;
        }
        GeoPoint point = getProjection().fromPixels(x, y);
        List<Overlay> layers = new ArrayList<Overlay>(overlays);
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.get(i).onTap(point, this)) {
                return;
            }
        }
    }
}
