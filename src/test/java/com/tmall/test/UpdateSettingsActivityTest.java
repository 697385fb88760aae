/*
 * Opens the update settings screen with no deployment service answering and checks the versions
 * entry shows the no-data summary and a toast.
 */
package com.tmall.test;

import static org.junit.Assert.assertEquals;

import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateSettingsActivityTest {

    @Test
    public void withoutTheDeploymentServiceTheScreenOffersNoVersion() throws Exception {
        UpdateSettingsActivity activity = Robolectric.buildActivity(UpdateSettingsActivity.class).setup().get();
        Preference versions = activity.preferenceFragment.findPreference("onLineUpdateEntries");
        // The summary is set asynchronously, so this polls up to 100 times at 50 ms (about 5 s),
        // running main-looper tasks each round and stopping once it changes.
        for (int i = 0; i < 100 && !"无数据".equals(versions.getSummary()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("无数据", versions.getSummary());
        assertEquals("未获取到线上动态部署数据", ShadowToast.getTextOfLatestToast());
    }
}
