/*
 * Launches MomoShareActivity with share extras when no client app is installed, and checks that it
 * reports failure and closes. A share channel with a Momo app id is set on ShareBizAdapter first.
 * tearDown resets the channel to null.
 */
package com.taobao.taobao.momo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.taobao.share.multiapp.IShareChannel;
import com.taobao.share.multiapp.ShareBizAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MomoShareActivityTest {

    @After
    public void tearDown() {
        // The adapter is a singleton, so the channel would otherwise leak into other tests.
        ShareBizAdapter.getInstance().setShareChannel(null);
    }

    @Test
    public void shareWithoutMomoClientFailsWithToastAndFinishes() {
        ShareBizAdapter.getInstance().setShareChannel(new IShareChannel() {
            @Override
            public String getMomoAppid() {
                return "momo-test-id";
            }

            @Override
            public String getFeiliaoAppid() {
                return null;
            }
        });
        // Title, text and link extras are passed under the com.ut.share keys.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomoShareActivity.class)
                .putExtra("com.ut.share.title", "标题")
                .putExtra("com.ut.share.text", "内容")
                .putExtra("com.ut.share.link", "http://127.0.0.1/item");
        MomoShareActivity activity = Robolectric.buildActivity(MomoShareActivity.class, intent).setup().get();
        // The failure toast and finishing both happen during setup.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
