package com.hikvision.gis.hikdroid.maps.storage;

import java.io.BufferedInputStream;

import org.osmdroid.tileprovider.MapTile;

/**
 * 本地缓存的接口的定义,有本地读取，本地存入，清空本地缓存
 */
public interface ILocalStorage {

    /**
     * 存
     * @param maptile
     * @param host
     * @param body
     */
    void put(MapTile maptile, String host, byte[] body);

    /**
     * 取
     * 
     * @param maptile
     * @param host
     * @return
     */
    BufferedInputStream get(MapTile maptile, String host);

    /**
     * 是否存在
     * @param maptile
     * @param host
     * @return
     */
    boolean isExists(MapTile maptile, String host);

    /**
     * 清空本地存储
     */
    public void clear();

}
