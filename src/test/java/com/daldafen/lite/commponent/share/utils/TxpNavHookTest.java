/*
 * Follows a single link through Nav from a plain activity. The next started intent must target
 * TriverMainActivity, and its ori_url extra must hold the link with page unchanged but a different
 * _ariver_appid than the one followed. Building the mini-app activity from that same intent then
 * checks that the screen accepts it and does not finish at once.
 */
package com.daldafen.lite.commponent.share.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.triver.container.TriverMainActivity;
import com.taobao.android.nav.Nav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A share back-flow link followed in the app opens the mini-app screen, with the app id the router's hook puts in. */
@RunWith(RobolectricTestRunner.class)
public class TxpNavHookTest {

    @Test
    public void aBackFlowLinkOpensTheMiniApp() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Nav.from(page).toUri("https://m.duanqu.com?_ariver_appid=3000000002&page=pages/share/index&appSource=tsh_pages_backflow");
        // If Nav started no activity this is null and the next line throws.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(TriverMainActivity.class.getName(), started.getComponent().getClassName());
        Uri opened = Uri.parse(started.getStringExtra("ori_url"));
        // The id read from ori_url is longer than 3000000002, the id in the followed link. The
        // assertion pins the exact value the hook writes.
        assertEquals("3000000002009801", opened.getQueryParameter("_ariver_appid"));
        assertEquals("pages/share/index", opened.getQueryParameter("page"));
        // Building the screen with the started intent, rather than an empty one, is what tests
        // that the rewritten link is accepted.
        assertFalse(Robolectric.buildActivity(TriverMainActivity.class, started).setup().get().isFinishing());
    }
}
