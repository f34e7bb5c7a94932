package com.velvimex.map.module;

import java.util.List;

import microsoft.mappoint.Lod;

/**
 * 瓦片信息: part of ServiceInfo. The tile server address, the tile size (cols), the tiling origin,
 * the levels of detail and, for EzMap services, how their levels are numbered.
 */
public class TileInfo {

    private String tiledServer;
    private int cols;
    private Origin origin;
    private List<Lod> lods;
    private int levelMax;
    private int levelOffset;
    private int levelSequence;
    private int levelStart;

    public String getTiledServer() {
        return tiledServer;
    }

    public void setTiledServer(String tiledServer) {
        this.tiledServer = tiledServer;
    }

    public int getCols() {
        return cols;
    }

    public Origin getOrigin() {
        return origin;
    }

    public List<Lod> getLods() {
        return lods;
    }

    public int getLevelMax() {
        return levelMax;
    }

    public int getLevelOffset() {
        return levelOffset;
    }

    public int getLevelSequence() {
        return levelSequence;
    }

    public int getLevelStart() {
        return levelStart;
    }

    /** The top left corner of the tiling (x = longitude, y = latitude). */
    public static class Origin {

        private double x;
        private double y;

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }
}
