/*
 * Sends the AndFix test broadcast with a served patch answer and checks that the listener
 * registered under andfix with UpdateDataSource receives exactly one payload.
 */
package com.tmall.update.test;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.UpdateListener;
import com.taobao.update.test.UpdateTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AndFixTestReceiverTest {

    @Test
    public void theTestPatchIsHandedOnForThisAppVersion() throws Exception {
        UpdateTestServer.serve("http://build.example/rpc/apatch/get_data_via_id.json",
                "{\"data\":{\"andfix\":{\"baseVersion\":\"5.11.8.8\",\"patchVersion\":434}}}".getBytes(StandardCharsets.UTF_8));
        List<JSONObject> patches = new CopyOnWriteArrayList<>();
        UpdateDataSource.getInstance().registerListener("andfix", new UpdateListener() {
            @Override
            public void patchProcessListener(PatchListener patchListener) {
            }

            @Override
            public void onUpdate(boolean force, JSONObject serverResult, String fromVersion) {
                patches.add(serverResult);
            }
        });

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, AndFixTestReceiver.class));
        // Polls up to 100 rounds of 50 ms (about 5 s) until the listener fires, draining
        // main-looper tasks first in each round.
        for (int i = 0; i < 100 && patches.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, patches.size());
        assertEquals("1.0.0", patches.get(0).getString("baseVersion"));
    }
}
