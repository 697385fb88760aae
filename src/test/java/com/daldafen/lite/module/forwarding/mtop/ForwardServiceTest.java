/*
 * Checks that a failed forward request opens the page URL kept from an earlier answered one. A Nav
 * hooker records the data URI of each intent Nav is asked to open. MtopAnswers fakes the routing
 * API's answer: first with a pageUrl, then with null. The finally block removes the hooker, the
 * answers and the kept preference, so nothing carries into another test.
 */
package com.daldafen.lite.module.forwarding.mtop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.taobao.android.nav.Nav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.intf.MtopAnswers;

@RunWith(RobolectricTestRunner.class)
public class ForwardServiceTest {

    private static final String API = "mtop.taobao.sebp.homepage.getHomePageRoutingInfo4App";

    /**
     * Polls up to 200 times, 20 ms apart (about 4 s), draining the main looper each round; on
     * timeout it returns silently and leaves the failure to the asserts.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 200 && list.size() < size; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void failedForwardOpensTheForwardPageKeptBefore() throws Exception {
        final List<Uri> opened = Collections.synchronizedList(new ArrayList<>());
        Nav.NavHooker hooker = (context, intent) -> {
            opened.add(intent.getData());
            return false;
        };
        Nav.registerHooker(hooker, 0);
        try {
            MtopAnswers.set(API, "1.0", "{\"data\":{\"module\":{\"priceDiffOrg\":false,\"pageUrl\":\"https://m.example.com/shop\"}}}");
            ForwardService.requestForwarding(RuntimeEnvironment.getApplication(), new Bundle());
            waitFor(opened, 1);
            // A null answer makes the second request fail. Its open must still equal the first
            // one, which shows the pageUrl from the first answer was kept.
            MtopAnswers.set(API, "1.0", null);
            ForwardService.requestForwarding(RuntimeEnvironment.getApplication(), new Bundle());
            waitFor(opened, 2);
            assertEquals(Uri.parse("https://m.example.com/shop"), opened.get(0));
            assertEquals(opened.get(0), opened.get(1));
        } finally {
            Nav.unregisterHooker(hooker);
            MtopAnswers.clear();
            ForwardService.clearPreference();
        }
    }
}
