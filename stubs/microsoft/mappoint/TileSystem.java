// Stand-in: replacement for the maker's modified osmdroid (microsoft.mappoint.TileSystem). Converts between
// latitude/longitude and the pixels of a tiled map at a zoom level. Without levels of detail it is the usual
// Web-Mercator tiling (world of tileSize << level pixels). The modified version lets a tile source install
// its service's levels of detail (setLods) and bounds (the public Min/Max fields): then pixels are linear in
// longitude/latitude from the tiling origin (MinLongitude, MaxLatitude), one pixel being the level's
// resolution in degrees, as the ArcGIS-style caches the tile sources read are laid out.
package microsoft.mappoint;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public final class TileSystem {

    public static double MinLatitude = -85.05112878;
    public static double MaxLatitude = 85.05112878;
    public static double MinLongitude = -180;
    public static double MaxLongitude = 180;

    private static int mTileSize = 256;
    private static List<Lod> mLods = null;

    private TileSystem() {
    }

    public static void setTileSize(final int tileSize) {
        mTileSize = tileSize;
    }

    public static int getTileSize() {
        return mTileSize;
    }

    /** Installs the levels of detail of a tile service; null or empty goes back to Web-Mercator. */
    public static void setLods(final List<Lod> lods) {
        mLods = (lods == null || lods.isEmpty()) ? null : new ArrayList<Lod>(lods);
    }

    /** Degrees per pixel at a level: the lod of that level, else the nearest one halved/doubled per level. */
    private static double resolution(final List<Lod> lods, final int levelOfDetail) {
        Lod nearest = lods.get(0);
        for (Lod lod : lods) {
            if (lod.getLevel() == levelOfDetail) {
                return lod.getResolution();
            }
            if (Math.abs(lod.getLevel() - levelOfDetail) < Math.abs(nearest.getLevel() - levelOfDetail)) {
                nearest = lod;
            }
        }
        return nearest.getResolution() * Math.pow(2, nearest.getLevel() - levelOfDetail);
    }

    private static double clip(final double n, final double minValue, final double maxValue) {
        return Math.min(Math.max(n, minValue), maxValue);
    }

    /** Pixel of a point at a level, from the top left corner of the tiling. */
    public static Point LatLongToPixelXY(double latitude, double longitude, final int levelOfDetail,
            final Point reuse) {
        final Point out = (reuse == null ? new Point() : reuse);
        latitude = clip(latitude, MinLatitude, MaxLatitude);
        longitude = clip(longitude, MinLongitude, MaxLongitude);
        final List<Lod> lods = mLods;
        if (lods != null) {
            final double res = resolution(lods, levelOfDetail);
            out.x = (int) Math.floor((longitude - MinLongitude) / res);
            out.y = (int) Math.floor((MaxLatitude - latitude) / res);
            return out;
        }
        final double x = (longitude + 180) / 360;
        final double sinLatitude = Math.sin(latitude * Math.PI / 180);
        final double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);
        final double mapSize = (double) mTileSize * (1L << levelOfDetail);
        out.x = (int) clip(x * mapSize + 0.5, 0, mapSize - 1);
        out.y = (int) clip(y * mapSize + 0.5, 0, mapSize - 1);
        return out;
    }

    /** The point at a pixel of a level (the inverse of LatLongToPixelXY). */
    public static GeoPoint PixelXYToLatLong(final int pixelX, final int pixelY, final int levelOfDetail) {
        final List<Lod> lods = mLods;
        if (lods != null) {
            final double res = resolution(lods, levelOfDetail);
            return new GeoPoint(clip(MaxLatitude - pixelY * res, MinLatitude, MaxLatitude),
                    clip(MinLongitude + pixelX * res, MinLongitude, MaxLongitude));
        }
        final double mapSize = (double) mTileSize * (1L << levelOfDetail);
        final double x = (clip(pixelX, 0, mapSize - 1) / mapSize) - 0.5;
        final double y = 0.5 - (clip(pixelY, 0, mapSize - 1) / mapSize);
        final double latitude = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;
        final double longitude = 360 * x;
        return new GeoPoint(latitude, longitude);
    }

    /** Number of tiles along x or y at a level, or -1 when the tiling has no fixed size (lods). */
    public static int tileCount(final int levelOfDetail) {
        if (mLods != null) {
            return -1;
        }
        return 1 << levelOfDetail;
    }
}
