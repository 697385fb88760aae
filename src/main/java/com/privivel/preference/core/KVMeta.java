package com.privivel.preference.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class KVMeta {

    /**
     * Column order here matches the row arrays built below: key, value, module.
     */
    public static final String[] COLUMNS = {"KEY", "VALUE", "MODULE"};

    public String key;
    public String value;
    public String module;

    public Cursor toCursor() {
        MatrixCursor result = new MatrixCursor(COLUMNS, 1);
        result.addRow(new String[]{key, value, module});
        return result;
    }

    /**
     * Returns null for a null or empty cursor, not an empty list, and always closes the cursor it
     * is given.
     */
    public static List<KVMeta> fromCursor(Cursor cursor) {
        if (cursor == null) return null;

        List<KVMeta> result;
        try {
            if (cursor.getCount() == 0) {
                return null;
            }

            result = new ArrayList<>(cursor.getCount());
            cursor.moveToFirst();
            do {
                KVMeta data = new KVMeta();

                int index;

                // Columns are looked up by name, so a cursor missing a column leaves that field
                // null.
                index = cursor.getColumnIndex("KEY");
                if (index >= 0) data.key = cursor.getString(index);

                index = cursor.getColumnIndex("MODULE");
                if (index >= 0) data.module = cursor.getString(index);

                index = cursor.getColumnIndex("VALUE");
                if (index >= 0) data.value = cursor.getString(index);

                result.add(data);
            } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }
        return result;
    }

    public static Cursor toCursor(Collection<KVMeta> list) {
        if (list == null) return null;

        MatrixCursor result = new MatrixCursor(COLUMNS, list.size());
        for (KVMeta data : list) {
            result.addRow(new String[]{data.key, data.value, data.module});
        }
        return result;
    }

    /**
     * Returns null when there are no values, or when the key or module is missing or empty; the
     * value may be null.
     */
    public static KVMeta fromValues(ContentValues values) {
        if (values == null || values.size() == 0) return null;

        KVMeta data = new KVMeta();

        data.key = (String) values.get("KEY");
        if (data.key == null || data.key.length() == 0)
            return null;
        data.module = (String) values.get("MODULE");
        data.value = (String) values.get("VALUE");

        if (TextUtils.isEmpty(data.key) || TextUtils.isEmpty(data.module))
            return null;
        return data;
    }
}
