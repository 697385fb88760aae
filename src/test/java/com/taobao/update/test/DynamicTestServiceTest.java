/*
 * Starts DynamicTestService directly with no test answer registered. It checks that step 1 is
 * reported first as success and then as failure, that the result file is written and that the
 * process is ended.
 */
package com.taobao.update.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.taobao.update.bundle.BundleUpdater;
import com.taobao.update.result.BundleUpdateStep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DynamicTestServiceTest {

    @Test
    public void withNoPublishedVersionTheCurrentBuildIsAskedForAndTheFailureWritten() throws Exception {
        // Passing null for both arguments only makes sure the URL handler is installed. No address
        // is registered, so an unregistered address fails as an unknown host.
        UpdateTestServer.serve(null, null);
        List<String> steps = new CopyOnWriteArrayList<>();
        BundleUpdater.registUpdateLister(new BundleUpdater.UpdateStateLister() {
            @Override
            public void onStateUpdated(BundleUpdateStep step, boolean success, String msg) {
                steps.add(step + ":" + success);
            }

            @Override
            public void onUpdateFinish(Boolean success) {
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // create followed by startCommand with flags 0 and start id 1 runs the service the way a
        // start request would.
        Robolectric.buildService(DynamicTestService.class, new Intent(app, DynamicTestService.class)).create().startCommand(0, 1);
        File result = new File(app.getExternalFilesDir(null), "dynamic/dynamic_result_temp.txt");
        // Polls for about 10 seconds, as the receiver tests do, until the process is reported
        // killed.
        for (int i = 0; i < 200 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(result.exists());
        // the build's package address is not reachable
        assertEquals("[STEP1:true, STEP1:false]", steps.toString());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
