// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.tileprovider.tilesource.XYTileSource):
// tiles at <base URL><zoom>/<x>/<y><ending>.
package org.osmdroid.tileprovider.tilesource;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;

/**
 * A tile's URL is one of the base URLs, then zoom/x/y, then the file ending.
 */
public class XYTileSource extends OnlineTileSourceBase {

    public XYTileSource(final String aName, final ResourceProxy.string aResourceId, final int aZoomMinLevel,
            final int aZoomMaxLevel, final int aTileSizePixels, final String aImageFilenameEnding,
            final String... aBaseUrl) {
        super(aName, aResourceId, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, aImageFilenameEnding, aBaseUrl);
    }

    @Override
    public String getTileURLString(final MapTile aTile) {
        return getBaseUrl() + aTile.getZoomLevel() + "/" + aTile.getX() + "/" + aTile.getY() + mImageFilenameEnding;
    }
}
