/*
 * Starts DynamicTestService directly while the test server serves nothing, then checks that the
 * result file is written and the process killed.
 */
package com.tmall.update.test;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.taobao.update.test.UpdateTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DynamicTestServiceTest {

    @Test
    public void withNoPublishedVersionTheLocalBuildIsDeployedAndTheResultWritten() throws Exception {
        UpdateTestServer.serve(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // create followed by startCommand with flags 0 and start id 1 runs the service's start
        // path as a system start would.
        Robolectric.buildService(DynamicTestService.class, new Intent(app, DynamicTestService.class)).create().startCommand(0, 1);
        File result = new File(app.getExternalFilesDir(null), "dynamic/dynamic_result_temp.txt");
        // Polls up to 200 rounds of 50 ms (about 10 s) until this pid is recorded as killed.
        for (int i = 0; i < 200 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(result.exists());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
