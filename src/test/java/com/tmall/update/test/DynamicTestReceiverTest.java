/*
 * Runs the dynamic deployment broadcast against two served answers that cannot be deployed. Each
 * run must write dynamic/dynamic_result_temp.txt under the external files dir and kill the
 * process. The first answer names a bundle whose package URL cannot be reached, and the test
 * records each BundleUpdater step sent to a registered listener. The second answer is an empty
 * JSON object.
 */
package com.tmall.update.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.taobao.update.bundle.BundleUpdater;
import com.taobao.update.result.BundleUpdateStep;
import com.taobao.update.test.UpdateTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DynamicTestReceiverTest {

    @Test
    public void anUnreachablePatchEndsTheDeploymentAsFailed() throws Exception {
        // One bundle at version 1.0.1 marked as main dex, with md5 0 and size 10; fetching its
        // package URL is where the run fails.
        String bundle = "{\"version\":\"1.0.1\",\"packageUrl\":\"http://unreachable.example/patch.tpatch\",\"md5\":\"0\",\"size\":10,"
                + "\"updateBundles\":[{\"name\":\"main\",\"isMainDex\":true}]}";
        UpdateTestServer.serve("http://build.example/rpc/dynamicBundle/get_bdl_data_via_id_v_2_mudp.json",
                ("{\"data\":{\"dynamic\":{\"bundles\":[" + bundle + "]}}}").getBytes(StandardCharsets.UTF_8));
        List<String> steps = new CopyOnWriteArrayList<>();
        BundleUpdater.registUpdateLister(new BundleUpdater.UpdateStateLister() {
            @Override
            public void onStateUpdated(BundleUpdateStep step, boolean success, String msg) {
                // Each step is stored as step:success, which builds the string compared below.
                steps.add(step + ":" + success);
            }

            @Override
            public void onUpdateFinish(Boolean success) {
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, DynamicTestReceiver.class));
        File result = new File(app.getExternalFilesDir(null), "dynamic/dynamic_result_temp.txt");
        // Waits until the shadow process records a kill of this pid, polling up to 200 rounds of
        // 50 ms (about 10 s), since the failure path ends by killing the process.
        for (int i = 0; i < 200 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // the download fails: the result is written and the processes end
        assertEquals("[STEP2:true, STEP3:false]", steps.toString());
        assertTrue(result.exists());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void anUnreadableAnswerEndsTheDeploymentAsFailed() throws Exception {
        UpdateTestServer.serve("http://build.example/rpc/dynamicBundle/get_bdl_data_via_id_v_2_mudp.json",
                "{}".getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        File result = new File(app.getExternalFilesDir(null), "dynamic/dynamic_result_temp.txt");
        // Deleting the file first means that if it exists afterward, this run wrote it.
        result.delete();
        app.sendBroadcast(new Intent(app, DynamicTestReceiver.class));
        for (int i = 0; i < 200 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // the answer names no bundle: the result is written and the processes end
        assertTrue(result.exists());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
