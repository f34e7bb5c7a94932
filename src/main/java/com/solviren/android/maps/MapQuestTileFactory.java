/*
 * Builds MapQuest tile URLs for a map view. It fills placeholders in a URL template held in a
 * MapConfig, or composes a fixed fallback URL when no template is available. MapConfig is loaded
 * at construction from a JSON file in the root directory, and the first factory in the process
 * also starts a TileVersionUpdater thread that downloads a fresh copy of that file. If the
 * downloaded config differs from the loaded one, the thread clears cached tiles, sends an empty
 * message and swaps in the new config.
 */
package com.solviren.android.maps;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class MapQuestTileFactory extends OSMTileFactory {
	
	private static final String LOG_TAG = "com.solviren.android.maps.mapquesttilefactory";
	
	private static final String FALLBACK_URL = "http://vtiles01.mqcdn.com/tiles/1.0.0/vx/";
	
	private static final boolean USE_TILE_CACHE_SERVER = true;
	
	private static final String TILE_VERSION_FILENAME = "mqTileVersion.json";
	private static final String TILE_VERSION_SERVICE_URL = "http://mapconfig.solviren.com/mapconfig?format=json";
	/**
	 * Static and set before the thread starts, so the download runs at most once per process
	 * however many factories are created.
	 */
	static boolean versionUpdated = false;
	private String sdkVersion;
	
	/**
	 * Volatile because the updater thread replaces this reference while the map thread reads it in
	 * getTileURL.
	 */
	private volatile com.solviren.android.maps.MapQuestTileFactory.MapConfig mapConfig;
	
	/**
	 * Reused by getFallbackTileUrl, which clears it with setLength(0) before each URL.
	 */
	StringBuilder sb = new StringBuilder(256);
	
	public MapQuestTileFactory(MapView mapView){
		super(mapView);
		mapConfig = new MapConfig(USE_TILE_CACHE_SERVER);
	}
	
	@Override
	protected String getTileURL(Tile tile){
		String value;
		// urlPattern stays null until a cached config file has loaded, so a first run before any
		// download uses the fallback URL.
		if (mapConfig.urlPattern == null || mapConfig.urlPattern.isEmpty()){
			value = getFallbackTileUrl(tile);
		} else {
			// use tile cache server
			String templateUrl = getURL(tile.getTileType());
			if(templateUrl == null){
				value = getFallbackTileUrl(tile);
			} else {
				try {
					// With template ".../{$z}/{$x}/{$y}.{$ext}", zoom 5, x 10 and y 12 give
					// ".../5/10/12.jpg".
					value = templateUrl.replace("{$z}", "" + tile.getZoomLevel());
					value = value.replace("{$x}", "" + tile.getX());
					value = value.replace("{$y}", "" + tile.getY());
					value = value.replace("{$ext}", "jpg");
				} catch (Exception e) {
					value = getFallbackTileUrl(tile);
				}
			}
		}
		return value;
	}
		
	/**
	 * Composes FALLBACK_URL + type + "/" + zoom + "/" + x + "/" + y + ".jpg", for example
	 * ".../map/3/4/2.jpg" for a tile whose type prints as "map".
	 */
	private String getFallbackTileUrl(Tile tile) {
		sb.setLength(0);
		sb.append(FALLBACK_URL);
		sb.append(tile.getTileType()).append("/");
		sb.append(tile.getZoomLevel()).append("/");
		sb.append(tile.getX()).append("/");
		sb.append(tile.getY()).append(".jpg");	
		return sb.toString();
	}

	@Override
	protected String getURL(TileType tiletype){
		
		// Fills the host placeholder with "0" prefixed to hostRangeLow, so lo "1" gives "01";
		// hostRangeHigh is not used here.
		String host = mapConfig.host.replace("{$hostrange}", "0"+mapConfig.hostRangeLow);
		String url;
		try{
			// An exception in the replacements yields null, and getTileURL then falls back to the
			// fixed URL.
			url = mapConfig.urlPattern.replace("{$host}", host);
			url = url.replace("{$cachev}", mapConfig.tileCacheVersion);
			url = url.replace("{$layer}", tiletype.value);
		}
		catch(Exception err){
			url = null;
		}
		
		return url;
	}
	
	@Override
	protected String getProvider() {
		return "mq";
	}
	
	@Override
	public MapProvider getMapProvider() {
		return MapProvider.MAPQUEST;
	}

	@Override
	public boolean isSupportedTileType(TileType tileType) {
		return (tileType == TileType.MAP || tileType == TileType.HYB || tileType == TileType.SAT || tileType == TileType.TRAFFIC);
	} 
	
	public File getRootDirectory() {  
		//obtain a location on the SD Card to store cacheable data
		File directory = null;
		String extState = Environment.getExternalStorageState();
		// Uses a "mapquest" folder on writable external storage, otherwise the app's private
		// directory. Both the loader and the updater resolve the config file here.
		if ( Environment.MEDIA_MOUNTED.equals(extState) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(extState) ) {  
			directory = new File(Environment.getExternalStorageDirectory(), "mapquest");
		} else {
			directory = this.mapView.getContext().getDir(".", Context.MODE_PRIVATE); 
		}
		return directory;
	}

	private class MapConfig {
		String host;
		String hostRangeLow;
		String hostRangeHigh;
		String tileCacheVersion;
		String urlPattern;
		
		/**
		 * Reads the disk copy first so tiles can use the last known config at once, while the
		 * server refresh runs asynchronously.
		 */
		public MapConfig(boolean fetchLastKnownTileVersionFromServer) {
			
			// attempt to load up the most recent version of the tile server info we can find
			getMapConfigVersionFromDisk();
			
			// if the option to download the new info is set
			if (fetchLastKnownTileVersionFromServer) {
				updateMapConfigFromServer();
			}
		}
		
		public void updateMapConfigFromServer() {	
			if (!versionUpdated) {
				versionUpdated = true;
				TileVersionUpdater tileVersionUpdater = new TileVersionUpdater();
				tileVersionUpdater.start();
			}
		}
		
		private boolean getMapConfigVersionFromDisk() {
			boolean success = true;

			// object will be null only if a previous download or load was unsuccessful
			if (this.urlPattern == null) {
				success = false;
				File tileVersionFile = new File(getRootDirectory(), TILE_VERSION_FILENAME);
				if (tileVersionFile.exists()) {
					InputStream fis = null;
					try {
						fis = new FileInputStream(tileVersionFile);
						String str = Util.convertStreamToString(fis);
						// An empty file leaves every field null, which keeps getTileURL on the
						// fallback path.
						if (str == null || str.length() <= 0) {
							return false;
						}
						// Expects
						// {"mapconfig":{"urlpattern","host","cachev","hostrange":{"hi","lo"}}}. A
						// missing key throws, is logged, and fields assigned before it stay set.
						JSONObject json = new JSONObject(str);
						JSONObject jroot = json.getJSONObject("mapconfig");
						this.urlPattern = jroot.getString("urlpattern");
						this.host = jroot.getString("host");
						this.tileCacheVersion = jroot.getString("cachev");
						JSONObject jhostrange = jroot.getJSONObject("hostrange");
						this.hostRangeHigh = jhostrange.getString("hi");
						this.hostRangeLow = jhostrange.getString("lo");
						success = true;
					} catch (Exception e) {
						Log.w(LOG_TAG, "unable to load tile verion from local cache:" + tileVersionFile.getAbsolutePath(), e);
					}
				}
			}
			return success;
		}

			
		/**
		 * Overloads rather than overrides Object.equals, and compares all five fields by value.
		 */
		public boolean equals(MapConfig mapConfig) {
			if (!(host.equals(mapConfig.host) &&
					hostRangeHigh.equals(mapConfig.hostRangeHigh) &&
					hostRangeLow.equals(mapConfig.hostRangeLow) &&
					tileCacheVersion.equals(mapConfig.tileCacheVersion) &&
					urlPattern.equals(mapConfig.urlPattern))) {
				return false;
			}
			return true;
		}
			
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder
			.append("host: ").append(host).append("\n")	
			.append("hostRangeHigh: ").append(hostRangeHigh).append("\n")
			.append("hostRangeLow: ").append(hostRangeLow).append("\n")
			.append("tileCacheVerion: ").append(tileCacheVersion).append("\n")
			.append("urlPattern: ").append(urlPattern).append("\n");
			return builder.toString();
		}
	}
	
	private class TileVersionUpdater extends Thread {

		private static final String LOG_TAG = "mq.android.maps.tileversionupdater";

		public TileVersionUpdater() {
			super();
		}

		@Override
		public void run(){ 
			try{
				updateFile();
			} catch (Exception e) {
				Log.w(LOG_TAG, "unable to update tile version info", e);
			}
		}

		private void updateFile() {
			
			File tileVersionFile = new File(getRootDirectory(), TILE_VERSION_FILENAME);
			FileOutputStream fos = null;
			InputStream is = null;
			boolean newTileCacheVersionHasBeenDownloaded = false;
			try {
				Map<String, String> requestProperties = new HashMap<String, String>();
				// The Referer header carries the app's package name.
				requestProperties.put("Referer", "android://" + MapQuestTileFactory.this.mapView.getContext().getPackageName());
				requestProperties.put("Accept", "*/*");
				String url = TILE_VERSION_SERVICE_URL
					+ "&sdk="
					+ Util.getApiVersion();
				is = HttpUtil.executeAsStream(url, requestProperties);
				// A null stream leaves the existing file untouched.
				if (is == null) {
					return;
				}
				// The response body is written over the cached file in 1 KB chunks.
				fos = new FileOutputStream(tileVersionFile);
				int bytesRead = -1;
				byte[] buffer = new byte[1024];
				while ((bytesRead = is.read(buffer)) > 0)
					fos.write(buffer, 0, bytesRead);
				fos.flush();
				newTileCacheVersionHasBeenDownloaded = true;
			} catch (Exception e) {
				Log.w(LOG_TAG, "unable to update tile version info", e);
			} finally {
				if (fos != null) {
					try {fos.close();} catch (Exception ee) {}
				}
				if (is != null) {
					try {is.close();} catch (Exception ee) {}
				}
			}
			// Runs only after the whole body has been copied and flushed without an exception.
			if (newTileCacheVersionHasBeenDownloaded) {
				// check to see if the downloaded map config version differs from the currently loaded one
				com.solviren.android.maps.MapQuestTileFactory.MapConfig newMapConfig = new com.solviren.android.maps.MapQuestTileFactory.MapConfig(false); 
				if (!newMapConfig.equals(mapConfig)) {
					// if different, clear map tiles, clear tiles from the db, and send a message to the event dispatcher
					Log.d(LOG_TAG, "new tile cache verison detected. switching tile cache version to:\n" + newMapConfig.toString());
					mapView.clearTilesInMemory();
					mapView.getTileCacher().getCache(TileCacher.CacheType.DB).clear();
					EventDispatcher.sendEmptyMessage(23);
				}
				// Assigned even when the configs are equal, so the factory always holds the latest
				// loaded config.
				mapConfig = newMapConfig;
			}
		}

	}
	
}
