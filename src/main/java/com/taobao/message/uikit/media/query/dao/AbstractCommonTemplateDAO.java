package com.taobao.message.uikit.media.query.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads rows of a content provider table (the media store) into objects: a subclass sets the
 * table uri and maps one cursor row (fillObject) and one object's values (fillContentValue).
 */
public abstract class AbstractCommonTemplateDAO<T> {

    protected Context context;
    protected Uri uri;

    public AbstractCommonTemplateDAO(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public abstract T fillObject(Cursor cursor);

    public abstract ContentValues fillContentValue(T entity);

    public List<T> queryList(String[] projection, String selection, String[] selectionArgs) {
        return queryList(projection, selection, selectionArgs, null);
    }

    /**
     * The rows of the query, in the given order; an empty list when the provider gives no cursor.
     */
    public List<T> queryList(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                result.add(fillObject(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * The first row of the query, or null when there is none.
     */
    public T queryOne(String[] projection, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? fillObject(cursor) : null;
        } finally {
            cursor.close();
        }
    }
}
