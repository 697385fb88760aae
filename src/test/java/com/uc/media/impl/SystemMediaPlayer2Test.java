/*
 * Exercises SystemMediaPlayer2 on Robolectric's shadow media player and records listener callbacks
 * as event names. setUp registers a 5000 ms clip for the URI, adds the listener, then sets the
 * source and a surface. The tests call player methods and idle the main looper so the shadow's
 * posted callbacks run.
 */
package com.uc.media.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;

import com.uc.media.DataSource;
import com.uc.media.MediaPlayer;
import com.uc.media.MediaPlayerListener2;
import com.uc.media.MediaPlayerParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemMediaPlayer2Test {
    /**
     * Names of listener callbacks in the order they fire; buffering and info callbacks are not
     * recorded.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private SystemMediaPlayer2 player;

    private final MediaPlayerListener2 listener = new MediaPlayerListener2() {
        @Override public void onBufferingUpdate(MediaPlayer p, int percent) { }
        @Override public void onCompletion(MediaPlayer p) { events.add("completion"); }
        @Override public boolean onError(MediaPlayer p, int what, int extra) { events.add("error"); return false; }
        @Override public void onDataSourceSet(MediaPlayer p, DataSource d) { events.add("source"); }
        @Override public void onInfo(MediaPlayer p, String what, int extra, int t, Object payload) { }
        @Override public void onPrepared(MediaPlayer p) { events.add("prepared"); }
        @Override public void onSeekComplete(MediaPlayer p, int dur, int w) { events.add("seek"); }
        @Override public void onStart(MediaPlayer p) { events.add("start"); }
        @Override public void onPause(MediaPlayer p) { events.add("pause"); }
        @Override public void onStop(MediaPlayer p) { events.add("stop"); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("http://127.0.0.1/clip.mp4");
        // The shadow uses this media info, keyed by the same URI later set on the player, when
        // preparing: a duration of 5000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app, uri),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        player = new SystemMediaPlayer2(new MediaPlayerParams(7, 2, "test", false, false));
        player.addListener(listener);
        DataSource source = new DataSource();
        source.uri = uri;
        player.setDataSource(app, source);
        player.setSurface(new Surface(new SurfaceTexture(1)));
    }

    private void idle() {
        // Runs tasks posted to the main looper, where the shadow delivers its prepare and seek
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startBeforePrepareRunsOncePreparedAndTakesAudioFocus() {
        player.start();
        player.prepareAsync();
        idle();

        // The start called before prepare is held until preparation ends, so onStart comes after
        // onPrepared.
        assertEquals(List.of("source", "prepared", "start"), events);
        assertTrue(player.isPlaying());
        assertEquals(5000, player.getDuration());
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting playback requested audio focus from the AudioManager.
        assertNotNull(shadowOf(am).getLastAudioFocusRequest());

        player.release();
        assertEquals("stop", events.get(events.size() - 1));
        assertFalse(player.isPlaying());
    }

    @Test
    public void newSurfaceWhilePlayingReopensAndResumesWithoutSecondPrepared() {
        player.prepareAsync();
        idle();
        player.start();
        player.seekTo(2000);
        idle();

        // The surface changes while playing at the 2000 ms position.
        player.setSurface(new Surface(new SurfaceTexture(2)));
        idle();

        // The reopen after the surface change does not fire onPrepared again, yet playback and the
        // 2000 ms position are kept.
        assertEquals(1, events.stream().filter("prepared"::equals).count());
        assertTrue(player.isPlaying());
        assertEquals(2000, player.getPosition());
    }

    @Test
    public void seekOutsideTheMediaIsNotSent() {
        player.prepareAsync();
        idle();
        // 9000 ms lies past the 5000 ms duration, so no seek reaches the shadow and the position
        // stays 0.
        player.seekTo(9000);
        idle();
        assertFalse(events.contains("seek"));
        assertEquals(0, player.getPosition());
    }
}
