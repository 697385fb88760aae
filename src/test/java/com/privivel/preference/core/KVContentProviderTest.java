/*
 * Exercises the key-value content provider through the ContentResolver on its single URI. Rows are
 * keyed by module and key together: a repeated pair replaces the old row, while the same key under
 * another module is a separate row. Deleting by module removes that module's rows, and update
 * throws.
 */
package com.privivel.preference.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KVContentProviderTest {
    /**
     * The URI every call in this test goes through.
     */
    private static final Uri SINGLE = Uri.parse("content://com.taobao.taoshehui.kvpreference/single/");

    private static ContentValues row(String module, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("MODULE", module);
        values.put("KEY", key);
        values.put("VALUE", value);
        return values;
    }

    @Test
    public void storesReplacesAndDeletesByModuleAndKey() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(SINGLE, row("account", "mul_acc", "false"));
        // Same module and key as the line before, so this replaces the row and the query returns
        // one row with "true".
        resolver.insert(SINGLE, row("account", "mul_acc", "true"));
        resolver.insert(SINGLE, row("push", "mul_acc", "x"));

        Cursor cursor = resolver.query(SINGLE, null, "MODULE=? AND KEY=?", new String[]{"account", "mul_acc"}, null);
        List<KVMeta> found = KVMeta.fromCursor(cursor);
        assertEquals(1, found.size());
        assertEquals("true", found.get(0).value);

        resolver.delete(SINGLE, "MODULE=?", new String[]{"account"});
        // After the account rows are deleted, only the push row is left, so the count is 1.
        assertEquals(1, KVMeta.fromCursor(resolver.query(SINGLE, null, null, null, null)).size());
    }

    @Test(expected = UnsupportedOperationException.class)
    public void updateIsRefused() {
        RuntimeEnvironment.getApplication().getContentResolver().update(SINGLE, row("a", "b", "c"), null, null);
    }
}
