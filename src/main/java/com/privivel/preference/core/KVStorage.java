package com.privivel.preference.core;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;

import com.privivel.preference.utils.KVLog;
import com.privivel.preference.utils.NotSupportException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves reads from an in-memory cache and mirrors each write to the database on one background
 * thread.
 */
public class KVStorage extends StorageWrapper {

    private MemoryCache cache;
    private DatabaseStorage dbStorage;

    private boolean loaded = false;

    KVStorage(Context context, String dbName) {
        dbStorage = new DatabaseStorage(context, dbName);
        cache = new MemoryCache();
    }

    /**
     * Must be called while holding this object's monitor, because wait() releases it until
     * loadFromDb calls notifyAll. Interrupts are swallowed, and the loop keeps waiting until
     * loaded is true.
     */
    private void waitLoaded() {
        while (!loaded) {
            try {
                wait();
            } catch (InterruptedException e) {
                // do nothing
            }
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(final ContentProvider provider, ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        throw new NotSupportException();
    }

    @Override
    public void close() {
        dbStorage.close();
    }

    @Override
    public int delete(final Uri uri, final String where, final String[] whereArgs) {
        synchronized (this) {
            waitLoaded();

            // The cache is changed before the database write is queued, so readers see the change
            // at once. The return value is always 0, not the number of deleted rows.
            cache.delete(uri, where, whereArgs);

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    dbStorage.delete(uri, where, whereArgs);
                }
            };
            // A single thread runs the queued writes in submission order. This keeps the database
            // in the same order as the cache.
            getExecutor().execute(r);
            return 0;
        }
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        synchronized (this) {
            waitLoaded();

            cache.insert(uri, values);

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    dbStorage.insert(uri, values);
                }
            };
            getExecutor().execute(r);
            return uri;
        }
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String where, final String[] whereArgs, final String sortOrder) {
        synchronized (this) {
            waitLoaded();

            return cache.query(uri, projection, where, whereArgs, sortOrder);
        }
    }

    private static ExecutorService executor;

    static ExecutorService getExecutor() {
        synchronized (KVStorage.class) {
            if (executor == null) {
                // Shared by every KVStorage in the process. The load is queued on this same
                // thread, so it runs before any write queued after it.
                executor = Executors.newSingleThreadExecutor();
            }
            return executor;
        }
    }

    private void loadFromDb() {
        if (loaded) return;
        KVLog.debug("start load from db...");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    // Checked again on the worker thread, because load may be queued more than
                    // once before the first run finishes.
                    if (loaded) return;
                    synchronized (KVStorage.this) {
                        cursor = dbStorage.query(null, null, null, null, null);
                        List<KVMeta> list = KVMeta.fromCursor(cursor);
                        // fromCursor closes the cursor, so the finally block below only closes it
                        // if an exception happened before that.
                        cache.putAll(list);

                        loaded = true;
                        KVStorage.this.notifyAll();
                    }
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                KVLog.debug("load from db finished.");
            }
        };

        getExecutor().execute(r);
    }

    @Override
    public void load() {
        loadFromDb();
    }
}
