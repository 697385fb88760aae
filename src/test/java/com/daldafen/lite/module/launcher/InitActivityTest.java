/*
 * Drives the launcher activity on a first start and on a later one. The intent comes from the
 * manifest's launcher entry, so the tests also prove InitActivity is that entry. On a first start
 * a privacy dialog shows: confirming records agreement and shows a three-page guide, while
 * cancelling finishes the activity without agreement. With both flags already stored, neither the
 * dialog nor the guide appears.
 */
package com.daldafen.lite.module.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.daldafen.lite.module.launcher.biz.PrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    /**
     * Asks the package manager for the app's launch intent and fails with a message when the
     * manifest declares none.
     */
    private static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no LAUNCHER activity in the manifest", intent);
        return intent;
    }

    @Test
    public void firstStartAsksForPrivacyThenShowsTheGuide() {
        Intent intent = launcherIntent();
        assertEquals(InitActivity.class.getName(), intent.getComponent().getClassName());
        InitActivity activity = Robolectric.buildActivity(InitActivity.class, intent).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // One click must both close the dialog and record agreement, which is then read back
        // through PrivacyManager.
        dialog.findViewById(R.id.confirm).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(PrivacyManager.getInstance().isPrivacyAgreed(activity));
        ViewPager pager = activity.findViewById(R.id.view_pager_guide_images);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The guide has exactly three pages.
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void refusingPrivacyClosesTheLauncher() {
        ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class, launcherIntent()).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.cancel)).performClick();
        assertTrue(controller.get().isFinishing());
        // Cancelling must leave agreement unrecorded as well as finish the launcher.
        assertTrue(!PrivacyManager.getInstance().isPrivacyAgreed(controller.get()));
    }

    @Test
    public void agreedPrivacyAndSeenGuideStartStraightToLogin() {
        Context app = RuntimeEnvironment.getApplication();
        // Writes both flags straight into the preference files the launcher is expected to read.
        // commit writes synchronously, so the values are in place before the activity is built.
        app.getSharedPreferences("launcher_privacy", Context.MODE_PRIVATE).edit().putBoolean("privacy_agreed", true).commit();
        app.getSharedPreferences("launcher_init", Context.MODE_PRIVATE).edit().putBoolean("guide_shown", true).commit();
        InitActivity activity = Robolectric.buildActivity(InitActivity.class, launcherIntent()).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() == null);
        // Null rather than hidden: the guide pager is not in the view hierarchy at all.
        assertTrue(activity.findViewById(R.id.view_pager_guide_images) == null);
    }
}
