// Stand-in: replacement for the maker's modified osmdroid
// (org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase): a tile source downloaded from a server; each
// subclass says the URL of a tile.
package org.osmdroid.tileprovider.tilesource;

import java.util.Random;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;

public abstract class OnlineTileSourceBase extends BitmapTileSourceBase {

    private static final Random RANDOM = new Random();

    private final String[] mBaseUrls;

    public OnlineTileSourceBase(final String aName, final ResourceProxy.string aResourceId,
            final int aZoomMinLevel, final int aZoomMaxLevel, final int aTileSizePixels,
            final String aImageFilenameEnding, final String... aBaseUrl) {
        super(aName, aResourceId, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, aImageFilenameEnding);
        mBaseUrls = aBaseUrl;
    }

    public abstract String getTileURLString(MapTile aTile);

    /** One of the base URLs (servers of the same tiles), chosen at random. */
    protected String getBaseUrl() {
        return mBaseUrls[RANDOM.nextInt(mBaseUrls.length)];
    }
}
