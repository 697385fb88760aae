/*
 * Checks the mini-app "audioPlayer" module. It is registered from its windmillapi asset and
 * reached through a web app created on a real Activity. The test grants the storage permissions
 * and declares the voice file's media info first. Then playVoice must succeed with the voice's
 * length in whole seconds, and pauseVoice must succeed afterwards.
 */
package com.taobao.android.miniaudio.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

/**
 * The mini-app module "audioPlayer", registered from its windmillapi asset as WML.init does.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerBridgeTest {

    @Test
    public void playVoiceAnswersTheLengthOfTheVoiceFile() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The voice file lives on external storage, so both storage permissions are granted before
        // any call.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Declares a 2500 ms voice with no preparation delay so that the shadow player can prepare
        // this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/voice.aac"), new ShadowMediaPlayer.MediaInfo(2500, 0));
        WMLModuleManager.registerWindmillApi(page.getApplication());
        // The web runtime plugin is initialised before the web-type app is created.
        WebRuntimePlugin.init();
        AppInstance app = WMLRuntime.getInstance().createNewApp(page, WMLAppType.WEB, null, null);

        // playVoice is read through callAndWait, while pauseVoice below uses a plain call.
        Map<String, Object> played = MiniAppHost.callAndWait(app, "audioPlayer", "playVoice", "{\"src\":\"/sdcard/voice.aac\"}");
        assertEquals("SUCCESS", played.get("status"));
        // 2500 ms is answered as 3 whole seconds.
        assertEquals(3, ((Number) played.get("duration")).intValue());

        Map<String, Object> paused = MiniAppHost.call(app, "audioPlayer", "pauseVoice", "{}");
        assertEquals("SUCCESS", paused.get("status"));
    }
}
