/*
 * Starts the upload service the way a video upload would, with a temporary mp4 and a business
 * code. It then checks that the service reports failure only by broadcast: an error whose message
 * mentions no upload server, and no completion broadcast.
 */
package com.taobao.taopai.business.module.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    @Test
    public void refusedVideoUploadIsBroadcastAsAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = File.createTempFile("clip", ".mp4");

        // as AdvanceMediaAriverExtension.uploadVideo starts it
        Intent intent = new Intent();
        // The component is named by its class name string; the action selects the video upload.
        intent.setComponent(new ComponentName(app, "com.taobao.taopai.business.module.upload.UploadService"));
        intent.setAction("com.taobao.taopai.service.upload.video");
        intent.putExtra("filePath", video.getAbsolutePath());
        intent.putExtra("bizcode", "chat");
        // Flags 0 and start id 1. Idling the main looper lets the service's posted work run before
        // the broadcasts are read.
        Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent error = null;
        for (Intent i : sent) {
            // Any completion broadcast fails the test. If several error broadcasts arrive, the
            // last one is kept.
            assertTrue(!"action_upload_complete".equals(i.getAction()));
            if ("action_upload_error".equals(i.getAction())) {
                error = i;
            }
        }
        // If no error broadcast was sent, error is still null here and getAction throws, which
        // also fails the test.
        assertEquals("action_upload_error", error.getAction());
        assertTrue(error.getStringExtra("param_upload_error_msg").contains("no upload server"));
    }
}
