// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.util.GeoPoint): a position kept in
// millionths of a degree, with the great-circle distance to another one.
package org.osmdroid.util;

import org.osmdroid.api.IGeoPoint;

public class GeoPoint implements IGeoPoint {

    /** Mean earth radius in metres. */
    private static final double RADIUS_EARTH_METERS = 6378137;

    private int mLongitudeE6;
    private int mLatitudeE6;

    public GeoPoint(final int aLatitudeE6, final int aLongitudeE6) {
        this.mLatitudeE6 = aLatitudeE6;
        this.mLongitudeE6 = aLongitudeE6;
    }

    public GeoPoint(final double aLatitude, final double aLongitude) {
        this((int) (aLatitude * 1E6), (int) (aLongitude * 1E6));
    }

    public GeoPoint(final GeoPoint aGeopoint) {
        this(aGeopoint.mLatitudeE6, aGeopoint.mLongitudeE6);
    }

    @Override
    public int getLatitudeE6() {
        return mLatitudeE6;
    }

    @Override
    public int getLongitudeE6() {
        return mLongitudeE6;
    }

    /** Distance in metres (haversine). */
    public int distanceTo(final IGeoPoint other) {
        final double lat1 = Math.toRadians(mLatitudeE6 / 1E6);
        final double lat2 = Math.toRadians(other.getLatitudeE6() / 1E6);
        final double dLat = lat2 - lat1;
        final double dLon = Math.toRadians((other.getLongitudeE6() - mLongitudeE6) / 1E6);
        final double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) (RADIUS_EARTH_METERS * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    @Override
    public String toString() {
        return mLatitudeE6 + "," + mLongitudeE6;
    }
}
