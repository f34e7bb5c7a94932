// Stand-in: replacement for the maker's modified osmdroid
// (org.osmdroid.tileprovider.modules.MapTileFilesystemProvider): the link of the chain that reads a tile
// from the files TileWriter writes (TILE_PATH_BASE/<source>/<zoom>/<x>/<y><ending>.tile).
package org.osmdroid.tileprovider.modules;

import android.graphics.drawable.Drawable;

import java.io.File;

import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.constants.OpenStreetMapTileProviderConstants;
import org.osmdroid.tileprovider.tilesource.ITileSource;

public class MapTileFilesystemProvider extends MapTileLocalProviderBase implements
        OpenStreetMapTileProviderConstants {

    /**
     * The receiver registrar is ignored in this stub, unlike osmdroid, which uses it to watch
     * storage being mounted.
     */
    public MapTileFilesystemProvider(final IRegisterReceiver pRegisterReceiver, final ITileSource aTileSource) {
        super(aTileSource);
    }

    @Override
    protected String getName() {
        return "File System Cache Provider";
    }

    @Override
    protected Drawable loadTile(final MapTileRequestState pState) {
        final ITileSource tileSource = mTileSource;
        final File file = new File(TILE_PATH_BASE,
                tileSource.getTileRelativeFilenameString(pState.getMapTile()) + TILE_PATH_EXTENSION);
        // Only existence is checked here; osmdroid also checks the file's age for expiry.
        if (!file.exists()) {
            return null;
        }
        return tileSource.getDrawable(file.getPath());
    }
}
