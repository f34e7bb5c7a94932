/*
 * Checks the SQLite tile cache round trip: a tile written through SQLLocalStorage under a source
 * name is read back as the same bytes by DatabaseFileArchive. Lookups with x and y swapped, or
 * with another zoom, find nothing. The storage must be initialised with the application context
 * before getInstance is used.
 */
package com.velvimex.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.hikvision.gis.hikdroid.maps.provider.modules.DatabaseFileArchive;
import com.hikvision.gis.hikdroid.maps.storage.SQLLocalStorage;
import com.velvimex.map.module.CacheTileSourceNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTile;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tile cache rule: a tile stored in SQLite is found again by its source, zoom, x and y. */
@RunWith(RobolectricTestRunner.class)
public class TileCacheTest {

    @Test
    public void storedTileIsReadBackByZoomXAndY() throws Exception {
        // init must run before getInstance is called, and the archive reads from this same
        // storage.
        SQLLocalStorage.init(RuntimeEnvironment.getApplication());
        CacheTileSourceNew govmap = new CacheTileSourceNew("http://127.0.0.1:8089/govmap/tiles", "govmap", "map", null);
        // Only the bytes matter here: the array must survive the round trip byte for byte, so no
        // full image is needed.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

        // The tile is keyed by the source's name, which is how the archive later finds it from the
        // source object.
        SQLLocalStorage.getInstance().put(new MapTile(3, 5, 2), govmap.name(), png);

        DatabaseFileArchive archive = new DatabaseFileArchive();
        assertArrayEquals(png, archive.getInputStream(govmap, new MapTile(3, 5, 2)).readAllBytes());
        // MapTile(3, 2, 5) swaps x and y, and the null result shows the two are not
        // interchangeable in the key.
        assertNull(archive.getInputStream(govmap, new MapTile(3, 2, 5)));
        // The same x and y at zoom 4 instead of 3 is also a miss.
        assertNull(archive.getInputStream(govmap, new MapTile(4, 5, 2)));
    }
}
