package com.taobao.message.chat.component.expression.oldcompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.mobileim.common.utils.WXUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The old WangXin expression provider as the system creates it from the manifest: each account's
 * queries run in its own database, named after the MD5 of the account id.
 */
@RunWith(RobolectricTestRunner.class)
public class WXProviderTest {

    @Test
    public void anAccountsQueryRunsInItsOwnDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        WXProvider provider = Robolectric.setupContentProvider(WXProvider.class, app.getPackageName() + ".aliwxprovider");
        assertEquals("content://com.taobao.taoshehui.aliwxprovider", WXProvider.AUTHORITY_URI.toString());

        Cursor cursor = provider.rawQuery(Uri.withAppendedPath(WXProvider.AUTHORITY_URI, "ExpressionMain/3001"), "select 7", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(7, cursor.getInt(0));
        cursor.close();
        // not encrypted: the file name carries the "0" mark
        assertTrue(app.getDatabasePath(WXUtil.getMD5Value("3001") + "0").exists());
    }
}
