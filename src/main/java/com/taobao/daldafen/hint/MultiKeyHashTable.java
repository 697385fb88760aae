/*
 * Keeps a two-level map: an outer HashMap from row key to an inner HashMap from column key to
 * value. The inner map is created lazily by put the first time a row is seen. A null row or column
 * makes put do nothing and makes get and remove return null. Nothing here is synchronized, so
 * callers shared across threads must lock around every call.
 */
package com.taobao.daldafen.hint;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MultiKeyHashTable<Row, Column, Value> {
    HashMap<Row, HashMap<Column, Value>> table = new HashMap<Row, HashMap<Column, Value>>();

    /**
     * The constructor is private so that instances come from create(), whose type inference spares
     * callers the three type arguments.
     */
    private MultiKeyHashTable() {

    }

    static <Row, Column, Value> MultiKeyHashTable<Row, Column, Value> create() {
        return new MultiKeyHashTable<Row, Column, Value>();
    }


    /**
     * Removing the last column leaves an empty inner map under that row; the outer map never
     * shrinks.
     */
    Value remove(Row row, Column column) {
        if (row == null || column == null) {
            return null;
        }

        HashMap<Column, Value> rows = table.get(row);
        if (rows != null) {
            return rows.remove(column);
        }
        return null;
    }

    Value get(Row row, Column column) {
        if (row == null || column == null) {
            return null;
        }

        HashMap<Column, Value> rows = table.get(row);
        if (rows != null) {
            return rows.get(column);
        }
        return null;
    }

    void put(Row row, Column column, Value value) {
        if (row == null || column == null) {
            return;
        }
        HashMap<Column, Value> rows = table.get(row);
        if (rows == null) {
            rows = new HashMap<Column, Value>();
            table.put(row, rows);
        }
        rows.put(column, value);
    }

    /**
     * Scans every row and collects the rows whose inner map holds a non-null value for this
     * column. The result is a new map, so the caller may remove entries from the table while
     * iterating it. A null column returns null rather than an empty map.
     */
    Map<Row, Value> getRowsByColumn(Column column) {
        if (column == null) {
            return null;
        }

        HashMap<Row, Value> rst = new HashMap<Row, Value>(table.size());
        Set<Entry<Row, HashMap<Column, Value>>> entries = table.entrySet();
        for (Entry<Row, HashMap<Column, Value>> entry : entries) {
            HashMap<Column, Value> columnValueMap = entry.getValue();
            if (columnValueMap != null) {
                Value value = columnValueMap.get(column);
                if (value != null) {
                    rst.put(entry.getKey(), value);
                }
            }
        }
        return rst;
    }

}
