// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.tileprovider.IMapTileProviderCallback):
// how a tile module reports a loaded tile, or that it could not load it, to the provider that asked.
package org.osmdroid.tileprovider;

import android.graphics.drawable.Drawable;

public interface IMapTileProviderCallback {

    void mapTileRequestCompleted(MapTileRequestState aState, Drawable aDrawable);

    void mapTileRequestFailed(MapTileRequestState aState);

    /** Whether modules that use the network may be asked. */
    boolean useDataConnection();
}
