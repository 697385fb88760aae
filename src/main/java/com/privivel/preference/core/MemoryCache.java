package com.privivel.preference.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 数据库内容的内存副本，以(MODULE, KEY)为键。条件按数据库同样的写法理解：
 * 由AND连接的"列=?"，列为KEY、VALUE或MODULE；没有条件时指全部
 */
class MemoryCache {
    private final Map<String, KVMeta> entries = new LinkedHashMap<>();

    private static String id(String module, String key) {
        return module + "\u0000" + key;
    }

    synchronized void putAll(List<KVMeta> list) {
        if (list == null) {
            return;
        }
        for (KVMeta meta : list) {
            entries.put(id(meta.module, meta.key), meta);
        }
    }

    synchronized void insert(Uri uri, ContentValues values) {
        KVMeta meta = KVMeta.fromValues(values);
        if (meta != null) {
            entries.put(id(meta.module, meta.key), meta);
        }
    }

    synchronized void delete(Uri uri, String where, String[] whereArgs) {
        for (KVMeta meta : select(where, whereArgs)) {
            entries.remove(id(meta.module, meta.key));
        }
    }

    synchronized Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
        return KVMeta.toCursor(select(where, whereArgs));
    }

    private List<KVMeta> select(String where, String[] whereArgs) {
        List<KVMeta> result = new ArrayList<>();
        String[] columns = TextUtils.isEmpty(where) ? new String[0] : where.split("(?i)\\s+AND\\s+");
        for (KVMeta meta : entries.values()) {
            boolean match = true;
            for (int i = 0; i < columns.length && match; i++) {
                String column = columns[i].replace("=", " ").replace("?", " ").trim().toUpperCase(Locale.US);
                String arg = whereArgs != null && i < whereArgs.length ? whereArgs[i] : null;
                String value = "KEY".equals(column) ? meta.key : "MODULE".equals(column) ? meta.module : "VALUE".equals(column) ? meta.value : null;
                match = arg != null && arg.equals(value);
            }
            if (match) {
                result.add(meta);
            }
        }
        return result;
    }
}
