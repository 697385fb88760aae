/*
 * Launches SimpleBrowserActivity with a VIEW intent holding a URL. It checks that the web view
 * fragment loads that URL, that back with no history finishes the activity, and that opening a
 * cashier payment page sets the static firstPay flag. Because firstPay is static it outlives each
 * activity, so tearDown resets it to keep the tests independent.
 */
package com.taobao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebViewFragment;

import com.taobao.taobaocompat.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleBrowserActivityTest {

    @After
    public void tearDown() {
        SimpleBrowserActivity.firstPay = false;
    }

    private static SimpleBrowserActivity open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setup takes the activity through create, start and resume, so its fragment and web view
        // exist once this returns.
        return Robolectric.buildActivity(SimpleBrowserActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheIntentUrlAndBackWithoutHistoryCloses() {
        SimpleBrowserActivity activity = open("http://127.0.0.1/page.html");
        WVUCWebViewFragment fragment = (WVUCWebViewFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.browser_fragment_layout);
        assertEquals("http://127.0.0.1/page.html", fragment.getWebView().getUrl());
        // An ordinary page leaves firstPay false.
        assertFalse(SimpleBrowserActivity.firstPay);

        // Only one page has been loaded, so there is no history to go back to and back finishes
        // the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cashierPageMarksTheFirstPayment() {
        open("https://maliprod.alipay.com/w/trade_pay.do");
        // Opening the payment page is enough to set the flag; no user action is needed.
        assertTrue(SimpleBrowserActivity.firstPay);
    }
}
