/*
 * Drives DynamicTestReceiver end to end against UpdateTestServer. The broadcast fetches a
 * deployment description from the receiver's test address and downloads the package it names, and
 * the bundle updater reports each step to a registered listener. A good package must pass steps 2
 * to 6, install the main bundle and end the process. An answer that names no bundle must still
 * write the result file and end the process.
 */
package com.taobao.update.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.taobao.atlas.framework.Framework;

import com.taobao.update.bundle.BundleUpdater;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.result.BundleUpdateStep;
import com.taobao.update.utils.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DynamicTestReceiverTest {

    @Test
    public void theTestDeploymentIsDownloadedCheckedMergedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package nests one zip inside another: its single entry, libcom_taobao_maindex.so,
        // holds a zip with one classes.dex.
        byte[] maindex = UpdateTestServer.zip(Collections.singletonMap("classes.dex", new byte[]{1, 2, 3}));
        byte[] tpatch = UpdateTestServer.zip(Collections.singletonMap("libcom_taobao_maindex.so", maindex));
        // The same bytes are written to a file so Md5Util can compute the md5 that the description
        // declares. That md5 and the size must match the bytes served at url.
        File patchFile = new File(app.getCacheDir(), "patch");
        try (FileOutputStream out = new FileOutputStream(patchFile)) {
            out.write(tpatch);
        }
        String url = "http://patch-test.example/dynamic/patch-1.0.1@1.0.0.tpatch";
        UpdateTestServer.serve(url, tpatch);
        String bundle = "{\"version\":\"1.0.1\",\"packageUrl\":\"" + url + "\",\"md5\":\"" + Md5Util.getFileMd5(patchFile.getPath())
                + "\",\"size\":" + tpatch.length + ",\"updateBundles\":[{\"name\":\"main\",\"isMainDex\":true}]}";
        UpdateTestServer.serve(DynamicTestReceiver.dynamicTestUrl,
                ("{\"data\":{\"dynamic\":{\"bundles\":[" + bundle + "]}}}").getBytes(StandardCharsets.UTF_8));
        // Each step is recorded as step:success and the end as finish:success, in the order the
        // calls arrive.
        List<String> steps = new CopyOnWriteArrayList<>();
        BundleUpdater.registUpdateLister(new BundleUpdater.UpdateStateLister() {
            @Override
            public void onStateUpdated(BundleUpdateStep step, boolean success, String msg) {
                steps.add(step + ":" + success);
            }

            @Override
            public void onUpdateFinish(Boolean success) {
                steps.add("finish:" + success);
            }
        });

        app.sendBroadcast(new Intent(app, DynamicTestReceiver.class));
        File result = new File(app.getExternalFilesDir(null), "dynamic/dynamic_result_temp.txt");
        // Waits up to 200 rounds of idle plus 50 ms (about 10 seconds) for the process to be
        // reported killed, which marks the end of the run.
        for (int i = 0; i < 200 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The run must leave the dynamic_test flag set, a result file under the external files
        // directory, the success flag, com.taobao.maindex as the first bundle, and the process
        // killed.
        assertTrue(app.getSharedPreferences("dynamic_test", Context.MODE_PRIVATE).getBoolean("dynamic_test_key", false));
        assertEquals("[STEP2:true, STEP3:true, STEP4:true, STEP5:true, STEP6:true, finish:true]", steps.toString());
        assertTrue(result.exists());
        assertTrue(UpdateRuntime.sBundleUpdateSuccess);
        assertEquals("com.taobao.maindex", Framework.getBundles()[0].getLocation());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void anUnreadableAnswerEndsTheTestDeploymentAsFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty JSON object names no bundle.
        UpdateTestServer.serve(DynamicTestReceiver.dynamicTestUrl, "{}".getBytes(StandardCharsets.UTF_8));
        File result = new File(app.getExternalFilesDir(null), "dynamic/dynamic_result_temp.txt");
        // The result file is deleted first, so finding it afterwards shows that this run wrote it.
        result.delete();

        app.sendBroadcast(new Intent(app, DynamicTestReceiver.class));
        for (int i = 0; i < 200 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // the answer names no bundle: the failure is written and the processes end
        assertTrue(result.exists());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
