/*
 * Registers the context-info and update services and runs initUpdate. It then opens an activity to
 * serve as the top screen and takes UINotify from BeanFactory. A progress report of 42 must show a
 * dialog with matching percent text and bar value, and the finish report must close that dialog.
 */
package com.daldafen.lite.module.update.mtlupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.core.base.service.AppContextInfoServiceImpl;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.daldafen.lite.module.update.R;
import com.daldafen.lite.module.update.library.ICheckAndUpdateService;
import com.daldafen.lite.module.update.service.CheckAndUpdateServiceImpl;
import com.taobao.update.adapter.UINotify;
import com.taobao.update.framework.BeanFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DaldafenUINotifyImplTest {

    @Test
    public void downloadProgressShowsOnTheTopScreenUntilFinished() {
        // registered as ApiServiceManager does at start
        ServiceManager.getInstance().registerService(IAppContextInfoService.class, new AppContextInfoServiceImpl());
        ServiceManager.getInstance().registerService(ICheckAndUpdateService.class, new CheckAndUpdateServiceImpl());
        // initUpdate runs before the UINotify lookup below.
        ServiceManager.getService(ICheckAndUpdateService.class).initUpdate();
        // An activity must exist as the top screen for the progress dialog to show on.
        Robolectric.buildActivity(Activity.class).setup();

        UINotify notify = BeanFactory.getInstance(UINotify.class);
        notify.notifyDownloadProgress(42);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // 42 shows as the text "42%" and as bar progress 42.
        assertEquals("42%", ((TextView) dialog.findViewById(R.id.update_percent)).getText().toString());
        assertEquals(42, ((ProgressBar) dialog.findViewById(R.id.update_progress_bar)).getProgress());

        // The finish report closes the same dialog the progress report opened.
        notify.notifyDownloadFinish("/sdcard/update.apk");
        assertFalse(dialog.isShowing());
    }
}
