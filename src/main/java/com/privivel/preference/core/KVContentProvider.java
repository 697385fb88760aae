package com.privivel.preference.core;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privivel.preference.utils.NotSupportException;

import java.util.ArrayList;

/**
 * Content provider over a KVStorage that serves reads from memory and writes to SQLite in the
 * background.
 */
public class KVContentProvider extends ContentProvider {

    StorageWrapper storage;

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // Batch operations are rejected here and by KVStorage alike.
        throw new NotSupportException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The first call through the provider sets up routing from the authority of the incoming
        // uri; later calls skip this.
        if (!KVEnv.isInit()) {
            KVEnv.init(uri.getAuthority());
        }

        return storage.delete(uri, selection, selectionArgs);
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!KVEnv.isInit()) {
            KVEnv.init(uri.getAuthority());
        }

        return storage.insert(uri, values);
    }

    @Override
    public boolean onCreate() {
        // The storage is created and its load started before any call arrives, so the first
        // delete, insert or query blocks until the load finishes.
        storage = new KVStorage(getContext(), "kv-preference.db");
        storage.load();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!KVEnv.isInit()) {
            KVEnv.init(uri.getAuthority());
        }

        return storage.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public void shutdown() {
        storage.close();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are rejected; a write goes through insert, which replaces the row for the same
        // module and key.
        throw new NotSupportException();
    }
}
