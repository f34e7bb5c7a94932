// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.tileprovider.modules.IFilesystemCache):
// where a downloaded tile is handed to be kept. The modified version's saveFile returns nothing and it
// adds clear() (release what the writer holds, e.g. its threads).
package org.osmdroid.tileprovider.modules;

import java.io.InputStream;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.ITileSource;

public interface IFilesystemCache {

    void saveFile(ITileSource pTileSourceInfo, MapTile pTile, InputStream pStream);

    void clear();
}
