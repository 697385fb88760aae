/*
 * Tests the manual update check against faked answers for the update API. setUp registers the
 * services, makes a built activity the top one in ActivityTaskMgr and runs initUpdate. An answer
 * with a newer main version shows an AlertDialog whose message is the info text. No answer gives a
 * failure toast, and empty data gives the "already latest" toast with no dialog.
 */
package com.daldafen.lite.module.update.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.daldafen.lite.core.base.business.task.ActivityTaskMgr;
import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.core.base.service.AppContextInfoServiceImpl;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.daldafen.lite.module.update.library.ICheckAndUpdateService;
import com.taobao.update.datasource.mtop.UpdateBusiness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import mtopsdk.mtop.intf.MtopAnswers;

@RunWith(RobolectricTestRunner.class)
public class CheckAndUpdateServiceImplTest {

    private ICheckAndUpdateService service;

    @Before
    public void setUp() {
        // registered as ApiServiceManager does at start
        ServiceManager.getInstance().registerService(IAppContextInfoService.class, new AppContextInfoServiceImpl());
        ServiceManager.getInstance().registerService(ICheckAndUpdateService.class, new CheckAndUpdateServiceImpl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Adds the activity only when it is not already on top, so it is not listed twice.
        if (ActivityTaskMgr.getInstance().getTopActivity() != activity) {
            ActivityTaskMgr.getInstance().addActivity(activity);
        }
        service = ServiceManager.getService(ICheckAndUpdateService.class);
        service.initUpdate();
    }

    @After
    public void tearDown() {
        MtopAnswers.clear();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), stopping at the first dialog or toast, since
     * either means the background check has reported on the main thread.
     */
    private static void waitForMainLooper() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void newerVersionFromTheUpdateServerAsksToUpdate() throws Exception {
        MtopAnswers.set(UpdateBusiness.API_NAME, UpdateBusiness.API_VERSION,
                "{\"data\":{\"main\":{\"version\":\"9.9.9\",\"info\":\"修复若干问题\",\"httpsUrl\":\"https://127.0.0.1/app-9.9.9.apk\",\"md5\":\"00\"}}}");
        service.checkUpdate();
        waitForMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void unreachableServerAndNoNewVersionOnlyToast() throws Exception {
        // No answer is set for the update API yet, so the check fails.
        service.checkUpdate();
        waitForMainLooper();
        assertEquals("检查更新失败，请稍后再试", ShadowToast.getTextOfLatestToast());

        // Clears the earlier toast; otherwise waitForMainLooper would stop at once on it.
        ShadowToast.reset();
        // Data without a main entry counts as no newer version.
        MtopAnswers.set(UpdateBusiness.API_NAME, UpdateBusiness.API_VERSION, "{\"data\":{}}");
        service.checkUpdate();
        waitForMainLooper();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // Null shows that neither check in this test opened a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
