// Stand-in: replacement for the maker's modified osmdroid
// (org.osmdroid.tileprovider.tilesource.TileSourceFactory): the tile sources known by name. The default
// source reads <zoom>/<x>/<y>.png tiles from the local tile server stand-in (127.0.0.1:8089, stubs/fileserver),
// never from the internet.
package org.osmdroid.tileprovider.tilesource;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.ResourceProxy;

public final class TileSourceFactory {

    public static final OnlineTileSourceBase MAPNIK = new XYTileSource("Mapnik", ResourceProxy.string.base, 0, 18,
            256, ".png", "http://127.0.0.1:8089/tiles/");

    public static final OnlineTileSourceBase DEFAULT_TILE_SOURCE = MAPNIK;

    private static final List<ITileSource> mTileSources = new ArrayList<ITileSource>();

    static {
        mTileSources.add(MAPNIK);
    }

    private TileSourceFactory() {
    }

    /** The source of that name; IllegalArgumentException when there is none. */
    public static synchronized ITileSource getTileSource(final String aName) throws IllegalArgumentException {
        for (final ITileSource tileSource : mTileSources) {
            if (tileSource.name().equals(aName)) {
                return tileSource;
            }
        }
        throw new IllegalArgumentException("No such tile source: " + aName);
    }

    public static synchronized boolean containsTileSource(final String aName) {
        for (final ITileSource tileSource : mTileSources) {
            if (tileSource.name().equals(aName)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void addTileSource(final ITileSource mTileSource) {
        mTileSources.add(mTileSource);
    }
}
