// Stand-in: replacement for the maker's modified osmdroid
// (org.osmdroid.tileprovider.modules.MapTileModuleProviderBase). One link of a tile provider's chain: it
// loads tiles on its own worker threads and reports each to the request's callback, as loaded or as not
// found (then the provider asks the next link).
package org.osmdroid.tileprovider.modules;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.tilesource.ITileSource;

public abstract class MapTileModuleProviderBase {

    private final int mThreadPoolSize;
    private ExecutorService mExecutor;

    public MapTileModuleProviderBase(final int pThreadPoolSize) {
        mThreadPoolSize = pThreadPoolSize;
    }

    protected abstract String getName();

    /** Whether this link fetches over the network. */
    public abstract boolean getUsesDataConnection();

    public abstract void setTileSource(ITileSource pTileSource);

    /** Loads the request's tile on a worker thread: its image, or null when this link does not have it. */
    protected abstract Drawable loadTile(MapTileRequestState pState) throws Exception;

    public void loadMapTileAsync(final MapTileRequestState pState) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                Drawable result = null;
                try {
                    result = loadTile(pState);
                } catch (final Throwable e) {
                    Log.w(getName(), "tile " + pState.getMapTile() + " not loaded: " + e);
                }
                if (result != null) {
                    pState.getCallback().mapTileRequestCompleted(pState, result);
                } else {
                    pState.getCallback().mapTileRequestFailed(pState);
                }
            }
        });
    }

    private synchronized ExecutorService executor() {
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(mThreadPoolSize, new ThreadFactory() {
                @Override
                public Thread newThread(final Runnable r) {
                    final Thread thread = new Thread(r, getName());
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return mExecutor;
    }

    /** Stops the worker threads; a later request starts new ones. */
    public synchronized void detach() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }
}
