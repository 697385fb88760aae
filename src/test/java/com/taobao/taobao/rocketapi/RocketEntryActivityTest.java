/*
 * Launches RocketEntryActivity with and without a response in its intent and checks the toast and
 * whether it finishes. Each test installs a share channel through useFeiliaoAppId before building
 * the activity. tearDown clears that channel on the shared adapter.
 */
package com.taobao.taobao.rocketapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rocket.android.opensdk.message.BaseResp;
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
public class RocketEntryActivityTest {

    /**
     * Installs a channel whose getFeiliaoAppid returns the given id and whose Momo id is null.
     */
    private static void useFeiliaoAppId(final String appId) {
        ShareBizAdapter.getInstance().setShareChannel(new IShareChannel() {
            @Override
            public String getMomoAppid() {
                return null;
            }

            @Override
            public String getFeiliaoAppid() {
                return appId;
            }
        });
    }

    @After
    public void tearDown() {
        // The adapter is a singleton, so the channel would otherwise stay set for other tests.
        ShareBizAdapter.getInstance().setShareChannel(null);
    }

    @Test
    public void cancelledResponseShowsToastAndFinishes() {
        useFeiliaoAppId("feiliao-test-id");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RocketEntryActivity.class)
                .putExtra(BaseResp.KEY_ERROR_CODE, -2);
        RocketEntryActivity activity = Robolectric.buildActivity(RocketEntryActivity.class, intent).setup().get();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void intentWithoutResponseKeepsActivityOpen() {
        useFeiliaoAppId("feiliao-test-id");
        // The intent has no error-code extra, and the activity is expected to stay open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RocketEntryActivity.class);
        RocketEntryActivity activity = Robolectric.buildActivity(RocketEntryActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
    }
}
