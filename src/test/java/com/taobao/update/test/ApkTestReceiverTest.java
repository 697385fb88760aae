/*
 * Tests the APK update flow. The test receiver's broadcast must raise an update dialog, and
 * ApkUpdateFlowController must stop reminding once a version's remind count is used up and must
 * not remind for an older version.
 */
package com.taobao.update.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.daldafen.lite.core.base.business.task.ActivityTaskMgr;
import com.taobao.update.apk.ApkUpdateFlowController;
import com.taobao.update.apk.MainUpdateData;
import com.taobao.update.apk.processor.NotifyCheckProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ApkTestReceiverTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes this activity the task manager's top activity, and does not add it a second time
        // when it is already on top.
        if (ActivityTaskMgr.getInstance().getTopActivity() != activity) {
            ActivityTaskMgr.getInstance().addActivity(activity);
        }
    }

    /**
     * Sleeps 50 ms and idles the main looper up to 100 times (about 5 seconds), then returns the
     * newest dialog, or null if none appeared.
     */
    private static AlertDialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void broadcastAsksToUpdateToTheTestVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, ApkTestReceiver.class));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = waitForDialog();
        assertNotNull(dialog);
        // The dialog's message must equal the receiver's fixed test text.
        assertEquals("这是一个测试更新", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void backgroundCheckRemindsOnlyRemindCountTimesAndSkipsOldVersions() throws Exception {
        MainUpdateData data = new MainUpdateData();
        data.version = "88.0.1";
        data.httpsUrl = "https://127.0.0.1/update.apk";
        data.remindCount = 1;
        // Clearing the stored reminder record for 88.0.1 stops earlier runs from using up the
        // single allowed reminder.
        NotifyCheckProcessor.NotificationRecordStorage.clear(data.version);
        new ApkUpdateFlowController().execute(true, data);
        assertNotNull(waitForDialog());

        // After the reset, a second run for the same version and a run for version 0.0.1 must
        // leave no new dialog. The 200 ms sleep and the idle give either run a chance to show one
        // first.
        ShadowAlertDialog.reset();
        new ApkUpdateFlowController().execute(true, data);
        new ApkUpdateFlowController().execute(false, old());
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static MainUpdateData old() {
        MainUpdateData data = new MainUpdateData();
        data.version = "0.0.1";
        data.httpsUrl = "https://127.0.0.1/old.apk";
        return data;
    }
}
