/*
 * Builds the tile provider chain with an optional filesystem cache. When useCache is true, a
 * filesystem provider is consulted first and downloaded tiles are written through osmdroid's
 * TileWriter. Otherwise only the downloader runs and nothing is cached. The Context constructors
 * default to the default tile source and to no cache, so a cache layer appears only when true is
 * passed explicitly.
 */
package com.hikvision.gis.hikdroid.maps.provider;

import android.content.Context;

import org.osmdroid.tileprovider.IMapTileProviderCallback;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.IFilesystemCache;
import org.osmdroid.tileprovider.modules.INetworkAvailablityCheck;
import org.osmdroid.tileprovider.modules.MapTileDownloaderForDB;
import org.osmdroid.tileprovider.modules.MapTileFilesystemProvider;
import org.osmdroid.tileprovider.modules.NetworkAvailabliltyCheck;
import org.osmdroid.tileprovider.modules.TileWriter;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自定义实现的MapTileProvider
 * 开启缓存时先从文件系统读取瓦片，再通过下载器下载。
 */
public class MapTileProviderWMS extends MapTileProviderArray implements IMapTileProviderCallback {
    /**
     * LOGGER
     */
    private static final Logger logger = LoggerFactory.getLogger(MapTileProviderWMS.class);

    /**
     * 是否使用文件系统缓存
     */
    private boolean useCache = false;

    public MapTileProviderWMS(final IRegisterReceiver pRegisterReceiver,
        final INetworkAvailablityCheck aNetworkAvailablityCheck, final ITileSource pTileSource, boolean useCache) {
        super(pTileSource, pRegisterReceiver);

        // Stays null when caching is off, so the downloader gets no writer and fetched tiles are
        // not stored.
        IFilesystemCache tileWriter = null;
        this.useCache = useCache;
        if (useCache) {
            // 1. 初始化第一层：读取缓存文件
            tileWriter = new TileWriter();// 缓存
            // Added before the downloader because the array tries providers in insertion order.
            final MapTileFilesystemProvider fileSystemProvider =
                    new MapTileFilesystemProvider(pRegisterReceiver, pTileSource);
            mTileProviderList.add(fileSystemProvider);

        }
        // 2. 第二层：初始化下载器
        final MapTileDownloaderForDB downloaderProvider =
                new MapTileDownloaderForDB(pTileSource, tileWriter, aNetworkAvailablityCheck);
        mTileProviderList.add(downloaderProvider);


    }

    // 构造函数，都调用对应的其他构造函数
    public MapTileProviderWMS(final Context pContext) {
        this(pContext, TileSourceFactory.DEFAULT_TILE_SOURCE);
    }

    public MapTileProviderWMS(final Context pContext, final ITileSource pTileSource) {
        // Defaults the cache flag to false, so this constructor and the single-argument one build
        // a download-only chain.
        this(pContext, pTileSource, false);
    }

    public MapTileProviderWMS(final Context pContext, final ITileSource pTileSource, boolean useCache) {
        this(new SimpleRegisterReceiver(pContext), new NetworkAvailabliltyCheck(pContext), pTileSource, useCache);
    }
}
