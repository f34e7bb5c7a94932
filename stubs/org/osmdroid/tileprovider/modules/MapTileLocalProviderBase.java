// Stand-in: part of the replacement for the maker's modified osmdroid. What the links of the chain that
// read tiles kept on the phone (MapTileFilesystemProvider, MapTileFileArchiveProvider) share: the tile
// source they read for, set again when the map's source changes, and no use of the network.
package org.osmdroid.tileprovider.modules;

import org.osmdroid.tileprovider.tilesource.ITileSource;

abstract class MapTileLocalProviderBase extends MapTileModuleProviderBase {

    protected ITileSource mTileSource;

    MapTileLocalProviderBase(final ITileSource pTileSource) {
        super(2);
        mTileSource = pTileSource;
    }

    @Override
    public boolean getUsesDataConnection() {
        return false;
    }

    @Override
    public void setTileSource(final ITileSource pTileSource) {
        mTileSource = pTileSource;
    }
}
