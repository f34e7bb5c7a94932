// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.tileprovider.MapTileProviderArray).
// A tile provider made of a list of tile modules (mTileProviderList, filled by subclasses such as the app's
// HikMapTileProvider): a tile not in memory is asked of the first module; a module that does not have it
// passes the request to the next one (e.g. a local archive first, then the downloader).
package org.osmdroid.tileprovider;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;

public class MapTileProviderArray extends MapTileProviderBase {

    /** Tiles being loaded, so that a tile is asked for once at a time. */
    private final Map<MapTile, MapTileRequestState> mWorking = new HashMap<MapTile, MapTileRequestState>();

    protected final List<MapTileModuleProviderBase> mTileProviderList;

    protected final IRegisterReceiver mRegisterReceiver;

    public MapTileProviderArray(final ITileSource pTileSource, final IRegisterReceiver pRegisterReceiver) {
        this(pTileSource, pRegisterReceiver, new MapTileModuleProviderBase[0]);
    }

    public MapTileProviderArray(final ITileSource pTileSource, final IRegisterReceiver pRegisterReceiver,
            final MapTileModuleProviderBase[] pTileProviderArray) {
        super(pTileSource);
        mRegisterReceiver = pRegisterReceiver;
        mTileProviderList = new ArrayList<MapTileModuleProviderBase>();
        Collections.addAll(mTileProviderList, pTileProviderArray);
    }

    @Override
    public Drawable getMapTile(final MapTile pTile) {
        final Drawable cached = getCachedTile(pTile);
        if (cached != null) {
            return cached;
        }
        final MapTileRequestState state;
        synchronized (mWorking) {
            if (mWorking.containsKey(pTile)) {
                return null;
            }
            state = new MapTileRequestState(pTile,
                    mTileProviderList.toArray(new MapTileModuleProviderBase[mTileProviderList.size()]), this);
            mWorking.put(pTile, state);
        }
        final MapTileModuleProviderBase provider = findNextAppropriateProvider(state);
        if (provider != null) {
            provider.loadMapTileAsync(state);
        } else {
            mapTileRequestFailed(state);
        }
        return null;
    }

    @Override
    public void mapTileRequestCompleted(final MapTileRequestState aState, final Drawable aDrawable) {
        synchronized (mWorking) {
            if (mWorking.get(aState.getMapTile()) != aState) {
                return; // asked before the tile source changed
            }
            mWorking.remove(aState.getMapTile());
        }
        super.mapTileRequestCompleted(aState, aDrawable);
    }

    @Override
    public void mapTileRequestFailed(final MapTileRequestState aState) {
        synchronized (mWorking) {
            if (mWorking.get(aState.getMapTile()) != aState) {
                return;
            }
        }
        final MapTileModuleProviderBase nextProvider = findNextAppropriateProvider(aState);
        if (nextProvider != null) {
            nextProvider.loadMapTileAsync(aState);
        } else {
            synchronized (mWorking) {
                mWorking.remove(aState.getMapTile());
            }
            super.mapTileRequestFailed(aState);
        }
    }

    /** The next module of the request that may be used (network modules only while data may be used). */
    protected MapTileModuleProviderBase findNextAppropriateProvider(final MapTileRequestState aState) {
        MapTileModuleProviderBase provider;
        do {
            provider = aState.getNextProvider();
        } while (provider != null && provider.getUsesDataConnection() && !useDataConnection());
        return provider;
    }

    @Override
    public void setTileSource(final ITileSource aTileSource) {
        super.setTileSource(aTileSource);
        for (final MapTileModuleProviderBase provider : mTileProviderList) {
            provider.setTileSource(aTileSource);
        }
        synchronized (mWorking) {
            mWorking.clear();
        }
    }

    @Override
    public void detach() {
        for (final MapTileModuleProviderBase provider : mTileProviderList) {
            provider.detach();
        }
        synchronized (mWorking) {
            mWorking.clear();
        }
    }
}
