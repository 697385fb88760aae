/*
 * Declares forward-only row access to a query result: step with moveToNext, read typed columns by
 * index, then close.
 */
package org.tensorflow.contrib.tmall.sqlite;

public interface Cursor {
    void close();
    int getColumnCount();
    int getColumnIndex(String senseName);
    int getCount();
    float getFloat(int columnIndex);
    int getInt(int columnIndex);
    long getLong(int columnIndex);
    String getString(int columnIndex);

    boolean moveToNext();
}
