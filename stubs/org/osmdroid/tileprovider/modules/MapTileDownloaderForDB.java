// Stand-in: replacement for the maker's modified osmdroid
// (org.osmdroid.tileprovider.modules.MapTileDownloaderForDB, a class no osmdroid release has). The last
// link of the chain: downloads a tile from the tile source's URL (HttpURLConnection), hands the bytes to
// the writer it was given (the app's DBTileWriter puts them in SQLite; may be null), and returns the image.
package org.osmdroid.tileprovider.modules;

import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.util.StreamUtils;

public class MapTileDownloaderForDB extends MapTileModuleProviderBase {

    private static final int TIMEOUT_MILLIS = 10000;

    private final IFilesystemCache mFilesystemCache;
    private final INetworkAvailablityCheck mNetworkAvailablityCheck;
    private OnlineTileSourceBase mTileSource;

    public MapTileDownloaderForDB(final ITileSource pTileSource, final IFilesystemCache pFilesystemCache,
            final INetworkAvailablityCheck pNetworkAvailablityCheck) {
        super(2);
        mFilesystemCache = pFilesystemCache;
        mNetworkAvailablityCheck = pNetworkAvailablityCheck;
        setTileSource(pTileSource);
    }

    @Override
    protected String getName() {
        return "Online Tile Download Provider";
    }

    @Override
    public boolean getUsesDataConnection() {
        return true;
    }

    /** Only online sources (those with a tile URL) can be downloaded from. */
    @Override
    public void setTileSource(final ITileSource pTileSource) {
        mTileSource = (pTileSource instanceof OnlineTileSourceBase) ? (OnlineTileSourceBase) pTileSource : null;
    }

    @Override
    protected Drawable loadTile(final MapTileRequestState pState) throws Exception {
        final OnlineTileSourceBase tileSource = mTileSource;
        if (tileSource == null) {
            return null;
        }
        if (mNetworkAvailablityCheck != null && !mNetworkAvailablityCheck.getNetworkAvailable()) {
            return null;
        }
        final MapTile tile = pState.getMapTile();
        final String tileURLString = tileSource.getTileURLString(tile);
        if (tileURLString == null || tileURLString.length() == 0) {
            return null;
        }
        final HttpURLConnection connection = (HttpURLConnection) new URL(tileURLString).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        InputStream in = null;
        final byte[] data;
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            StreamUtils.copy(in, dataStream);
            data = dataStream.toByteArray();
        } finally {
            StreamUtils.closeStream(in);
            connection.disconnect();
        }
        if (mFilesystemCache != null) {
            mFilesystemCache.saveFile(tileSource, tile, new ByteArrayInputStream(data));
        }
        return tileSource.getDrawable(new ByteArrayInputStream(data));
    }
}
