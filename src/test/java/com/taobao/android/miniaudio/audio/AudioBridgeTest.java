/*
 * Drives the mini-app "audio" bridge through MiniAppHost calls. The bridge is registered from the
 * windmillapi asset, and the media source is declared to Robolectric's ShadowMediaPlayer. Load
 * stores a player and its context under the given instanceId. Play answers through that stored
 * context and requests audio focus for the music stream. A play for an instance that was never
 * loaded fails, and setVolume applies to the loaded player.
 */
package com.taobao.android.miniaudio.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.bridge.WMLBridgeManager;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.runtime.AppInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The audio bridge of mini apps, registered from its windmillapi asset as WML.init does.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioBridgeTest {

    @Test
    public void loadThenPlayStartsThePlayer() {
        WMLModuleManager.registerWindmillApi(RuntimeEnvironment.getApplication());
        AppInstance app = MiniAppHost.startWebApp();
        Uri uri = Uri.parse("file:///sdcard/song.mp3");
        // Declaring the source with a 3000 ms duration and no preparation delay lets the shadow
        // player prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(3000, 0));

        Map<String, Object> loaded = MiniAppHost.call(app, "audio", "load", "{\"url\":\"file:///sdcard/song.mp3\",\"instanceId\":3}");
        assertEquals("SUCCESS", loaded.get("status"));
        // The answer echoes the instanceId that load was given.
        assertEquals(3, ((Number) loaded.get("instanceId")).intValue());
        // Draining the main looper runs the preparation callbacks that load posted.
        shadowOf(Looper.getMainLooper()).idle();

        // This must be read right after load, before any other call replaces the last callback id.
        String loadCallback = MiniAppHost.lastCallbackId();

        // play answers through the context that load stored for the instance
        MiniAppHost.call(app, "audio", "play", "{\"instanceId\":3}");
        // Two CALLBACK messages carry load's callback id, because play's answer reuses the context
        // that load stored.
        assertEquals(2, callbacks(app, loadCallback));
        assertEquals(AudioManager.STREAM_MUSIC, shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager.class))
                .getLastAudioFocusRequest().streamType);
    }

    /**
     * Counts the CALLBACK messages in the app's jsMessages that carry the given id. It returns 0
     * when none match.
     */
    private static int callbacks(AppInstance app, String callbackId) {
        int n = 0;
        for (WMLBridgeManager.Message m : WMLBridgeManager.getInstance().getAppContext(app.getInstanceId()).jsMessages) {
            if ("CALLBACK".equals(m.data.get("action")) && callbackId.equals(m.data.get("callbackId"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void playOfUnknownInstanceFails() {
        WMLModuleManager.registerWindmillApi(RuntimeEnvironment.getApplication());
        AppInstance app = MiniAppHost.startWebApp();
        // Instance 9 was never loaded, so there is no stored player to play.
        Map<String, Object> played = MiniAppHost.call(app, "audio", "play", "{\"instanceId\":9}");
        assertEquals("FAILED", played.get("status"));
    }

    @Test
    public void aHalfVolumeSetsThePlayerToHalfVolume() {
        WMLModuleManager.registerWindmillApi(RuntimeEnvironment.getApplication());
        AppInstance app = MiniAppHost.startWebApp();
        Uri uri = Uri.parse("file:///sdcard/song.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every ShadowMediaPlayer created from here on is collected, so the test can check how
        // many exist and what volume they hold.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MiniAppHost.call(app, "audio", "load", "{\"url\":\"file:///sdcard/song.mp3\",\"instanceId\":4}");
        shadowOf(Looper.getMainLooper()).idle();

        // The call names no instanceId, yet the player created by load receives the volume.
        Map<String, Object> set = MiniAppHost.call(app, "audio", "setVolume", "{\"volume\":0.5}");

        assertEquals("SUCCESS", set.get("status"));
        // Load must create exactly one player.
        assertEquals(1, players.size());
        assertEquals(0.5f, players.get(0).getLeftVolume(), 0.001f);
    }
}
