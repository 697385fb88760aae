package com.taobao.android.miniaudio.audiorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.taobao.android.miniaudio.utils.FileUtil;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The mini-app module "audioRecord", registered from its windmillapi asset as WML.init does.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordBridgeTest {

    @Test
    public void startVoiceThenStopRecordAnswersTheRecordedFile() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WMLModuleManager.registerWindmillApi(page.getApplication());
        WebRuntimePlugin.init();
        AppInstance app = WMLRuntime.getInstance().createNewApp(page, WMLAppType.WEB, null, null);

        long before = System.currentTimeMillis();
        MiniAppHost.call(app, "audioRecord", "startVoice", "{\"maxDuration\":10}");
        long after = System.currentTimeMillis();
        // what the microphone wrote: the recorder names its file by the second it started in
        SimpleDateFormat second = new SimpleDateFormat("yyyyMMdd_HHmmss");
        for (long t = before - 1000; t <= after + 1000; t += 1000) {
            String path = FileUtil.getBasePath(page) + "TB_" + second.format(new Date(t)) + ".aac";
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(new byte[]{1, 2, 3});
            }
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        }

        Map<String, Object> stopped = MiniAppHost.call(app, "audioRecord", "stopRecord", "{}");
        assertEquals("SUCCESS", stopped.get("status"));
        assertEquals("4", stopped.get("duration"));
        assertTrue(((String) stopped.get("apFilePath")).endsWith(".aac"));
    }

    @Test
    public void stopRecordWithoutARecordingFails() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WMLModuleManager.registerWindmillApi(page.getApplication());
        WebRuntimePlugin.init();
        AppInstance app = WMLRuntime.getInstance().createNewApp(page, WMLAppType.WEB, null, null);
        assertEquals("FAILED", MiniAppHost.call(app, "audioRecord", "stopRecord", "{}").get("status"));
    }
}
