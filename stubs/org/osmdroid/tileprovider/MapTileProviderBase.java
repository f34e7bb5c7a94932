// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.tileprovider.MapTileProviderBase).
// Gives the map view its tiles: a tile in memory is returned at once; one being loaded comes later, and
// then the view's handler gets MAPTILE_SUCCESS_ID so that it draws again.
package org.osmdroid.tileprovider;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.LinkedHashMap;
import java.util.Map;

import org.osmdroid.tileprovider.tilesource.ITileSource;

public abstract class MapTileProviderBase implements IMapTileProviderCallback {

    public static final int MAPTILE_SUCCESS_ID = 0;
    public static final int MAPTILE_FAIL_ID = 1;

    /** Tiles kept in memory, least recently used dropped first. */
    private static final int CACHE_CAPACITY = 64;

    private final Map<MapTile, Drawable> mTileCache = new LinkedHashMap<MapTile, Drawable>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(final Map.Entry<MapTile, Drawable> eldest) {
            return size() > CACHE_CAPACITY;
        }
    };
    protected Handler mTileRequestCompleteHandler;
    protected boolean mUseDataConnection = true;
    private ITileSource mTileSource;

    public MapTileProviderBase(final ITileSource pTileSource) {
        mTileSource = pTileSource;
    }

    /** The tile if it is at hand, else null (it is then being loaded). */
    public abstract Drawable getMapTile(MapTile pTile);

    public abstract void detach();

    public ITileSource getTileSource() {
        return mTileSource;
    }

    /** Other tiles from now on: the ones in memory are dropped. */
    public void setTileSource(final ITileSource pTileSource) {
        mTileSource = pTileSource;
        synchronized (mTileCache) {
            mTileCache.clear();
        }
    }

    public void setTileRequestCompleteHandler(final Handler handler) {
        mTileRequestCompleteHandler = handler;
    }

    protected Drawable getCachedTile(final MapTile pTile) {
        synchronized (mTileCache) {
            return mTileCache.get(pTile);
        }
    }

    @Override
    public void mapTileRequestCompleted(final MapTileRequestState pState, final Drawable pDrawable) {
        if (pDrawable != null) {
            synchronized (mTileCache) {
                mTileCache.put(pState.getMapTile(), pDrawable);
            }
        }
        if (mTileRequestCompleteHandler != null) {
            mTileRequestCompleteHandler.sendEmptyMessage(MAPTILE_SUCCESS_ID);
        }
    }

    @Override
    public void mapTileRequestFailed(final MapTileRequestState pState) {
        if (mTileRequestCompleteHandler != null) {
            mTileRequestCompleteHandler.sendEmptyMessage(MAPTILE_FAIL_ID);
        }
    }

    @Override
    public boolean useDataConnection() {
        return mUseDataConnection;
    }
}
