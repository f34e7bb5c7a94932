// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.tileprovider.tilesource.ITileSource):
// a kind of tiles: its name, zoom range, tile size, where its files go, and how its images are decoded.
package org.osmdroid.tileprovider.tilesource;

import android.graphics.drawable.Drawable;

import java.io.InputStream;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;

public interface ITileSource {

    int ordinal();

    String name();

    String localizedName(ResourceProxy proxy);

    /** The relative path of a tile's file, e.g. "Mapnik/3/5/2.png". */
    String getTileRelativeFilenameString(MapTile aTile);

    Drawable getDrawable(String aFilePath);

    Drawable getDrawable(InputStream aTileInputStream);

    int getMinimumZoomLevel();

    int getMaximumZoomLevel();

    int getTileSizePixels();
}
