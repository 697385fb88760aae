/*
 * Drives the degrade recorder through Robolectric: the test builds it from a view intent, presses
 * back, finds the confirmation dialog among the support fragments and feeds that dialog a
 * confirmed result through its target fragment.
 */
package com.taobao.taopai.business.degrade.record;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.taobao.taopai.business.ui.common.AlertDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The degrade recorder (the plain camera page): started with its entry url, as it reads it; back
 * asks before leaving and the confirmed dialog closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class DegradeRecordVideoActivityTest {

    @Test
    public void backAsksBeforeLeavingTheRecorder() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/taopai/record.html?biz_scene=test&media_type=photo"));
        FragmentActivity activity = Robolectric.buildActivity(DegradeRecordVideoActivity.class, intent).setup().get();
        // Idling the main looper runs work posted during setup, so the page is checked in its
        // settled state.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogFragment dialog = null;
        // Back must leave an AlertDialogFragment in the fragment manager instead of finishing the
        // page; if there are several, the last one found is used.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlertDialogFragment) {
                dialog = (AlertDialogFragment) fragment;
            }
        }
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());

        // Stands in for the confirm button by handing RESULT_OK, with the dialog's request code,
        // straight to the fragment that asked.
        dialog.getTargetFragment().onActivityResult(dialog.getTargetRequestCode(), Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}
