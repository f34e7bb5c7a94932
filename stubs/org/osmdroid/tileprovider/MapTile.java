// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.tileprovider.MapTile): the address
// of one tile (zoom level, column x, row y).
package org.osmdroid.tileprovider;

/**
 * Identifies one tile by zoom, column and row; tiles with equal fields are equal and hash alike,
 * so they can key maps.
 */
public class MapTile {

    private final int x;
    private final int y;
    private final int zoomLevel;

    public MapTile(final int zoomLevel, final int tileX, final int tileY) {
        this.zoomLevel = zoomLevel;
        this.x = tileX;
        this.y = tileY;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof MapTile)) {
            return false;
        }
        final MapTile rhs = (MapTile) obj;
        return zoomLevel == rhs.zoomLevel && x == rhs.x && y == rhs.y;
    }

    @Override
    public int hashCode() {
        return (zoomLevel * 31 + x) * 31 + y;
    }

    @Override
    public String toString() {
        return "/" + zoomLevel + "/" + x + "/" + y;
    }
}
