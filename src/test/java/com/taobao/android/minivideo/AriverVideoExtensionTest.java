/*
 * Drives AriverVideoExtension.chooseVideo under Robolectric with a hand-built ApiContext and a
 * BridgeCallback that puts every answer into one list, then plays through the screens the
 * extension opens. The first test follows the camera path. It replays the launch intent into a
 * real RecordVideoActivity, answers that activity's video-capture request with a 1234-byte file,
 * and expects one answer carrying success, the size and an ap url that maps back to an existing
 * .mp4. The second test offers album and camera, presses the positive button of the dialog that
 * appears, and expects one answer without success.
 */
package com.taobao.android.minivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.taobao.android.minivideo.video.RecordVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The mini-app video extension's chooseVideo with the camera as source: the recorder screen
 * opens, and the recorded video is answered with its ap url.
 */
@RunWith(RobolectricTestRunner.class)
public class AriverVideoExtensionTest {

    @Test
    public void recordedVideoIsAnsweredWithItsApUrl() throws Exception {
        // The page is a bare Activity, and the extension starts screens through it, so the page's
        // shadow records the launch intent checked below.
        final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // All four permissions are granted on the application before the call, so permission
        // checks for them succeed and the flow can reach the recorder.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // Both callback methods append to this list, so answers.size() counts every reply,
        // whichever method the extension answers through.
        final List<JSONObject> answers = new ArrayList<>();
        BridgeCallback callback = new BridgeCallback() {
            public void sendJSONResponse(JSONObject data) { answers.add(data); }
            public void sendBridgeResponse(BridgeResponse response) { answers.add(response.get()); }
        };
        // Minimal context: the activity and the app context both come from the page, startActivity
        // goes through the page so its shadow sees the intent, and sendEvent drops every event.
        ApiContext apiContext = new ApiContext() {
            public Activity getActivity() { return page; }
            public String getAppId() { return "3000000001"; }
            public Context getAppContext() { return page.getApplicationContext(); }
            public void sendEvent(String event, JSONObject data, SendToRenderCallback cb) { }
            public void startActivity(Intent intent) { page.startActivity(intent); }
        };

        // With only "camera" in the source list, the extension starts the recorder at once; the
        // next two lines check that the started intent names RecordVideoActivity.
        new AriverVideoExtension().chooseVideo(apiContext, new String[]{"camera"}, false, 30, new org.json.JSONObject(), callback);
        Intent record = shadowOf(page).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), record.getComponent().getClassName());

        // Robolectric records started activities but does not launch them, so the test builds
        // RecordVideoActivity from the captured intent and runs it through setup.
        ActivityController<RecordVideoActivity> recorder = Robolectric.buildActivity(RecordVideoActivity.class, record).setup();
        // The recorder hands the capture to the system camera through startActivityForResult, and
        // that intent is what receiveResult must answer below.
        Intent capture = shadowOf(recorder.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The capture result points at a file of 1234 zero bytes in the cache dir, so the answer's
        // size must read "1234".
        File video = new File(page.getCacheDir(), "camera.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1234]);
        }
        // receiveResult delivers RESULT_OK and the file Uri to the recorder's onActivityResult,
        // and idling the main looper runs anything it posted, so the answer is in the list before
        // the asserts.
        shadowOf(recorder.get()).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        JSONObject answer = answers.get(0);
        assertTrue(answer.getBooleanValue("success"));
        assertEquals("1234", answer.getString("size"));
        // apUrlToFilePath turns the answered ap url back into a local path, which must exist and
        // end in .mp4, so the extension left a real file behind the url.
        String path = FileUtils.apUrlToFilePath(answer.getString("apFilePath"));
        assertTrue(path, path.endsWith(".mp4") && new File(path).exists());
    }

    @Test
    public void cancellingTheSourceChoiceAnswersTheScript() {
        final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        final List<JSONObject> answers = new ArrayList<>();
        BridgeCallback callback = new BridgeCallback() {
            public void sendJSONResponse(JSONObject data) { answers.add(data); }
            public void sendBridgeResponse(BridgeResponse response) { answers.add(response.get()); }
        };
        ApiContext apiContext = new ApiContext() {
            public Activity getActivity() { return page; }
            public String getAppId() { return "3000000001"; }
            public Context getAppContext() { return page.getApplicationContext(); }
            public void sendEvent(String event, JSONObject data, SendToRenderCallback cb) { }
            public void startActivity(Intent intent) { page.startActivity(intent); }
        };

        // With two sources, the extension shows an AlertDialog instead of starting a screen, and
        // getLatestAlertDialog picks that dialog up.
        new AriverVideoExtension().chooseVideo(apiContext, new String[]{"album", "camera"}, false, 30, new org.json.JSONObject(), callback);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the positive button and idling the looper must produce exactly one answer whose
        // success flag is false; the message shows the whole answer if it fails.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        assertTrue(String.valueOf(answers.get(0)), !answers.get(0).getBooleanValue("success"));
    }
}
