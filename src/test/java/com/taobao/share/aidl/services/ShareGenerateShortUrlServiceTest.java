/*
 * Binds ShareGenerateShortUrlService, passes a JSON share request whose URL has spaces around it,
 * and records what reaches the callback once the main looper idles. With no password service
 * reachable, the callback gets the trimmed share URL, and that same value is saved in the
 * taopassword prefs.
 */
package com.taobao.share.aidl.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.taobao.share.aidl.IShareGenerateShortUrl;
import com.taobao.share.aidl.IShareGenerateShortUrlCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareGenerateShortUrlServiceTest {

    @Test
    public void withoutAPasswordTheLinkIsTheShareUrlAndIsKept() throws Exception {
        ShareGenerateShortUrlService service = Robolectric.setupService(ShareGenerateShortUrlService.class);
        // The slot starts as "none", so a callback that never runs fails the first assert instead
        // of leaving a null.
        final String[] answer = {"none"};
        IShareGenerateShortUrl.Stub.asInterface(service.onBind(new Intent())).generateShorUrl(
                "{\"com.android.taobao.extra.share.businessId\":\"detail\","
                        + "\"com.android.taobao.action.share.url\":\" https://m.example/item?id=1 \"}",
                new IShareGenerateShortUrlCallBack.Stub() {
                    @Override
                    public void callBack(String url) {
                        answer[0] = url;
                    }
                });
        // the password service is out of reach: the link itself is shared
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://m.example/item?id=1", answer[0]);
        // The saved value has no surrounding spaces either, so the trimming happens before both
        // the callback and the save.
        assertEquals("https://m.example/item?id=1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("taopassword", Context.MODE_PRIVATE).getString("tb_taopassword_from_pic_save_key", null));
    }
}
