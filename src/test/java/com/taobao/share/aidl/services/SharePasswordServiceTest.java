/*
 * Exercises putPassworToHistory of SharePasswordService and reads the result back from the
 * share_password_history prefs, stored as a JSON array under the key list. clearHistory empties
 * those prefs before each test, and bind sets up a fresh service through Robolectric.
 */
package com.taobao.share.aidl.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.taobao.share.aidl.ISharePassword;
import com.taobao.tao.TaoGlobal;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharePasswordServiceTest {

    private ISharePassword bind() {
        SharePasswordService service = Robolectric.setupService(SharePasswordService.class);
        return ISharePassword.Stub.asInterface(service.onBind(new Intent()));
    }

    /** The history lives in the prefs of the application the service writes through. */
    private static SharedPreferences prefs() {
        return TaoGlobal.getApplication().getSharedPreferences("share_password_history", Context.MODE_PRIVATE);
    }

    @Before
    public void clearHistory() {
        prefs().edit().clear().commit();
    }

    @Test
    public void passwordInShareTextGoesToHistoryNewestFirstWithoutDuplicates() throws Exception {
        ISharePassword service = bind();
        // The first and third calls carry the same password between ￥ marks, and the second
        // carries one between € marks. The repeat moves to the front with its newer title, which
        // leaves two entries.
        service.putPassworToHistory("a", "打开看看￥AbCd1234￥这个宝贝");
        service.putPassworToHistory("b", "€Zz99887766€");
        service.putPassworToHistory("a again", "再看￥AbCd1234￥");
        JSONArray list = new JSONArray(prefs().getString("list", "[]"));
        assertEquals(2, list.length());
        assertEquals("￥AbCd1234￥", list.getJSONObject(0).getString("password"));
        assertEquals("a again", list.getJSONObject(0).getString("title"));
        assertEquals("€Zz99887766€", list.getJSONObject(1).getString("password"));
    }

    @Test
    public void textWithoutPasswordLeavesHistoryUntouched() throws Exception {
        // The ￥12￥ run is not taken as a password, so no list key is written at all.
        bind().putPassworToHistory("t", "只是一段文字 ￥12￥ 没有口令");
        assertFalse(prefs().contains("list"));
    }
}
