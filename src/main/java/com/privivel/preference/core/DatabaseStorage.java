package com.privivel.preference.core;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.privivel.preference.utils.KVLog;

import java.util.ArrayList;

class DatabaseStorage implements ProviderStorage {

    private PreferenceDbHelper dbHelper;

    DatabaseStorage(Context context, String dbName) {
        dbHelper = new PreferenceDbHelper(context, dbName);
    }

    @Override
    public ContentProviderResult[] applyBatch(ContentProvider provider, ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // Wraps the provider's batch in one transaction, so a failure partway through rolls back
        // every operation.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            ContentProviderResult[] result = provider.applyBatch(operations);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void close() {
        dbHelper.close();
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The uri is ignored; only where and whereArgs select rows. A null where deletes every
        // row.
        return db.delete("preference", where, whereArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // replace removes any row with the same module and key, then inserts, so an insert also
        // serves as an update.
        db.replace("preference", null, values);
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
        // Logs only the first selection argument.
        if (whereArgs != null && whereArgs.length > 0) {
            KVLog.debug("get from sqlite: " + whereArgs[0]);
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db.query("preference", projection, where, whereArgs, null, null, sortOrder);
    }
}
