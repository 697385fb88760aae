/*
 * Checks the clip-share flow of ClipShareService under Robolectric. A host activity is handed to
 * ClipUrlWatcherControl, a launcher activity for an extra package is registered with the shadow
 * package manager, and share text is put on the clipboard. The service is bound through its AIDL
 * stub and asked to show its dialog. The test then reads the dialog message and presses the
 * positive button, and it expects the next activity started from the host page to belong to that
 * package.
 */
package com.taobao.share.aidl.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.share.aidl.IClipShareService;
import com.taobao.share.copy.ClipUrlWatcherControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class ClipShareServiceTest {

    @Test
    public void showsTheCopiedShareAndOpensWeixinToPasteIt() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The page goes to ClipUrlWatcherControl wrapped in a WeakReference, and the started
        // activity is later read off this same page's shadow.
        ClipUrlWatcherControl.getInstance().a(new WeakReference<Activity>(page));
        ComponentName weixin = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(weixin);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity and a MAIN/LAUNCHER filter are both registered, so a launcher query for the
        // package can resolve to it.
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(weixin, filter);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The dialog message is asserted against this exact clip text.
        clipboard.setPrimaryClip(ClipData.newPlainText("com.ut.share.copy.data", "看看这个 https://example.com/a"));

        ClipShareService service = Robolectric.setupService(ClipShareService.class);
        IClipShareService.Stub.asInterface(service.onBind(new Intent())).showClipShareDialog(0);
        // Idling runs whatever the call posted to the main thread, so the dialog exists before
        // ShadowAlertDialog is asked for the latest one.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("看看这个 https://example.com/a", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.tencent.mm", shadowOf(page).getNextStartedActivity().getComponent().getPackageName());
    }
}
