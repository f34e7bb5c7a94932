// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.tileprovider.MapTileRequestState):
// one tile request going down the chain of tile modules, in order, until one of them has the tile.
package org.osmdroid.tileprovider;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;

import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;

public class MapTileRequestState {

    private final Queue<MapTileModuleProviderBase> mProviderQueue = new LinkedList<MapTileModuleProviderBase>();
    private final MapTile mMapTile;
    private final IMapTileProviderCallback mCallback;
    private MapTileModuleProviderBase mCurrentProvider;

    public MapTileRequestState(final MapTile mapTile, final MapTileModuleProviderBase[] providers,
            final IMapTileProviderCallback callback) {
        Collections.addAll(mProviderQueue, providers);
        mMapTile = mapTile;
        mCallback = callback;
    }

    public MapTile getMapTile() {
        return mMapTile;
    }

    public IMapTileProviderCallback getCallback() {
        return mCallback;
    }

    public MapTileModuleProviderBase getNextProvider() {
        mCurrentProvider = mProviderQueue.poll();
        return mCurrentProvider;
    }

    public MapTileModuleProviderBase getCurrentProvider() {
        return mCurrentProvider;
    }
}
