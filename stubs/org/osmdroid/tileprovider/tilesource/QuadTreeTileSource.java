// Stand-in: replacement for the maker's modified osmdroid
// (org.osmdroid.tileprovider.tilesource.QuadTreeTileSource): tiles addressed by a quad-tree key
// (base URL + key + ending); the app's tile sources extend it and give their own URLs.
package org.osmdroid.tileprovider.tilesource;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;

public class QuadTreeTileSource extends OnlineTileSourceBase {

    public QuadTreeTileSource(final String aName, final ResourceProxy.string aResourceId,
            final int aZoomMinLevel, final int aZoomMaxLevel, final int aTileSizePixels,
            final String aImageFilenameEnding, final String... aBaseUrl) {
        super(aName, aResourceId, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, aImageFilenameEnding, aBaseUrl);
    }

    @Override
    public String getTileURLString(final MapTile aTile) {
        return getBaseUrl() + quadTree(aTile) + mImageFilenameEnding;
    }

    /** The key of a tile: one digit 0-3 per zoom level, from the top. */
    protected String quadTree(final MapTile aTile) {
        final StringBuilder quadKey = new StringBuilder();
        for (int i = aTile.getZoomLevel(); i > 0; i--) {
            int digit = 0;
            final int mask = 1 << (i - 1);
            if ((aTile.getX() & mask) != 0) {
                digit += 1;
            }
            if ((aTile.getY() & mask) != 0) {
                digit += 2;
            }
            quadKey.append(digit);
        }
        return quadKey.toString();
    }
}
