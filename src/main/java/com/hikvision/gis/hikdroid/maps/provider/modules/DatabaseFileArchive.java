/*
 * Reads cached tiles back from SQLLocalStorage for the archive layer, looking each one up by the
 * same tile and tile source name that DBTileWriter stores under.
 */
package com.hikvision.gis.hikdroid.maps.provider.modules;

import com.hikvision.gis.hikdroid.maps.storage.SQLLocalStorage;

import java.io.InputStream;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实现从本地数据库中读取瓦片的InputStream
 */
public class DatabaseFileArchive implements IArchiveFile {
    private static final Logger logger = LoggerFactory.getLogger(DatabaseFileArchive.class);


    public DatabaseFileArchive() {
    }

    /**
     * 从数据库进行读取
     */
    @Override
    public InputStream getInputStream(final ITileSource pTileSource, final MapTile pTile) {
        // The stream comes straight from storage; nothing is decoded or checked here.
        return SQLLocalStorage.getInstance().get(pTile, pTileSource.name());
    }

}
