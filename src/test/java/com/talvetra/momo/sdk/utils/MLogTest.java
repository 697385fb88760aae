/*
 * Checks that MLog.email starts an activity whose intent carries a send intent in its EXTRA_INTENT
 * extra, and that the send intent attaches the log with a content URI scheme.
 */
package com.talvetra.momo.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MLogTest {

    @Test
    public void emailAttachesTheLogAsAContentUri() {
        // Robolectric's shadow reports external storage as mounted, so the email call runs with
        // storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MLog.email(activity, "log", "started");
        // The started intent carries the real send intent as its EXTRA_INTENT extra, so that
        // intent is unwrapped before the attachment is read.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri attached = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", attached.getScheme());
    }
}
