/*
 * Wraps a minimal third-party MediaPlayerFactory in PlayerFactoryWrapper and drives the resulting
 * player, checking which commands reach the plug-in player and in what order. ThirdFactory returns
 * the same ThirdPlayer on every create. That lets the test read its recorded commands and fire
 * messages through the listener the adapter installed on it.
 */
package com.uc.media.glue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.uc.media.DataSource;
import com.uc.webview.export.media.MediaController;
import com.uc.webview.export.media.MediaPlayer;
import com.uc.webview.export.media.MediaPlayerFactory;
import com.uc.webview.export.media.MediaPlayerListener;
import com.uc.webview.export.media.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerFactoryWrapperTest {

    /** A third-party player that records the commands it gets. */
    static final class ThirdPlayer implements MediaPlayer {
        final List<String> commands = new ArrayList<>();
        MediaPlayerListener listener;

        @Override
        public Object execute(String cmd, int arg1, int arg2, Object obj) {
            // Every command is recorded; only needSurface gets an answer, FALSE, and all others
            // return null.
            commands.add(cmd);
            return "needSurface".equals(cmd) ? Boolean.FALSE : null;
        }

        @Override
        public void setListener(MediaPlayerListener listener) {
            this.listener = listener;
        }
    }

    static final class ThirdFactory implements MediaPlayerFactory {
        final ThirdPlayer player = new ThirdPlayer();

        @Override public boolean valid() { return true; }
        @Override public String playerName() { return ""; }
        @Override public void init(Context context, Settings settings, String coreVersion) { }
        @Override public MediaPlayer create(int type, Context c, String app, boolean live, boolean self, String v) { return player; }
        @Override public MediaController createMediaController(int type, Context context) { return null; }
    }

    @Test
    public void thirdPartyPlayerIsDrivenThroughTheAdapter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ThirdFactory factory = new ThirdFactory();
        PlayerFactoryWrapper wrapper = new PlayerFactoryWrapper(factory);
        assertEquals("ThirdMediaPlayer", wrapper.getName2());

        // createPlayer returns the program's own player type, whose commands reach the plug-in
        // player that create returned.
        com.uc.media.MediaPlayer player = wrapper.createPlayer(1, context, "app", false, false, "1.0");
        DataSource source = new DataSource();
        source.uri = Uri.parse("http://127.0.0.1/a.mp4");
        player.setDataSource(context, source);
        // start is called before prepareAsync, yet the command list below shows it reaches the
        // plug-in only after prepareAsync.
        player.start();
        player.prepareAsync();
        // A live stream reports no duration: it is kept as -1.
        factory.player.listener.onMessage("onPrepared", 0, 0, null);

        assertEquals(-1, player.getDuration());
        assertTrue(player.isPlaying());
        // The plug-in said it needs no surface, so start went through without one.
        assertEquals(List.of("setDataSource", "needSurface", "prepareAsync", "start"), factory.player.commands);
    }
}
