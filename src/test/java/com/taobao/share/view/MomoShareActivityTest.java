/*
 * Registers an ACTION_SEND text/plain activity in the shadow package manager and an app id through
 * ShareAppRegister.registerMomo, then launches MomoShareActivity with title, text and link extras.
 * The test expects a send intent aimed at that package carrying the text and link, a success
 * toast, and the activity finishing itself.
 */
package com.taobao.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.ut.share.ShareAppRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MomoShareActivityTest {

    @Test
    public void shareToInstalledMomoHandsTheTextOverAndReportsSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName momo = new ComponentName("com.immomo.momo", "com.immomo.momo.ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(momo);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        // The filter matches SEND with the DEFAULT category and text/plain, so a plain-text send
        // intent can resolve to the registered activity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(momo, filter);
        ShareAppRegister.registerMomo("momo-test-id");

        Intent intent = new Intent(app, MomoShareActivity.class)
                .putExtra("com.ut.share.title", "标题")
                .putExtra("com.ut.share.text", "好物")
                .putExtra("com.ut.share.link", "http://127.0.0.1/item");
        MomoShareActivity activity = Robolectric.buildActivity(MomoShareActivity.class, intent).setup().get();

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.immomo.momo", sent.getPackage());
        // EXTRA_TEXT is the text, a space, then the link; the title extra is not part of it.
        assertEquals("好物 http://127.0.0.1/item", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
