/*
 * Keeps map tile images in one on-device SQLite table whose primary key is source name, zoom, x
 * and y, shared through one static instance. init builds that instance, and getInstance returns
 * null until then. A later init with a different application context closes the old helper and
 * opens a new one. put overwrites any earlier row for the same key, get returns the stored body as
 * a stream, isExists counts matching rows and clear empties the table. Every instance method is
 * synchronized, so calls from several threads run one at a time.
 */
package com.hikvision.gis.hikdroid.maps.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

import org.osmdroid.tileprovider.MapTile;

/**
 * 瓦片的本地SQLite存储: each tile's image is kept under its source name (host), zoom level, x and y.
 * HikMapTileProvider hands it the Context (init) before DBTileWriter and DatabaseFileArchive use
 * getInstance().
 */
public class SQLLocalStorage implements ILocalStorage {

    private static final String DB_NAME = "hikdroid_tiles.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "tiles";
    /**
     * The placeholders are bound in the order tileArgs builds them: host, zoom, x, y.
     */
    private static final String WHERE_TILE = "host = ? AND zoom = ? AND x = ? AND y = ?";

    private static SQLLocalStorage instance = null;

    private final Context mContext;
    private final SQLiteOpenHelper mHelper;

    private SQLLocalStorage(Context context) {
        mContext = context;
        // The helper opens the file lazily, so onCreate runs on the first getReadableDatabase or
        // getWritableDatabase call.
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (host TEXT NOT NULL, zoom INTEGER NOT NULL,"
                        + " x INTEGER NOT NULL, y INTEGER NOT NULL, body BLOB,"
                        + " PRIMARY KEY (host, zoom, x, y))");
            }

            // With this method empty, a version change keeps the existing table and its rows as
            // they are.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Opens the store in the application's database folder; a later call with another application
     * opens that one's.
     */
    public static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        // The contexts are compared by identity, so repeated init calls from the same application
        // do nothing.
        if (instance == null || instance.mContext != appContext) {
            if (instance != null) {
                // The old helper's connection is closed before the instance that owns it is
                // dropped.
                instance.mHelper.close();
            }
            instance = new SQLLocalStorage(appContext);
        }
    }

    /** The store opened by init, or null before it. */
    public static synchronized SQLLocalStorage getInstance() {
        return instance;
    }

    /**
     * SQLite applies the columns' INTEGER affinity to these text arguments, so "5" matches a
     * stored zoom of 5.
     */
    private static String[] tileArgs(MapTile maptile, String host) {
        return new String[] {host, String.valueOf(maptile.getZoomLevel()), String.valueOf(maptile.getX()),
                String.valueOf(maptile.getY())};
    }

    @Override
    public synchronized void put(MapTile maptile, String host, byte[] body) {
        ContentValues values = new ContentValues();
        values.put("host", host);
        values.put("zoom", maptile.getZoomLevel());
        values.put("x", maptile.getX());
        values.put("y", maptile.getY());
        values.put("body", body);
        // CONFLICT_REPLACE makes a second put for the same host, zoom, x and y replace the earlier
        // body instead of failing.
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public synchronized BufferedInputStream get(MapTile maptile, String host) {
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, new String[] {"body"}, WHERE_TILE,
                tileArgs(maptile, host), null, null, null);
        try {
            // Both a missing row and a row whose body is null give null.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return new BufferedInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
            }
            return null;
        } finally {
            // getBlob has already copied the bytes into the stream's array, so closing the cursor
            // leaves the returned stream readable.
            cursor.close();
        }
    }

    @Override
    public synchronized boolean isExists(MapTile maptile, String host) {
        // A row stored with a null body still counts here, although get returns null for it.
        return DatabaseUtils.queryNumEntries(mHelper.getReadableDatabase(), TABLE, WHERE_TILE,
                tileArgs(maptile, host)) > 0;
    }

    @Override
    public synchronized void clear() {
        // With no where clause, this removes the rows of every host.
        mHelper.getWritableDatabase().delete(TABLE, null, null);
    }
}
