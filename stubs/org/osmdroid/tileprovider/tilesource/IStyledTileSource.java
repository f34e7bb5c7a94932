// Stand-in: replacement for the maker's modified osmdroid
// (org.osmdroid.tileprovider.tilesource.IStyledTileSource): a tile source with a choice of styles.
package org.osmdroid.tileprovider.tilesource;

public interface IStyledTileSource<T> {

    void setStyle(T aStyle);

    void setStyle(String aStyle);

    T getStyle();
}
