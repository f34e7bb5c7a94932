// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.tileprovider.modules.IArchiveFile):
// a store of tiles read by MapTileFileArchiveProvider; null when it does not have the tile.
package org.osmdroid.tileprovider.modules;

import java.io.InputStream;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.ITileSource;

public interface IArchiveFile {

    InputStream getInputStream(ITileSource tileSource, MapTile tile);
}
