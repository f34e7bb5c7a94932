// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.views.overlay.MyLocationOverlay):
// shows the phone's position, taken from Android's last known location (LocationManager), optionally with
// a circle of its accuracy, and centres the map on it when following. The modified version adds the
// location callback (code 100 = no position could be had) and setIsShowCircle.
package org.osmdroid.views.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class MyLocationOverlay extends Overlay {

    /** Told when no position can be had (code 100). */
    public interface LoactionCallback {
        void callBack(int code);
    }

    public static final int LOCATION_FAILED = 100;

    private final Context mContext;
    private final MapView mMapView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LoactionCallback mLocationCallback;
    private Location mLocation;
    private boolean mMyLocationEnabled;
    private boolean mFollow;
    private boolean mShowCircle = true;
    private boolean mOptionsMenuEnabled = true;

    public MyLocationOverlay(final Context ctx, final MapView mapView, final ResourceProxy pResourceProxy) {
        super(pResourceProxy);
        mContext = ctx;
        mMapView = mapView;
        mPaint.setColor(Color.rgb(30, 110, 220));
        mCirclePaint.setColor(Color.argb(40, 30, 110, 220));
    }

    public void setLocationCallback(final LoactionCallback callback) {
        mLocationCallback = callback;
    }

    public void setIsShowCircle(final boolean show) {
        mShowCircle = show;
    }

    public void setOptionsMenuEnabled(final boolean pOptionsMenuEnabled) {
        mOptionsMenuEnabled = pOptionsMenuEnabled;
    }

    /** Takes the last known position; false (and code 100 to the callback) when there is none. */
    public boolean enableMyLocation() {
        mMyLocationEnabled = true;
        mLocation = lastKnownLocation();
        if (mLocation == null) {
            if (mLocationCallback != null) {
                mLocationCallback.callBack(LOCATION_FAILED);
            }
            return false;
        }
        if (mFollow) {
            mMapView.getController().animateTo(getMyLocation());
        }
        mMapView.invalidate();
        return true;
    }

    public void disableMyLocation() {
        mMyLocationEnabled = false;
        mMapView.invalidate();
    }

    public void followLocation(final boolean enable) {
        mFollow = enable;
        if (enable && mMyLocationEnabled && mLocation != null) {
            mMapView.getController().animateTo(getMyLocation());
        }
    }

    public GeoPoint getMyLocation() {
        return mLocation == null ? null : new GeoPoint(mLocation.getLatitude(), mLocation.getLongitude());
    }

    private Location lastKnownLocation() {
        final LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (final String provider : manager.getProviders(true)) {
            try {
                final Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (final SecurityException e) {
                // no permission for this provider
            }
        }
        return best;
    }

    @Override
    protected void draw(final Canvas c, final MapView mapView, final boolean shadow) {
        if (shadow || !mMyLocationEnabled || mLocation == null) {
            return;
        }
        final MapView.Projection pj = mapView.getProjection();
        final Point p = pj.toMapPixels(getMyLocation(), null);
        if (mShowCircle && mLocation.hasAccuracy()) {
            // a point the accuracy's distance to the north gives the radius in pixels
            final Point edge = pj.toMapPixels(new GeoPoint(mLocation.getLatitude() + mLocation.getAccuracy() / 111320.0,
                    mLocation.getLongitude()), null);
            c.drawCircle(p.x, p.y, Math.abs(p.y - edge.y), mCirclePaint);
        }
        c.drawCircle(p.x, p.y, 8 * mContext.getResources().getDisplayMetrics().density, mPaint);
    }
}
