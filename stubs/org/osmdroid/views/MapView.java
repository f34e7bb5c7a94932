// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.views.MapView), a plain map view.
// It keeps its overlays, centre and zoom level, projects with microsoft.mappoint.TileSystem, draws the
// tiles its tile provider has (asking for the visible ones whenever it is laid out or moved) and then its
// overlays, and places child views given MapView.LayoutParams at their positions. Taps go to the overlays
// (last added first), then to onMapClick, then to the click listener; a long press not taken by an overlay
// goes to the modified version's gesture callback (event 0 with the pressed point); dragging moves the map,
// a double tap zooms in, and with multi-touch controls a pinch zooms.
package org.osmdroid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import microsoft.mappoint.TileSystem;

import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.tileprovider.modules.MapTileDownloaderForDB;
import org.osmdroid.tileprovider.modules.MapTileFilesystemProvider;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.modules.NetworkAvailabliltyCheck;
import org.osmdroid.tileprovider.modules.TileWriter;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Overlay;

/**
 * Keeps the map state as a centre in degrees and a zoom level, and every change to either goes
 * through mapChanged. So the next layout places child views and starts loading the visible tiles,
 * and the next draw paints tiles and overlays. Each Projection copies that state and the view size
 * when it is made, so one taken before a move or zoom keeps converting for the old map. The tile
 * size lives in TileSystem, shared by all views, and is set by the constructor and again by
 * setTileSource. Unlike osmdroid, there is no fling, no animation and no built-in zoom buttons.
 */
public class MapView extends ViewGroup {

    /** Gestures of the modified version: event 0 = long press at gp (drop a pin), 1 = remove it. */
    public interface MapViewGestureDetectorListenerCallback {
        void callback(int event, IGeoPoint gp);
    }

    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final MapController mController;
    private final MapTileProviderBase mTileProvider;
    private final ResourceProxy mResourceProxy;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;
    private MapViewGestureDetectorListenerCallback mGestureCallback;
    private boolean mMultiTouchControls;
    private float mPinchScale = 1f;
    private int mZoomLevel = 0;
    private double mCenterLatitude = 0;
    private double mCenterLongitude = 0;

    public MapView(final Context context, final int tileSizePixels, final ResourceProxy resourceProxy) {
        this(context, tileSizePixels, resourceProxy, null, null, null);
    }

