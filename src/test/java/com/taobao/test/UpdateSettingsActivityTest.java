/*
 * Opens the update settings screen through its intent action and checks what it shows when no
 * online deployment data arrives. The version list entry must end up with a fixed summary and a
 * matching toast. The local-deployment entry must get its own fixed summary and be made
 * unselectable.
 */
package com.taobao.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateSettingsActivityTest {

    @Test
    public void withoutTheDeploymentServiceTheScreenOffersNoVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the debug notification of BundleUpdateTester opens the screen by this action
        Intent intent = new Intent("com.taobao.intent.action.UPDATE_TEST").setPackage(app.getPackageName());
        ActivityController<UpdateSettingsActivity> controller = Robolectric.buildActivity(UpdateSettingsActivity.class, intent).setup();
        // The fragment is read straight from the activity's field, which this same-package test
        // can reach.
        PreferenceFragment fragment = controller.get().preferenceFragment;
        Preference versions = fragment.findPreference("onLineUpdateEntries");
        // The summary is filled asynchronously, so the loop sleeps and drains the main looper up
        // to 100 times (about 5 seconds of sleeping) until the expected summary appears. The
        // assertion after it fails if the summary never appears.
        for (int i = 0; i < 100 && !"无数据".equals(versions.getSummary()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("无数据", versions.getSummary());
        assertEquals("未获取到线上动态部署数据", ShadowToast.getTextOfLatestToast());
        Preference local = fragment.findPreference("local_update");
        assertEquals("不支持本地部署", local.getSummary());
        assertFalse(local.isSelectable());
    }
}
