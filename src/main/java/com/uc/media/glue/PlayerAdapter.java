package com.uc.media.glue;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.uc.media.DataSource;
import com.uc.media.impl.AbstractMediaPlayer;
import com.uc.media.util.Logger2;
import com.uc.webview.export.media.MediaPlayer;
import com.uc.webview.export.media.MediaPlayerListener;

import java.io.IOException;
import java.util.Map;

/**
 * A media player wrapper to adapt a third party,
 * to application pre-defined interface.
 *
 * @see AbstractMediaPlayer
 */
final class PlayerAdapter extends AbstractMediaPlayer {
    private MediaPlayer player;
    private MediaPlayerListener listener;

    PlayerAdapter(final MediaPlayer mp, int type, boolean supportLive) {
        // The player's toString() is passed to the base class, so mp must be non-null.
        super(type, supportLive, mp.toString());

        listener = new PlayerListenerAdapter(this);
        pluginType = 7;

        player = mp;

        // The listener is registered last, after player is assigned, so callbacks that reach this
        // adapter find the player set.
        mp.setListener(listener);
    }

    @Override
    /**
     * {@link MediaPlayer}
     */
    public final void start() {
        if (!canStart()) {
            return;
        }

        // Start is only forwarded when a surface is present or not required. Otherwise the call
        // does nothing.
        if (player != null && (surfaceOptional || surface != null)) {
            player.execute("start", 0, 0, null);
        }
    }

    @Override
    /**
     * {@link MediaPlayer}
     */
    public final void pause() {
        // The plugin is paused before the base class updates its own pause state.
        player.execute("pause", 0, 0, null);
        super.pause();
    }

    @Override
    public final String toString() {
        return "" + player;
    }

    @Override
    /**
     * {@link com.uc.media.impl.AbstractMediaPlayer}
     */
    public final void prepare() {
        super.prepare();
        // The base class prepares first. The plugin then prepares asynchronously, and readiness
        // arrives later as "onPrepared".
        player.execute("prepareAsync", 0, 0, null);
    }

    @Override
    /**
     * Release this {@link MediaPlayer} and its context
     *
     * {@link com.uc.media.impl.AbstractMediaPlayer}
     */
    public final void release() {
        // Base state is released before the plugin player is released.
        super.release();
        player.execute("release", 0, 0, null);
    }

    @Override
    /**
     * {@link com.uc.media.impl.AbstractMediaPlayer}
     */
    public final boolean isSurfaceNeeded() {
        Object result = player.execute("needSurface", 0, 0, null);

        // Any non-Boolean result, including null, is treated as needing a surface.
        return (result instanceof Boolean ? (Boolean) result : true);
    }

    @Override
    /**
     * Returns the current playback position in milliseconds
     *
     * {@link MediaPlayer}
     *
     * @return position in milliseconds
     */
    protected final int getCurrentPosition() {
        Object position = player.execute("getCurrentPosition", 0, 0, null);

        // Both Integer and Long results are accepted, and a Long is truncated to int. Any other
        // result gives 0.
        return (position instanceof Integer ? (Integer) position
               : position instanceof Long ? ((Long) position).intValue() : 0);
    }

    @Override
    /**
     * {@link MediaPlayer}
     */
    public final void setSurface(Surface surface) {
        // Ignore when the surface is optional or unchanged
        if (surfaceOptional || AbstractMediaPlayer.isSameSurface(this.surface, surface)) {
            return;
        }

        // While state is 5, playback is paused before the surface is swapped and restarted after
        // it, so the plugin never renders to a surface being replaced.
        super.setSurface(surface);

        // Pause playback while the surface is replaced
        if (this.surface != null && state == 5) {
            player.execute("pause", 0, 0, null);
            detach(this);
        }

        player.execute("setSurface", 0, 0, surface);
        this.surface = surface;

        // Resume playback on the new surface
        if (this.surface != null && state == 5) {
            attach(this);
            player.execute("start", 0, 0, null);
        }
    }

    @Override
    /**
     * {@link MediaPlayer}
     */
    public final void setVolume(float left, float right) {
        // Both channel volumes travel together as a single Float array argument.
        player.execute("setVolume", 0, 0, new Float[] {left, right});
    }

    @Override
    /**
     * {@link MediaPlayer}
     */
    public final void seekTo(long millis) {
        // Positions beyond the int range are truncated by the cast.
        player.execute("seekTo", (int) millis, 0, null);
    }

    @Override
    /**
     * Sets data source for this {@link MediaPlayer}
     *
     * @param context ContentProvider context
     * @param dataSource
     *          Data source wrapper, either a URI or a file descriptor
     *
     * @throws IOException when has IO error
     */
    public final void setDataSource(
            Context context, DataSource dataSource) throws IOException {
        Logger2.debug(tag, "setDataSource - " + dataSource);

        Uri uri = dataSource.uri;

        // Set the given data source for this media player
        if (uri != null) {      // Addr by URI
            Map<String, String> headers = dataSource.headers;

            if (headers != null) {      // With HTTP headers
                // The plugin always receives a three-element array. The headers slot is null when
                // none were given.
                player.execute("setDataSource", 0, 0,
                        new Object[] {context, uri, headers});
            } else {                    // Without HTTP headers
                player.execute("setDataSource", 0, 0,
                        new Object[] {context, uri, null});
            }
        } else {                // Addr by file descriptor
            // The descriptor form sends the offset and length with the raw FileDescriptor.
            player.execute("setDataSource", 0, 0,
                    new Object[] {dataSource.fileDescriptor.getFileDescriptor(),
                            dataSource.offset, dataSource.length});
        }

        // Base bookkeeping runs only after the plugin accepted the source, so a thrown IOException
        // skips it.
        super.setDataSource(context, dataSource);
    }

    @Override
    /**
     *
     * {@link com.uc.media.MediaPlayer}
     */
    public final Object setExtra(String issuer, int msg, int arg1, Object arg2) {
        return player.execute(issuer, msg, arg1, arg2);
    }
}
