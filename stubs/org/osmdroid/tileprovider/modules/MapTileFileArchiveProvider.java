// Stand-in: replacement for the maker's modified osmdroid
// (org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider): the link of the chain that looks for a
// tile in the archives it is given (the app gives it its SQLite tile store), in their order.
package org.osmdroid.tileprovider.modules;

import android.graphics.drawable.Drawable;

import java.io.InputStream;

import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.util.StreamUtils;

public class MapTileFileArchiveProvider extends MapTileLocalProviderBase {

    private final IArchiveFile[] mArchiveFiles;

    public MapTileFileArchiveProvider(final IRegisterReceiver pRegisterReceiver, final ITileSource pTileSource,
            final IArchiveFile[] pArchives) {
        super(pTileSource);
        mArchiveFiles = pArchives;
    }

    @Override
    protected String getName() {
        return "File Archive Provider";
    }

    @Override
    protected Drawable loadTile(final MapTileRequestState pState) {
        final ITileSource tileSource = mTileSource;
        for (final IArchiveFile archiveFile : mArchiveFiles) {
            final InputStream inputStream = archiveFile.getInputStream(tileSource, pState.getMapTile());
            if (inputStream != null) {
                try {
                    final Drawable drawable = tileSource.getDrawable(inputStream);
                    if (drawable != null) {
                        return drawable;
                    }
                } finally {
                    StreamUtils.closeStream(inputStream);
                }
            }
        }
        return null;
    }
}
