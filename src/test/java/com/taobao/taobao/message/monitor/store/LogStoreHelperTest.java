/*
 * Inserts one monitor log row whose first value is null through insertRow, then reads it back. The
 * test checks that null stays null and that later values keep their columns. The database comes
 * from the shared DatabaseHelper.
 */
package com.taobao.taobao.message.monitor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LogStoreHelperTest {

    @Test
    public void aNullValueIsStoredAsNullAndTheLaterValuesKeepTheirColumns() {
        SQLiteDatabase db = DatabaseHelper.Companion.getHelper().getDatabase();
        // LinkedHashMap keeps insertion order, putting mtop first so that a dropped null would
        // shift every later value.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("mtop", null);
        row.put("log_id", "l1");
        row.put("time", 5L);
        row.put("log_type", 1);
        row.put("usr_id", "u1");
        row.put("module", "im");
        row.put("point", "send");
        row.put("device_id", "d1");
        row.put("app_key", "k1");
        row.put("app_version", "1.0");
        row.put("sdk_version", "2.0");
        row.put("os_version", "35");
        row.put("device_version", "pixel");
        row.put("is_colored", 0);
        // insertRow takes the database, the table, a null, the row and 0, and returns true when
        // the insert succeeds.
        assertTrue(LogStoreHelperKt.insertRow(db, "monitor_log", null, row, 0));
        try (Cursor cursor = db.rawQuery("SELECT mtop, point FROM monitor_log WHERE log_id = ?", new String[]{"l1"})) {
            assertTrue(cursor.moveToFirst());
            // mtop is SQL NULL and point still holds "send", so the values stayed aligned with
            // their columns.
            assertTrue(cursor.isNull(0));
            assertEquals("send", cursor.getString(1));
        }
    }
}
