// Stand-in: replacement for the maker's modified osmdroid
// (org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase): a tile source of bitmap images.
package org.osmdroid.tileprovider.tilesource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;

/**
 * Builds tile file paths from name, zoom, x, y and ending, and decodes tile images into drawables;
 * each instance's ordinal comes from a static counter.
 */
public abstract class BitmapTileSourceBase implements ITileSource {

    private static int globalOrdinal = 0;

    private final int mMinimumZoomLevel;
    private final int mMaximumZoomLevel;
    private final int mOrdinal;
    protected final String mName;
    protected final String mImageFilenameEnding;
    private final int mTileSizePixels;
    private final ResourceProxy.string mResourceId;

    public BitmapTileSourceBase(final String aName, final ResourceProxy.string aResourceId,
            final int aZoomMinLevel, final int aZoomMaxLevel, final int aTileSizePixels,
            final String aImageFilenameEnding) {
        mResourceId = aResourceId;
        mOrdinal = globalOrdinal++;
        mName = aName;
        mMinimumZoomLevel = aZoomMinLevel;
        mMaximumZoomLevel = aZoomMaxLevel;
        mTileSizePixels = aTileSizePixels;
        mImageFilenameEnding = aImageFilenameEnding;
    }

    @Override
    public int ordinal() {
        return mOrdinal;
    }

    @Override
    public String name() {
        return mName;
    }

    public String pathBase() {
        return mName;
    }

    @Override
    public int getMinimumZoomLevel() {
        return mMinimumZoomLevel;
    }

    @Override
    public int getMaximumZoomLevel() {
        return mMaximumZoomLevel;
    }

    @Override
    public int getTileSizePixels() {
        return mTileSizePixels;
    }

    @Override
    public String localizedName(final ResourceProxy proxy) {
        return proxy.getString(mResourceId);
    }

    @Override
    public String getTileRelativeFilenameString(final MapTile tile) {
        return pathBase() + '/' + tile.getZoomLevel() + '/' + tile.getX() + '/' + tile.getY()
                + (mImageFilenameEnding == null ? "" : mImageFilenameEnding);
    }

    @Override
    public Drawable getDrawable(final String aFilePath) {
        return toDrawable(BitmapFactory.decodeFile(aFilePath));
    }

    @Override
    public Drawable getDrawable(final InputStream aFileInputStream) {
        return toDrawable(BitmapFactory.decodeStream(aFileInputStream));
    }

    private static Drawable toDrawable(final Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(null, bitmap);
    }
}
