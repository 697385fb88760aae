/*
 * Keeps one row per key with its file's path, size and last access time; rows are found by the
 * key's Utils.crc64 value, which is indexed, together with the key itself, so keys with equal
 * hashes stay apart. open must run first, as get and put do nothing without the helper, and all
 * three are synchronized on the cache. put records a file and then evicts the least recently used
 * files until the total recorded size fits the capacity.
 */
package com.taobao.taopai.business.music.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Remembers which downloaded file belongs to which key (a url), in a SQLite table under the cache
 * directory. When the files together pass the capacity, the least recently used ones are deleted.
 */
public class FileCache {

    /**
     * tag is the key and file the recorded path; get does not check that the file still exists.
     */
    public static final class CacheEntry {
        public final String tag;
        public final File file;

        CacheEntry(String tag, File file) {
            this.tag = tag;
            this.file = file;
        }
    }

    private static final String TABLE = "files";

    private final Context context;
    private final File cacheDir;
    private final String dbName;
    private final long capacity;
    private SQLiteOpenHelper helper;

    public FileCache(Context context, File cacheDir, String dbName, long capacity) {
        this.context = context;
        this.cacheDir = cacheDir;
        this.dbName = dbName;
        this.capacity = capacity;
    }

    /**
     * Repeated calls return early; mkdirs runs first because the database file lives in cacheDir.
     */
    public synchronized void open() {
        if (null != helper) {
            return;
        }
        cacheDir.mkdirs();
        // Given an absolute path, so the database sits next to the cached files instead of in the
        // app's database directory.
        helper = new SQLiteOpenHelper(context, new File(cacheDir, dbName).getAbsolutePath(), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (hash_code INTEGER, tag TEXT, filename TEXT,"
                    + " size INTEGER, last_access INTEGER)");
                db.execSQL("CREATE INDEX " + TABLE + "_hash ON " + TABLE + " (hash_code)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The entry for the key, or null; reading it marks it as recently used.
     */
    public synchronized CacheEntry get(String tag) {
        if (null == helper || null == tag) {
            return null;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String hash = String.valueOf(Utils.crc64(tag));
        Cursor cursor = db.query(TABLE, new String[]{"filename"}, "hash_code = ? AND tag = ?",
            new String[]{hash, tag}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            String filename = cursor.getString(0);
            ContentValues values = new ContentValues();
            values.put("last_access", System.currentTimeMillis());
            // Updating last_access here moves this entry to the back of the eviction order.
            db.update(TABLE, values, "hash_code = ? AND tag = ?", new String[]{hash, tag});
            return new CacheEntry(tag, new File(filename));
        } finally {
            cursor.close();
        }
    }

    public synchronized void put(String tag, File file) {
        if (null == helper || null == tag || null == file) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String hash = String.valueOf(Utils.crc64(tag));
        // Deleting first makes put a replace, so a key never has two rows.
        db.delete(TABLE, "hash_code = ? AND tag = ?", new String[]{hash, tag});
        ContentValues values = new ContentValues();
        values.put("hash_code", Utils.crc64(tag));
        values.put("tag", tag);
        values.put("filename", file.getAbsolutePath());
        // The size is read at put time; a file that doesn't exist records 0.
        values.put("size", file.length());
        values.put("last_access", System.currentTimeMillis());
        db.insert(TABLE, null, values);
        // Eviction runs with the file just stored spared.
        evict(db, file);
    }

    private void evict(SQLiteDatabase db, File keep) {
        long total = 0;
        Cursor sum = db.rawQuery("SELECT SUM(size) FROM " + TABLE, null);
        try {
            if (sum.moveToFirst()) {
                total = sum.getLong(0);
            }
        } finally {
            sum.close();
        }
        if (total <= capacity) {
            return;
        }
        Cursor cursor = db.query(TABLE, new String[]{"filename", "size"}, null, null, null, null,
            "last_access ASC");
        try {
            while (total > capacity && cursor.moveToNext()) {
                String filename = cursor.getString(0);
                // The file just put is skipped, so it stays even if it alone passes the capacity.
                if (filename.equals(keep.getAbsolutePath())) {
                    continue;
                }
                // Example: capacity 100, A 40 (oldest), B 50 and new C 30 total 120; deleting A
                // leaves 80 and the loop stops.
                new File(filename).delete();
                // Removes every row that names this file.
                db.delete(TABLE, "filename = ?", new String[]{filename});
                total -= cursor.getLong(1);
            }
        } finally {
            cursor.close();
        }
    }
}
