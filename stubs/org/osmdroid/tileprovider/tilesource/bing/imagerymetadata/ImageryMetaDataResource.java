// Stand-in: replacement for the maker's modified osmdroid
// (org.osmdroid.tileprovider.tilesource.bing.imagerymetadata.ImageryMetaDataResource): the imagery
// description of a Bing-style tile source (zoom range, tile size). The app's tile sources read the default
// one: 256-pixel tiles, zoom 0 to 18 (the 19 levels CacheTileSource installs).
package org.osmdroid.tileprovider.tilesource.bing.imagerymetadata;

public class ImageryMetaDataResource {

    public int m_imageHeight = 256;
    public int m_zoomMin = 0;
    public int m_zoomMax = 18;
    public boolean m_isInitialised = false;

    public static ImageryMetaDataResource getDefaultInstance() {
        return new ImageryMetaDataResource();
    }
}
