/*
 * Quad-tree tile source for osmdroid whose zoom range, tile size and level table can come from a
 * ServiceInfo description of a tiled service. The ServiceInfo constructor takes the server URL
 * from the tile info and calls buildTileInfo, which subclasses may override, to fill zoomMax and
 * tileSizePixels and to rewrite the static TileSystem levels, tile size and bounds. The URL-only
 * constructor leaves zoomMax and tileSizePixels at 0 until their setters are called. Tile URLs use
 * the same L/R/C hex path scheme as CacheTileSource.
 */
package com.velvimex.map.module;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import microsoft.mappoint.Lod;
import microsoft.mappoint.TileSystem;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.IStyledTileSource;
import org.osmdroid.tileprovider.tilesource.QuadTreeTileSource;
import org.osmdroid.tileprovider.tilesource.bing.imagerymetadata.ImageryMetaDataResource;

public class CacheTileSourceNew extends QuadTreeTileSource implements
		IStyledTileSource<String> {
	private int index = 0;
	private String mapTile = "";
	private static final String FILENAME_ENDING = "";

	public static final String IMAGERYSET_ROAD = "vector_test";
	public static final String IMAGERYSET_AERIAL = "Road";
	private static final String BASE_URL_PATTERN = "http://10.196.149.9/hzmap";

	/**
	 * the imagery style to use when creating the tile sources
	 */
	private String mStyle = IMAGERYSET_ROAD;

	private ImageryMetaDataResource mImageryData = ImageryMetaDataResource
			.getDefaultInstance();
	private String mLocale;
	private String mBaseUrl;
	
	/**
	 * Protected so that subclasses can build their own tile URLs from the same server address.
	 */
	protected String mUrl = BASE_URL_PATTERN; 
	protected int zoomMin = 0;
	protected int zoomMax;
	

	protected int tileSizePixels;
	public CacheTileSourceNew(String url, String mapName, String mapTile,
			String aLocale) {
		super(mapName, ResourceProxy.string.base, -1, -1, -1, "",
				new String[] { null });
		mUrl = url;
		this.mapTile = mapTile;
		mLocale = aLocale;
		// Select current locale if none specified
		if (mLocale == null)
			mLocale = Locale.getDefault().getLanguage() + "-"
					+ Locale.getDefault().getCountry();
	}

	public CacheTileSourceNew(ServiceInfo serveiceinfo, String mapName,
			String mapTile, String aLocale) {
		super(mapName, ResourceProxy.string.base, -1, -1, -1, "",
				new String[] { null });
		mUrl =serveiceinfo.getTileInfo().getTiledServer();
		this.mapTile = mapTile;
		mLocale = aLocale;
		// Select current locale if none specified
		if (mLocale == null)
			mLocale = Locale.getDefault().getLanguage() + "-"
					+ Locale.getDefault().getCountry();

		// An overriding subclass version runs before the subclass's own field initialisers. Any
		// field it sets must therefore have no initial value in its declaration, or that value
		// would overwrite it.
		buildTileInfo(serveiceinfo);
	}

	protected void buildTileInfo(ServiceInfo serveiceinfo) {
		TileInfo tileinfo = serveiceinfo.getTileInfo();
		// zoomMax equals the number of levels listed in the tile info; for example, 19 levels give
		// 19.
		zoomMax = tileinfo.getLods().size();
		// Tile size is taken from the tile info's column count and also pushed into TileSystem, so
		// pixel calculations there use the same size.
		tileSizePixels = tileinfo.getCols();
		TileSystem.setTileSize(tileSizePixels);
		List<microsoft.mappoint.Lod> microsoft_lods = new ArrayList<microsoft.mappoint.Lod>();
		
		// Each service level is copied into a TileSystem level with the same index, scale and
		// resolution, in the service's order.
		for(Lod taplod:tileinfo.getLods()){
			microsoft.mappoint.Lod lod = new microsoft.mappoint.Lod(taplod.getLevel(),taplod.getScale(),taplod.getResolution());
			microsoft_lods.add(lod);
		}
		TileSystem.setLods(microsoft_lods);

		// The tile origin gives the top-left corner (maximum latitude, minimum longitude), and the
		// full extent gives the right and bottom edges. These static fields affect every
		// TileSystem user.
		TileSystem.MaxLatitude = tileinfo.getOrigin().getY();
		TileSystem.MinLongitude = tileinfo.getOrigin().getX();
		TileSystem.MaxLongitude = serveiceinfo.getFullExtent().getXmax();
		TileSystem.MinLatitude = serveiceinfo.getFullExtent().getYmin();
	}

	@Override
	protected String getBaseUrl() {
		return mBaseUrl;
	}

	@Override
	public String getTileURLString(MapTile pTile) {
		// Zoom is written as two decimal digits and the row and column as eight hex digits. For
		// example, zoom 12, row 255 and column 4096 give /L12/R000000ff/C00001000.png.
		return new StringBuilder().append(mUrl).append("/L")
				.append(padString("" + pTile.getZoomLevel(), 2, "0"))
				.append("/R")
				.append(padString(Integer.toHexString(pTile.getY()), 8, "0"))
				.append("/C")
				.append(padString(Integer.toHexString(pTile.getX()), 8, "0"))
				.append(".png").toString();
	}

	@Override
	public int getMinimumZoomLevel() {
		return zoomMin;
	}

	@Override
	public int getMaximumZoomLevel() {
		return zoomMax;
	}

	@Override
	public int getTileSizePixels() {
		return tileSizePixels;
	}

	@Override
	public String pathBase() {
		return mName + mStyle;
	}

	@Override
	public void setStyle(final String pStyle) {
		// pStyle must be non-null. A style change clears only the base URL and the metadata flag
		// and leaves mUrl as it is.
		if (!pStyle.equals(mStyle)) {
			synchronized (mStyle)
			{
				mBaseUrl = null;
				mImageryData.m_isInitialised = false;
			}
		}
		mStyle = pStyle;
	}

	@Override
	public String getStyle() {
		return mStyle;
	}

	public int ordinal() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	private String padString(String str, int count, String obj) {
		while (str.length() < count) {
			str = obj + str;
		}
		return str;
	}

	@Override
	public String localizedName(ResourceProxy proxy) {
		return mapTile;
	}

	/**
	 * These setters let callers of the URL-only constructor supply the zoom range and tile size
	 * that buildTileInfo would otherwise fill.
	 */
	public void setZoomMin(int zoomMin) {
		this.zoomMin = zoomMin;
	}

	public void setZoomMax(int zoomMax) {
		this.zoomMax = zoomMax;
	}

	public void setTileSizePixels(int tileSizePixels) {
		this.tileSizePixels = tileSizePixels;
	}

}
