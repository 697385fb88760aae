/*
 * Exercises chooseVideo through the windmill mini-app runtime. Each test registers the windmill
 * APIs, creates a WEB AppInstance on a bare Activity, calls the "video" module with a JSON
 * argument through MiniAppHost, and then replays whichever screen the bridge started. The camera
 * test checks that RecordVideoActivity asks the system camera for a capture with a 30-second limit
 * taken from maxDuration. The album tests do the same with SelectVideoActivity and
 * ACTION_GET_CONTENT, once without maxDuration. In each test, the result intent carries a file
 * Uri, the picking screen must finish where checked, and the result stored under the call's
 * callback id reports the file's byte count as a string.
 */
package com.taobao.android.minivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.taobao.android.minivideo.video.RecordVideoActivity;
import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLRuntime;
import com.taobao.windmill.rt.web.WebRuntimePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * chooseVideo of a mini-app page with the camera as source: the bridge opens RecordVideoActivity,
 * which records through the system camera and hands the video back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoBridgeTest {

    @Test
    public void recordedVideoIsAnsweredWithItsFile() throws Exception {
        // Permissions are granted on the application before any app instance exists, so the
        // screens started later pass their permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // Every test uses the same setup order: register the windmill APIs, build the page,
        // initialise the web runtime plugin, then create the WEB app on that page.
        WMLModuleManager.registerWindmillApi(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebRuntimePlugin.init();
        AppInstance app = WMLRuntime.getInstance().createNewApp(page, WMLAppType.WEB, null, null);

        // The call's argument is the JSON a page script would pass; maxDuration 30 has to come out
        // as EXTRA_DURATION_LIMIT 30 on the capture intent.
        MiniAppHost.call(app, "video", "chooseVideo", "{\"maxDuration\":30,\"sourceType\":[\"camera\"]}");
        // The callback id is read straight after the call so that it names this call, and it is
        // the key for reading the answer later.
        String callbackId = MiniAppHost.lastCallbackId();
        Intent record = shadowOf(page).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), record.getComponent().getClassName());

        ActivityController<RecordVideoActivity> recorder = Robolectric.buildActivity(RecordVideoActivity.class, record).setup();
        Intent capture = shadowOf(recorder.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // getIntExtra defaults to 0 here, so a capture intent without a duration limit fails this
        // check rather than passing by accident.
        assertEquals(30, capture.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));

        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1234]);
        }
        // The recorder gets RESULT_OK with the file Uri of a 1234-byte file, and the looper is
        // idled so that whatever it posts runs before the checks.
        shadowOf(recorder.get()).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        shadowOf(Looper.getMainLooper()).idle();

        // After handing the video back, the recorder must be finishing, so it does not stay on top
        // of the page.
        assertTrue(recorder.get().isFinishing());
        // The stored result for this callback id must give the size as the string "1234", matching
        // the bytes written above, and an apFilePath ending in .mp4.
        Map<String, Object> result = MiniAppHost.result(app, callbackId);
        assertEquals("1234", result.get("size"));
        assertTrue(String.valueOf(result.get("apFilePath")).endsWith(".mp4"));
    }

    @Test
    public void albumVideoIsAnsweredWithItsFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        WMLModuleManager.registerWindmillApi(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebRuntimePlugin.init();
        AppInstance app = WMLRuntime.getInstance().createNewApp(page, WMLAppType.WEB, null, null);

        MiniAppHost.call(app, "video", "chooseVideo", "{\"maxDuration\":30,\"sourceType\":[\"album\"]}");
        String callbackId = MiniAppHost.lastCallbackId();
        Intent select = shadowOf(page).getNextStartedActivity();
        // An "album" source starts SelectVideoActivity instead of the recorder.
        assertEquals(com.taobao.android.minivideo.album.SelectVideoActivity.class.getName(), select.getComponent().getClassName());

        ActivityController<com.taobao.android.minivideo.album.SelectVideoActivity> picker =
                Robolectric.buildActivity(com.taobao.android.minivideo.album.SelectVideoActivity.class, select).setup();
        // The picker asks for the video through ACTION_GET_CONTENT, and its result intent is
        // answered just like the camera one.
        Intent pick = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2345]);
        }
        shadowOf(picker.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(picker.get().isFinishing());
        Map<String, Object> result = MiniAppHost.result(app, callbackId);
        // The answered size "2345" is the byte count of album.mp4, so the size comes from the
        // picked file.
        assertEquals("2345", result.get("size"));
    }

    @Test
    public void albumVideoIsAnsweredWhenNoMaxDurationIsGiven() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        WMLModuleManager.registerWindmillApi(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebRuntimePlugin.init();
        AppInstance app = WMLRuntime.getInstance().createNewApp(page, WMLAppType.WEB, null, null);

        // No maxDuration key is given here; the album flow must still reach the picker and answer.
        MiniAppHost.call(app, "video", "chooseVideo", "{\"sourceType\":[\"album\"]}");
        String callbackId = MiniAppHost.lastCallbackId();
        Intent select = shadowOf(page).getNextStartedActivity();
        ActivityController<com.taobao.android.minivideo.album.SelectVideoActivity> picker =
                Robolectric.buildActivity(com.taobao.android.minivideo.album.SelectVideoActivity.class, select).setup();
        Intent pick = shadowOf(picker.get()).getNextStartedActivityForResult().intent;

        // The 3456-byte file is the one whose size the answer must carry.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[3456]);
        }
        shadowOf(picker.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, Object> result = MiniAppHost.result(app, callbackId);
        assertEquals("3456", result.get("size"));
    }
}
