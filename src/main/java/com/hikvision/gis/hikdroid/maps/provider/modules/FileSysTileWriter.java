/*
 * Provides an IFilesystemCache that stores nothing: saveFile ignores its arguments and clear has
 * nothing to release, so it can be passed wherever a writer is required but no caching is wanted.
 */
package com.hikvision.gis.hikdroid.maps.provider.modules;

import java.io.InputStream;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.constants.OpenStreetMapTileProviderConstants;
import org.osmdroid.tileprovider.modules.IFilesystemCache;
import org.osmdroid.tileprovider.modules.TileWriter;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An implementation of {@link IFilesystemCache} that does not save anything.
 *
 */
public class FileSysTileWriter implements IFilesystemCache, OpenStreetMapTileProviderConstants {

	private static final Logger logger = LoggerFactory.getLogger(TileWriter.class);

	private static long mUsedCacheSpace;



	// ===========================================================
	// Constructors
	// ===========================================================

	/**
	 * {@link FileSysTileWriter} constructor.
	 */
	public FileSysTileWriter() {
	}



	public void saveFileInDB(){

	}

	/**
	 * The stream is neither read nor closed here, so the tile is discarded.
	 */
	@Override
	public void saveFile(final ITileSource pTileSource, final MapTile pTile, final InputStream pStream) {

	}

	/**
	 * No state is held, so there is nothing to reset.
	 */
	@Override
	public void clear() {

	}

}
