/*
 * Starts the share-entry activity under Robolectric with an error-code extra and checks that it
 * shows the expected toast and finishes itself.
 */
package com.taobao.taoshehui.apshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alipay.share.sdk.openapi.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareEntryActivityTest {

    @Test
    public void cancelledAlipayShareShowsToastAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareEntryActivity.class)
                .putExtra(BaseResp.KEY_ERROR_CODE, -2);
        // setup() drives the activity through create, start and resume, so whatever it does with
        // the extra in those callbacks has already happened before the assertions run.
        ShareEntryActivity activity = Robolectric.buildActivity(ShareEntryActivity.class, intent).setup().get();
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
