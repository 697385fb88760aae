package com.privivel.preference.core;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Content provider operations that both the cached storage and the SQLite storage implement.
 */
interface ProviderStorage {

    ContentProviderResult[] applyBatch(ContentProvider provider, ArrayList<ContentProviderOperation> operations) throws OperationApplicationException;

    void close();

    int delete(Uri uri, String where, String[] whereArgs);

    Uri insert(Uri uri, ContentValues values);

    Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder);

}
