package com.daldafen.lite.core.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.daldafen.lite.module.core.boot.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BundleConfigTest {

    @Test
    public void theConfigBundleStartsOrangeSoTheRemoteConfigServiceReadsAGroup() throws Exception {
        // a value of the txp_base group as the config client keeps it (no config server here)
        RuntimeEnvironment.getApplication().getSharedPreferences("orange_txp_base", Context.MODE_PRIVATE)
                .edit().putString("windvane_switch", "true").commit();
        IRemoteConfigService configs = ServiceManager.getService(IRemoteConfigService.class);
        // core_config runs at start point 1, on the launcher's tasks
        for (int i = 0; i < 200 && configs.getConfig("txp_base", "windvane_switch", "").isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("true", configs.getConfig("txp_base", "windvane_switch", ""));
    }
}
