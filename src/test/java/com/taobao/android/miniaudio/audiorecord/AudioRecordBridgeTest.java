/*
 * Checks the mini-app "audioRecord" module. Recording is started with startVoice and the
 * Robolectric main looper clock is advanced. Stopping by hand answers the file and its duration in
 * seconds. Reaching maxDuration stops the recording on its own and answers startVoice's callback,
 * after which stopRecord fails. Both tests start from the same app helper, which grants
 * permissions and mounts storage first.
 */
package com.taobao.android.miniaudio.audiorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.rt.file.WMLFileManager;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Map;

/**
 * The mini-app module "audioRecord", which the app's start registers from its windmillapi asset:
 * a voice recorded on the device's recorder comes back as a file with its duration.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordBridgeTest {

    @Test
    public void startVoiceThenStopRecordAnswersTheRecordedFile() {
        AppInstance app = startApp();
        MiniAppHost.call(app, "audioRecord", "startVoice", "{\"maxDuration\":10}");
        // Advancing the looper clock 3 s stays inside the 10 s maxDuration, so the recording is
        // still running when stopRecord comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Map<String, Object> stopped = MiniAppHost.call(app, "audioRecord", "stopRecord", "{}");
        assertEquals("SUCCESS", stopped.get("status"));
        // The duration is answered as a string of whole seconds.
        assertEquals("3", stopped.get("duration"));
        // apFilePath is resolved to a real file path through WMLFileManager.
        File file = new File(WMLFileManager.getInstance().getAbsolutePath((String) stopped.get("apFilePath")));
        // The recorded file must be an .aac file and must not be empty.
        assertTrue(file.getPath(), file.getName().endsWith(".aac") && file.length() > 0);
    }

    /** At maxDuration the recorder stops by itself, and startVoice's call gets the file. */
    @Test
    public void aRecordingThatReachesMaxDurationAnswersStartVoice() {
        AppInstance app = startApp();
        // maxDuration 2 is shorter than the 3 s the clock advances below.
        MiniAppHost.call(app, "audioRecord", "startVoice", "{\"maxDuration\":2}");
        // This is read right after startVoice, so it is the callback that the automatic stop
        // answers.
        String started = MiniAppHost.lastCallbackId();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Map<String, Object> ended = MiniAppHost.result(app, started);
        // The answer reports the 2 s cap, not the 3 s that passed.
        assertEquals("2", ended.get("duration"));
        // The recording already ended by itself, so a manual stop has nothing to stop.
        assertEquals("FAILED", MiniAppHost.call(app, "audioRecord", "stopRecord", "{}").get("status"));
    }

    private static AppInstance startApp() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric reports external storage as mounted so that the recording can be written
        // there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return WMLRuntime.getInstance().createNewApp(page, WMLAppType.WEB, null, null);
    }
}
