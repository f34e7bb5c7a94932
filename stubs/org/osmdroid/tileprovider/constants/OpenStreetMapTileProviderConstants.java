// Stand-in: replacement for the maker's modified osmdroid
// (org.osmdroid.tileprovider.constants.OpenStreetMapTileProviderConstants): where tile files are kept.
package org.osmdroid.tileprovider.constants;

import android.os.Environment;

import java.io.File;

public interface OpenStreetMapTileProviderConstants {

    File OSMDROID_PATH = new File(Environment.getExternalStorageDirectory(), "osmdroid");

    File TILE_PATH_BASE = new File(OSMDROID_PATH, "tiles");

    String TILE_PATH_EXTENSION = ".tile";
}
