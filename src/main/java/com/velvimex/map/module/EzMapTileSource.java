/*
 * Tile source for a service that returns images through query parameters rather than by path.
 * buildTileInfo skips the first levelOffset service levels, renumbers the rest from 0 and stops at
 * levelMax when that is non-zero. getTileURLString flips the row index and, when levelSequence is
 * 0, reverses the zoom number.
 */
package com.velvimex.map.module;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import microsoft.mappoint.Lod;
import microsoft.mappoint.TileSystem;

import org.osmdroid.tileprovider.MapTile;

/**
 * 图片，瓦片服务
 *
 */
public class EzMapTileSource extends CacheTileSourceNew {

    private int levelStart;
    private int levelOffset;
    private int levelSequence;
    private int levelMax;
    private int zoomOffset;

    public EzMapTileSource(ServiceInfo serveiceinfo, 
    		String mapName,
    		String mapTile,
    		String aLocale) {
		super(serveiceinfo, mapName, mapTile, aLocale);
    }
    
    @Override
    protected void buildTileInfo(ServiceInfo serveiceinfo) {
		TileInfo tileinfo = serveiceinfo.getTileInfo();
		tileSizePixels = tileinfo.getCols();
		TileSystem.setTileSize(tileSizePixels);

		levelMax = tileinfo.getLevelMax();
		levelOffset = tileinfo.getLevelOffset();
		levelSequence = tileinfo.getLevelSequence();
		levelStart = tileinfo.getLevelStart();
		levelOffset = tileinfo.getLevelOffset();

		List<microsoft.mappoint.Lod> microsoft_lods = new ArrayList<microsoft.mappoint.Lod>();
		int level = 0;
		// For example, with levelOffset 2 and levelMax 3, service levels 2, 3, 4 and 5 become 0,
		// 1, 2 and 3, and the loop stops there. With levelMax 0, every remaining level is kept.
		for(Lod taplod:tileinfo.getLods()){
			if (level < levelOffset) {
				level++;
				continue;
			}
			microsoft.mappoint.Lod lod = new microsoft.mappoint.Lod(level - levelOffset,taplod.getScale(),taplod.getResolution());
			microsoft_lods.add(lod);
			if (levelMax != 0 && (level - levelOffset) >= levelMax)
				break;
			level++;			
		}
		
		TileSystem.setLods(microsoft_lods);
		TileSystem.MaxLatitude = tileinfo.getOrigin().getY();
		TileSystem.MinLongitude = tileinfo.getOrigin().getX();
		// Bounds take the top-left corner from the tile origin but fix the right edge at longitude
		// 180 and the bottom edge at latitude 0.
		TileSystem.MaxLongitude = 180.0;
		TileSystem.MinLatitude = 0.0;

		// zoomMax comes from levelMax, or from the number of lods kept when levelMax is 0.
		zoomMax = (levelMax != 0) ? levelMax : microsoft_lods.size() - 1;
    }

    @Override
    public String getTileURLString(MapTile pTile) {
    	String url="";

		int level = pTile.getZoomLevel();
		int row = pTile.getY();
		int col = pTile.getX();

		// The row is counted from the opposite edge as cnt-row-1. For example, offset 0, start 0
		// and level 3 give cnt 8, so row 2 becomes 5.
		int cnt = 1 << (levelOffset + level - levelStart);
		row = cnt - row - 1;
		int zoom = (levelSequence == 0) ? (levelMax - level) : level;

        // Line breaks and surrounding spaces are stripped from the stored URL before the query
        // string is appended.
        String baseurl = mUrl.replace("\n", "").replace("\r", "").trim();
		
			url = baseurl + "?Service=getImage&Type=RGB&Col="+ col+"&Row="+row+"&Zoom="+zoom+"&V=0.3";
	    	if (zoomOffset != 0)
	    	{
	    		url += "&ZoomOffset="+zoomOffset;
	    	}
    	
		Log.d("获取图片", url);		
		return url;
    }


}
