// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.views.overlay.OverlayItem): an item
// at a position with an optional marker of its own. The modified version adds the camera fields
// (mCameraID, mCameraName, mPointType) and setCameraName.
package org.osmdroid.views.overlay;

import android.graphics.drawable.Drawable;

import org.osmdroid.util.GeoPoint;

public class OverlayItem {

    public String mCameraID;
    public String mCameraName;
    public int mPointType;

    protected final String mUid;
    protected final String mTitle;
    protected final String mDescription;
    public final GeoPoint mGeoPoint;
    protected Drawable mMarker;

    public OverlayItem(final String aTitle, final String aDescription, final GeoPoint aGeoPoint) {
        this(null, aTitle, aDescription, aGeoPoint);
    }

    public OverlayItem(final String aUid, final String aTitle, final String aDescription, final GeoPoint aGeoPoint) {
        mUid = aUid;
        mTitle = aTitle;
        mDescription = aDescription;
        mGeoPoint = aGeoPoint;
    }

    public GeoPoint getPoint() {
        return mGeoPoint;
    }

    public void setMarker(final Drawable marker) {
        mMarker = marker;
    }

    public void setCameraName(final String cameraName) {
        mCameraName = cameraName;
    }
}