    public MapView(final Context context, final int tileSizePixels, final ResourceProxy resourceProxy,
            MapTileProviderBase tileProvider, Handler tileRequestCompleteHandler, final AttributeSet attrs) {
        super(context, attrs);
        mResourceProxy = resourceProxy;
        mController = new MapController(this);
        TileSystem.setTileSize(tileSizePixels);
        if (tileProvider == null) {
            final ITileSource tileSource = TileSourceFactory.DEFAULT_TILE_SOURCE;
            final SimpleRegisterReceiver registerReceiver = new SimpleRegisterReceiver(context);
            tileProvider = new MapTileProviderArray(tileSource, registerReceiver, new MapTileModuleProviderBase[] {
                    new MapTileFilesystemProvider(registerReceiver, tileSource),
                    new MapTileDownloaderForDB(tileSource, new TileWriter(), new NetworkAvailabliltyCheck(context)) });
        }
        mTileProvider = tileProvider;
        if (tileRequestCompleteHandler == null) {
            tileRequestCompleteHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {
                    if (msg.what == MapTileProviderBase.MAPTILE_SUCCESS_ID) {
                        invalidate();
                    }
                }
            };
        }
        mTileProvider.setTileRequestCompleteHandler(tileRequestCompleteHandler);
        mGestureDetector = new GestureDetector(context, new MapViewGestureListener());
        mScaleGestureDetector = new ScaleGestureDetector(context, new MapViewScaleListener());
        setWillNotDraw(false);
        setClickable(true);
    }

    public MapController getController() {
        return mController;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public ResourceProxy getResourceProxy() {
        return mResourceProxy;
    }

    public IGeoPoint getMapCenter() {
        return new GeoPoint(mCenterLatitude, mCenterLongitude);
    }

    public int getZoomLevel() {
        return mZoomLevel;
    }

    public Projection getProjection() {
        return new Projection();
    }

    public void setMultiTouchControls(final boolean on) {
        mMultiTouchControls = on;
    }

    public void setMapViewGestureDetectorListenerCallback(final MapViewGestureDetectorListenerCallback callback) {
        mGestureCallback = callback;
    }

    public void setTileSource(final ITileSource aTileSource) {
        mTileProvider.setTileSource(aTileSource);
        TileSystem.setTileSize(aTileSource.getTileSizePixels());
        setZoomLevel(mZoomLevel);
    }

    /** Sets the zoom level within the tile source's range; returns the level set. */
    int setZoomLevel(final int aZoomLevel) {
        final ITileSource tileSource = mTileProvider.getTileSource();
        mZoomLevel = Math.max(tileSource.getMinimumZoomLevel(), Math.min(tileSource.getMaximumZoomLevel(), aZoomLevel));
        mapChanged();
        return mZoomLevel;
    }

    void setMapCenter(final IGeoPoint aCenter) {
        mCenterLatitude = aCenter.getLatitudeE6() / 1E6;
        mCenterLongitude = aCenter.getLongitudeE6() / 1E6;
        mapChanged();
    }

    private void mapChanged() {
        requestLayout();
        invalidate();
    }

    /** Called on a tap that no overlay took; true when handled. */
    public boolean onMapClick(final MotionEvent e) {
        return false;
    }

    /**
     * Unlike osmdroid, which first offers each touch event to the overlays' onTouchEvent, this
     * passes events only to the gesture detectors, so overlays see taps and long presses but never
     * raw touches.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (mMultiTouchControls) {
            mScaleGestureDetector.onTouchEvent(event);
            if (mScaleGestureDetector.isInProgress()) {
                return true;
            }
        }
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final Projection pj = getProjection();
        final Point point = new Point();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();
            int left = 0;
            int top = 0;
            if (child.getLayoutParams() instanceof MapView.LayoutParams
                    && ((MapView.LayoutParams) child.getLayoutParams()).geoPoint != null) {
                final MapView.LayoutParams lp = (MapView.LayoutParams) child.getLayoutParams();
                pj.toMapPixels(lp.geoPoint, point);
                left = point.x + getWidth() / 2 + lp.offsetX;
                top = point.y + getHeight() / 2 + lp.offsetY;
                final int column = (lp.alignment - 1) % 3; // 0 left, 1 centre, 2 right of the point
                final int row = (lp.alignment - 1) / 3; // 0 top, 1 centre, 2 bottom at the point
                left -= column * width / 2;
                top -= row * height / 2;
            }
            left += getPaddingLeft();
            top += getPaddingTop();
            child.layout(left, top, left + width, top + height);
        }
        // Unlike osmdroid, which loads and draws tiles through a tiles overlay, this asks for the
        // visible tiles itself: here with no canvas, only so that loading starts, and in onDraw to
        // paint them.
        drawTiles(null, pj);
    }

    @Override
    protected void onDraw(final Canvas c) {
        final Projection pj = getProjection();
        c.save();
        c.translate(getWidth() / 2, getHeight() / 2);
        drawTiles(c, pj);
        for (final Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
            overlay.onDraw(c, this);
        }
        c.restore();
    }

    /** Asks the tile provider for every visible tile and draws those it has (canvas may be null). */
    private void drawTiles(final Canvas c, final Projection pj) {
        final int tileSize = TileSystem.getTileSize();
        if (tileSize <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        final Point center = pj.mCenterPixels;
        final int left = center.x - getWidth() / 2;
        final int top = center.y - getHeight() / 2;
        final int tileCount = TileSystem.tileCount(mZoomLevel);
        for (int y = Math.max(0, Math.floorDiv(top, tileSize)); y <= Math.floorDiv(top + getHeight(), tileSize); y++) {
            for (int x = Math.max(0, Math.floorDiv(left, tileSize)); x <= Math.floorDiv(left + getWidth(), tileSize); x++) {
                if (tileCount > 0 && (x >= tileCount || y >= tileCount)) {
                    continue;
                }
                final Drawable tile = mTileProvider.getMapTile(new MapTile(mZoomLevel, x, y));
                if (tile != null && c != null) {
                    final int tileLeft = x * tileSize - center.x;
                    final int tileTop = y * tileSize - center.y;
                    tile.setBounds(tileLeft, tileTop, tileLeft + tileSize, tileTop + tileSize);
                    tile.draw(c);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mTileProvider.detach();
        super.onDetachedFromWindow();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                null, MapView.LayoutParams.BOTTOM_CENTER, 0, 0);
    }

    /**
     * Converts between positions and pixels for the map as it is now. Map pixels are measured from the
     * centre of the view (which is where overlays draw them); screen pixels from its top left corner.
     */
    public class Projection {

        private final int mZoom = mZoomLevel;
        private final int mWidth = getWidth();
        private final int mHeight = getHeight();
        private final Point mCenterPixels =
                TileSystem.LatLongToPixelXY(mCenterLatitude, mCenterLongitude, mZoomLevel, null);

        public int getZoomLevel() {
            return mZoom;
        }

        public Point toMapPixels(final IGeoPoint in, final Point reuse) {
            final Point out = TileSystem.LatLongToPixelXY(in.getLatitudeE6() / 1E6, in.getLongitudeE6() / 1E6,
                    mZoom, reuse);
            out.offset(-mCenterPixels.x, -mCenterPixels.y);
            return out;
        }

        public Rect getScreenRect() {
            return new Rect(-mWidth / 2, -mHeight / 2, mWidth - mWidth / 2, mHeight - mHeight / 2);
        }

        public IGeoPoint fromPixels(final int x, final int y) {
            return fromPixels((float) x, (float) y);
        }

        public IGeoPoint fromPixels(final float x, final float y) {
            return TileSystem.PixelXYToLatLong(mCenterPixels.x + Math.round(x) - mWidth / 2,
                    mCenterPixels.y + Math.round(y) - mHeight / 2, mZoom);
        }
    }

    /** Where a child view stands: at a position, aligned to it, moved by an offset in pixels. */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public static final int TOP_LEFT = 1;
        public static final int TOP_CENTER = 2;
        public static final int TOP_RIGHT = 3;
        public static final int CENTER_LEFT = 4;
        public static final int CENTER = 5;
        public static final int CENTER_RIGHT = 6;
        public static final int BOTTOM_LEFT = 7;
        public static final int BOTTOM_CENTER = 8;
        public static final int BOTTOM_RIGHT = 9;

        public IGeoPoint geoPoint;
        public int alignment;
        public int offsetX;
        public int offsetY;

        public LayoutParams(final int width, final int height, final IGeoPoint geoPoint, final int alignment,
                final int offsetX, final int offsetY) {
            super(width, height);
            this.geoPoint = geoPoint;
            this.alignment = (alignment >= TOP_LEFT && alignment <= BOTTOM_RIGHT) ? alignment : BOTTOM_CENTER;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }

    /**
     * Unlike osmdroid, onFling is not handled, so a flung map stops where the finger lifts instead
     * of gliding on.
     */
    private class MapViewGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(final MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(final MotionEvent e) {
            for (int i = mOverlays.size() - 1; i >= 0; i--) {
                if (mOverlays.get(i).onSingleTapUp(e, MapView.this)) {
                    return true;
                }
            }
            if (onMapClick(e)) {
                return true;
            }
            return performClick();
        }

        @Override
        public void onLongPress(final MotionEvent e) {
            for (int i = mOverlays.size() - 1; i >= 0; i--) {
                if (mOverlays.get(i).onLongPress(e, MapView.this)) {
                    return;
                }
            }
            if (mGestureCallback != null) {
                mGestureCallback.callback(0, getProjection().fromPixels(e.getX(), e.getY()));
            }
        }

        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
                final float distanceY) {
            setMapCenter(getProjection().fromPixels(getWidth() / 2f + distanceX, getHeight() / 2f + distanceY));
            return true;
        }

        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            // Unlike osmdroid, which offers a double tap to the overlays first and zooms in around
            // the tapped point, this zooms in about the current centre without asking any overlay.
            setZoomLevel(mZoomLevel + 1);
            return true;
        }
    }

    private class MapViewScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(final ScaleGestureDetector detector) {
            mPinchScale = 1f;
            return true;
        }

        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            mPinchScale *= detector.getScaleFactor();
            return true;
        }

        @Override
        public void onScaleEnd(final ScaleGestureDetector detector) {
            setZoomLevel(mZoomLevel + (int) Math.round(Math.log(mPinchScale) / Math.log(2)));
        }
    }
}
