/*
 * Persists downloaded tiles into SQLLocalStorage in the background. saveFile decodes the stream
 * into a Bitmap on the caller's thread, then submits a task to a five-thread pool that re-encodes
 * it as PNG and stores the bytes keyed by tile and tile source name. clear shuts the pool down and
 * drops it, and the next saveFile builds a fresh one. Both lock on this, so a save never submits
 * to a pool that clear has just shut down.
 */
package com.hikvision.gis.hikdroid.maps.provider.modules;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hikvision.gis.hikdroid.maps.storage.SQLLocalStorage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.constants.OpenStreetMapTileProviderConstants;
import org.osmdroid.tileprovider.modules.IFilesystemCache;
import org.osmdroid.tileprovider.modules.TileWriter;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.util.StreamUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 读取完Client的tile图片后，会执行本方法，实现对DB图片的保存
 * 
 */
public class DBTileWriter implements IFilesystemCache, OpenStreetMapTileProviderConstants {

    private static final Logger logger = LoggerFactory.getLogger(TileWriter.class);

    private static long mUsedCacheSpace;

    // ===========================================================
    // Constructors
    // ===========================================================

    /**
     * {@link DBTileWriter} constructor.
     */
    public DBTileWriter() {
        mThreadPool = Executors.newFixedThreadPool(5);
    }

    /**
     * Field initialisers run before the constructor body, so this null does not undo the pool
     * created in the constructor.
     */
    private ExecutorService mThreadPool = null;

    public void saveFileInDB() {

    }

    @Override
    public void saveFile(final ITileSource pTileSource, final MapTile pTile, final InputStream pStream) {

        // The stream is consumed here on the calling thread; only the decoded Bitmap is handed to
        // the background task.
        final Bitmap bitmap = BitmapFactory.decodeStream(pStream);

        // A body that BitmapFactory cannot decode is logged and dropped, so no entry is written.
        if (bitmap == null) {
            logger.debug("\u56fe\u7247\u7ed3\u679c\u4e3a\u7a7a");
        } else {
            logger.debug("\u5f00\u59cb\u4fdd\u5b58\u56fe\u7247");
            synchronized (this) {
            if (mThreadPool == null) {
                mThreadPool = Executors.newFixedThreadPool(5);
            }
            mThreadPool.submit(new Runnable() {
                @Override
                public void run() {

                    final ByteArrayOutputStream os = new ByteArrayOutputStream();
                    try {
                        // PNG is lossless, so the quality value 50 has no effect in
                        // Bitmap.compress.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, os);

                        /**
                         * 保存缓存
                         * 存储的方式用key->value.key是图片的pt信息，value是压缩后的图片
                         */
                        SQLLocalStorage.getInstance().put(pTile, pTileSource.name(), os.toByteArray());
                        logger.debug("\u56fe\u7247\u5b58\u50a8\u6210\u529f");
                    } catch (final Exception e) {
                        // Failures are logged and swallowed on the pool thread; the tile is simply
                        // left out of the database.
                        logger.debug("\u56fe\u7247\u5b58\u50a8\u51fa\u9519");
                        e.printStackTrace();
                    } finally {
                        // The bitmap is recycled whether or not the put succeeded, since only this
                        // task holds it.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        StreamUtils.closeStream(os);
                    }
                }
            });
            }
        }
    }

    /**
     * 关闭保存图片的线程池
     */
    @Override
    public synchronized void clear() {
        if (mThreadPool != null && !mThreadPool.isShutdown()) {
            // shutdown lets already submitted saves finish but accepts no new ones, and nulling
            // the field makes the next saveFile build a new pool.
            mThreadPool.shutdown();
            mThreadPool = null;
        }
    }

}
