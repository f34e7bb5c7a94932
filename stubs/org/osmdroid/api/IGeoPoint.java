// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.api.IGeoPoint): a position in
// millionths of a degree.
package org.osmdroid.api;

public interface IGeoPoint {

    int getLatitudeE6();

    int getLongitudeE6();
}
