/*
 * Builds a two-layer tile pipeline on osmdroid's MapTileProviderArray, which tries its providers
 * in the order they were added. A tile is first looked up through an archive provider backed by
 * DatabaseFileArchive. On a miss, the downloader fetches the tile and hands the stream to
 * DBTileWriter, which saves it into SQLLocalStorage under the same tile and source name, so the
 * next request is served from the database. The Context constructors fill in the default tile
 * source and a false cache flag, and the one taking the flag also initialises SQLLocalStorage.
 */
package com.hikvision.gis.hikdroid.maps.provider;

import android.content.Context;

import com.hikvision.gis.hikdroid.maps.provider.modules.DBTileWriter;
import com.hikvision.gis.hikdroid.maps.provider.modules.DatabaseFileArchive;
import com.hikvision.gis.hikdroid.maps.storage.SQLLocalStorage;

import org.osmdroid.tileprovider.IMapTileProviderCallback;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.IFilesystemCache;
import org.osmdroid.tileprovider.modules.INetworkAvailablityCheck;
import org.osmdroid.tileprovider.modules.MapTileDownloaderForDB;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.NetworkAvailabliltyCheck;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自定义实现的MapTileProvider
 * 先从数据库读取瓦片，读取不到再通过下载器下载并写入数据库。
 */
public class HikMapTileProvider extends MapTileProviderArray implements IMapTileProviderCallback {
    /**
     * LOGGER
     */
    private static final Logger logger = LoggerFactory.getLogger(HikMapTileProvider.class);

    /**
     * 是否使用缓存的开关
     */
    private boolean useCache = false;

    /**
     * This constructor does not initialise SQLLocalStorage, which both the archive and the writer
     * reach through getInstance; only the Context constructor that takes a cache flag does that.
     */
    public HikMapTileProvider(final IRegisterReceiver pRegisterReceiver,
        final INetworkAvailablityCheck aNetworkAvailablityCheck, final ITileSource pTileSource, boolean useCache) {
        super(pTileSource, pRegisterReceiver);

        // The flag is only stored; both layers are added whatever its value.
        this.useCache = useCache;

        // 1. 初始化第一层：从数据库读取缓存
        IFilesystemCache tileWriter = new DBTileWriter();// 缓存
        IArchiveFile dbArchive = new DatabaseFileArchive();
        IArchiveFile[] pArchives = new IArchiveFile[] {dbArchive};
        // List order is lookup order, so the database archive has to be added before the
        // downloader for cached tiles to win.
        final MapTileFileArchiveProvider archiveProvider =
                new MapTileFileArchiveProvider(pRegisterReceiver, pTileSource, pArchives);
        mTileProviderList.add(archiveProvider);

        // 2. 第二层：初始化下载器
        final MapTileDownloaderForDB downloaderProvider =
                new MapTileDownloaderForDB(pTileSource, tileWriter, aNetworkAvailablityCheck);
        mTileProviderList.add(downloaderProvider);

    }

    // 构造函数，都调用对应的其他构造函数
    public HikMapTileProvider(final Context pContext) {
        this(pContext, TileSourceFactory.DEFAULT_TILE_SOURCE);
    }

    public HikMapTileProvider(final Context pContext, final ITileSource pTileSource) {
        this(pContext, pTileSource, false);
    }

    public HikMapTileProvider(final Context pContext, final ITileSource pTileSource, boolean useCache) {
        // Java requires this(...) to come first, so SQLLocalStorage is initialised only after the
        // archive and writer are built; that works because neither touches the storage until a
        // tile is read or saved.
        this(new SimpleRegisterReceiver(pContext), new NetworkAvailabliltyCheck(pContext), pTileSource, useCache);
        // The database archive and writer read and write tiles through this store.
        SQLLocalStorage.init(pContext);
    }
}
