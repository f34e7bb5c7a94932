// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.tileprovider.modules.TileWriter):
// keeps a downloaded tile as a file under TILE_PATH_BASE, where MapTileFilesystemProvider reads it.
package org.osmdroid.tileprovider.modules;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.constants.OpenStreetMapTileProviderConstants;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.util.StreamUtils;

public class TileWriter implements IFilesystemCache, OpenStreetMapTileProviderConstants {

    public TileWriter() {
    }

    @Override
    public void saveFile(final ITileSource pTileSource, final MapTile pTile, final InputStream pStream) {
        final File file = new File(TILE_PATH_BASE,
                pTileSource.getTileRelativeFilenameString(pTile) + TILE_PATH_EXTENSION);
        OutputStream outputStream = null;
        try {
            file.getParentFile().mkdirs();
            outputStream = new BufferedOutputStream(new FileOutputStream(file), StreamUtils.IO_BUFFER_SIZE);
            StreamUtils.copy(pStream, outputStream);
        } catch (final IOException e) {
            Log.w("TileWriter", "tile " + pTile + " not written: " + e);
        } finally {
            StreamUtils.closeStream(outputStream);
        }
    }

    /** Writes happen on the caller's thread: nothing is held that needs releasing. */
    @Override
    public void clear() {
    }
}
