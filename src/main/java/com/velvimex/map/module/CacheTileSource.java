/*
 * Quad-tree tile source for osmdroid that fetches PNG tiles from a server whose base URL is passed
 * to the constructor. Building an instance replaces the static TileSystem level table with a fixed
 * list of levels 0 to 18, which changes the projection for every TileSystem user. getTileURLString
 * turns a tile's zoom, row and column into a path under that URL. The zoom range and tile size
 * come from the default imagery metadata, and setStyle changes the style name used for the cache
 * path.
 */
package com.velvimex.map.module;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import microsoft.mappoint.TileSystem;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.IStyledTileSource;
import org.osmdroid.tileprovider.tilesource.QuadTreeTileSource;
import org.osmdroid.tileprovider.tilesource.bing.imagerymetadata.ImageryMetaDataResource;

public class CacheTileSource extends QuadTreeTileSource implements
IStyledTileSource<String> {
	/**
	 * Value returned by ordinal(). It is 0 unless setIndex is called.
	 */
	private int index = 0;
	private String mapTile = "";
	private static final String FILENAME_ENDING = "";

    public static final String IMAGERYSET_ROAD = "vector_test";
    public static final String IMAGERYSET_AERIAL = "Road";
    private static final String BASE_URL_PATTERN = "http://10.64.60.237/hzmap";

    /**
     * the imagery style to use when creating the tile sources
     */
    private String mStyle = IMAGERYSET_ROAD;

    private ImageryMetaDataResource mImageryData = ImageryMetaDataResource
                    .getDefaultInstance();
    private String mLocale = "";
    private String mBaseUrl = "";
    private String mUrl = BASE_URL_PATTERN;
    /**
     * Constructor URL, kept so that setStyle can restore mUrl when the style changes.
     */
    private final String mSourceUrl;

    public CacheTileSource(String url, 
    		String mapName,
    		String mapTile,
    		String aLocale) {
    	// The parent receives -1 for the zoom limits and tile size and an empty extension. This
    	// class answers those through its own overrides below, and getTileURLString does not use
    	// the single null base URL.
    	super(mapName, ResourceProxy.string.base, -1, -1, -1, "",
                    new String[] { null });
    	mUrl = url;
    	mSourceUrl = url;
    	this.mapTile = mapTile;
        mLocale = aLocale;
		//Select current locale if none specified
		if (mLocale == null)
			mLocale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();

		// Builds the level table in ascending order from 0 to 18, and setLods receives it in that
		// list order, so levels 5 to 18 are created first but appended after level 4. Scale halves
		// at each step except from level 10 to 11 (125000 to 64000).
		List<microsoft.mappoint.Lod> microsoft_lods = new ArrayList<microsoft.mappoint.Lod>();
		microsoft.mappoint.Lod lod0 = new microsoft.mappoint.Lod(); 
		lod0.setLevel(0);  
		lod0.setScale(128000000.0);  
		lod0.setResolution(0.3045710087462752);  
		microsoft_lods.add(lod0);  

		microsoft.mappoint.Lod lod1 = new microsoft.mappoint.Lod(); 
		lod1.setLevel(1);
		lod1.setScale(64000000.0);  
		lod1.setResolution(0.1522855043731376);  
		microsoft_lods.add(lod1);  

		microsoft.mappoint.Lod lod2 = new microsoft.mappoint.Lod(); 
		lod2.setLevel(2);  
		lod2.setScale(32000000.0);  
		lod2.setResolution(0.0761427521865688); 
		microsoft_lods.add(lod2);

		microsoft.mappoint.Lod lod3 = new microsoft.mappoint.Lod(); 
		lod3.setLevel(3);  
		lod3.setScale(16000000.0);  
		lod3.setResolution(0.0380713760932844);  
		microsoft_lods.add(lod3);
 
		microsoft.mappoint.Lod lod4 = new microsoft.mappoint.Lod();  
		lod4.setLevel(4);  
		lod4.setScale(8000000.0);  
		lod4.setResolution(0.019035688046642237);  
		microsoft_lods.add(lod4);
 
		microsoft.mappoint.Lod lod5 = new microsoft.mappoint.Lod(5,4000000.0,0.009517844023321119);
		microsoft.mappoint.Lod lod6 = new microsoft.mappoint.Lod(6,2000000.0,0.004758922011660559);
		microsoft.mappoint.Lod lod7 = new microsoft.mappoint.Lod(7,1000000.0,0.0023794610058302797);
		microsoft.mappoint.Lod lod8 = new microsoft.mappoint.Lod(8,500000.0,0.0011897305029151398);
		microsoft.mappoint.Lod lod9 = new microsoft.mappoint.Lod(9,250000.0,0.0005948652514575699);
		microsoft.mappoint.Lod lod10 = new microsoft.mappoint.Lod(10,125000.0,0.0002974326257287849);
		microsoft.mappoint.Lod lod11 = new microsoft.mappoint.Lod(11,64000.0,0.0001522855043731379);
		microsoft.mappoint.Lod lod12 = new microsoft.mappoint.Lod(12,32000.0,7.614275218656895E-05);
		microsoft.mappoint.Lod lod13 = new microsoft.mappoint.Lod(13,16000.0,3.8071376093284474E-05);
		microsoft.mappoint.Lod lod14 = new microsoft.mappoint.Lod(14,8000.0,1.9035688046642237E-05);
		microsoft.mappoint.Lod lod15 = new microsoft.mappoint.Lod(15,4000.0,9.517844023321119E-06);
		microsoft.mappoint.Lod lod16 = new microsoft.mappoint.Lod(16,2000.0,4.758922011660559E-06);
		microsoft.mappoint.Lod lod17 = new microsoft.mappoint.Lod(17,1000.0,2.3794610058302796E-06);
		microsoft.mappoint.Lod lod18 = new microsoft.mappoint.Lod(18,500.0,1.1897305029151398E-06);

		microsoft_lods.add(lod5);
		microsoft_lods.add(lod6);
		microsoft_lods.add(lod7);
		microsoft_lods.add(lod8);
		microsoft_lods.add(lod9);
		microsoft_lods.add(lod10);
		microsoft_lods.add(lod11);
		microsoft_lods.add(lod12);
		microsoft_lods.add(lod13);
		microsoft_lods.add(lod14);
		microsoft_lods.add(lod15);
		microsoft_lods.add(lod16);
		microsoft_lods.add(lod17);
		microsoft_lods.add(lod18);
		// setLods is static, so this replaces the table for all TileSystem users, including any
		// table set by a tile source built earlier.
		TileSystem.setLods(microsoft_lods);

    }



    @Override
    protected String getBaseUrl() {
		return mBaseUrl;
    }

    @Override
    public String getTileURLString(MapTile pTile) {
        // Builds url/Lzz/Rrrrrrrrr/Ccccccccc.png, with the zoom as two decimal digits and the row
        // and column as eight hex digits. For example, zoom 5, row 26 and column 300 give
        // /L05/R0000001a/C0000012c.png.
        return new StringBuilder()
        		.append(mUrl).append("/L").append(padString(""+pTile.getZoomLevel(),2,"0"))
                .append("/R").append(padString(Integer.toHexString(pTile.getY()),8,"0"))
                .append("/C").append(padString(Integer.toHexString(pTile.getX()),8,"0"))
				.append(".png").toString();
	}

    @Override
    public int getMinimumZoomLevel() {
		// Zoom limits and tile size come from the default ImageryMetaDataResource instance, not
		// from the level table set in the constructor.
		return mImageryData.m_zoomMin;
    }

    @Override
    public int getMaximumZoomLevel() {
		return mImageryData.m_zoomMax;
    }

    @Override
    public int getTileSizePixels() {
		return mImageryData.m_imageHeight;
    }
 

    @Override
    public String pathBase() {
        // Cache path is the map name followed by the current style, so tiles cached under one
        // style are not reused under another.
        return mName + mStyle;
    }

    @Override
    public void setStyle(final String pStyle) {
        // pStyle must be non-null, because equals is called on it. When the style differs, the URL
        // goes back to the constructor value, getBaseUrl starts returning null, and the metadata
        // is flagged as uninitialised before the new style is stored.
        if (!pStyle.equals(mStyle)) {
			synchronized (mStyle)
            {
				mUrl = mSourceUrl;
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
    
    public void setIndex(int index)
    {
    	this.index = index;
    }
    
    /**
     * Left-pads str with obj until it reaches count characters and returns a longer string
     * unchanged. For example, padString("7",2,"0") gives "07", and "123" stays "123".
     */
    private String padString(String str,int count,String obj) {
    	while (str.length() < count) {
			str = obj + str;
    	}
    	return str;
    }
    
    @Override
    public String localizedName(ResourceProxy proxy) {
		// Display name is the mapTile string given to the constructor; the proxy is not consulted.
		return mapTile;
    }
    
}
