/*
 * Plays media through android.media.MediaPlayer and keeps playback going across surface changes:
 * when a surface is replaced the platform player is released, and when a surface returns a new one
 * is built, reopened and prepared. PlayerListener relays platform events through a weak reference
 * that is cleared on release, so events from a discarded player are dropped. Pending seeks wait in
 * savedPosition until restorePlayback applies them together with start or pause. Releases go
 * through AsyncReleaser, and a DataSourceOpener chooses how the source is set.
 */
package com.uc.media.impl;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.uc.media.DataSource;
import com.uc.media.MediaPlayerParams;
import com.uc.media.util.DensityUtil2;
import com.uc.media.util.Logger2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 基于 {@link android.media.MediaPlayer} 的系统播放器实现。
 *
 * <p>Surface 被移除时释放底层播放器，Surface 重新就绪后再重新创建底层播放器并恢复播放。
 */
public final class SystemMediaPlayer2
        extends AbstractMediaPlayer {

    /**
     * Releases players on one shared low-priority HandlerThread created when the class loads; if
     * that fails the handler is null and each release runs synchronously on the caller.
     */
    static class AsyncReleaser
            extends Handler {
        private static String TAG = "ucmedia.SystemMediaPlayer.AsyncRelease";

        private static final int MSG_RELEASE = 0x01;
        private static final AsyncReleaser releaseHandler = createReleaseThread();

        /**
         * Pauses and strips all listeners so the old player can no longer call back, then blocks
         * the caller until the release thread has cleared the player's surface or 2 seconds pass,
         * without waiting for release() itself.
         */
        static void releaseAsync(final MediaPlayer mp) {
            if (mp == null)
                return;
            try {
                if (mp.isPlaying())
                    mp.pause();
            } catch (final Throwable ignore) {
            }
            try {
                mp.setOnPreparedListener(null);
                mp.setOnVideoSizeChangedListener(null);
                mp.setOnCompletionListener(null);
                mp.setOnErrorListener(null);
                mp.setOnSeekCompleteListener(null);
                mp.setOnBufferingUpdateListener(null);
                mp.setOnInfoListener(null);
            } catch (final Throwable ignore) {
            }
            if (releaseHandler != null) {
                // 异步调用 release 方法
                synchronized (AsyncReleaser.class) {
                    // Posted while holding the class monitor; the release thread must take that
                    // monitor to notify, which it can do only after wait() gives it up, so the
                    // notify cannot come before the caller is waiting.
                    releaseHandler.obtainMessage(MSG_RELEASE, mp).sendToTarget();
                    try {
                        // 最多等待 2 秒，处理线程在调用 release 之前会 notify
                        AsyncReleaser.class.wait(2000);
                    } catch (final Throwable t) {
                        Logger2.debug(TAG, "async release MediaPlayer exception", t);
                    }
                }
            } else
                releaseNow(mp, false);
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_RELEASE:
                    if (msg.obj instanceof MediaPlayer)
                        releaseNow((MediaPlayer) msg.obj, true);
                    break;
            }
        }

        /**
         * The surface is detached first so the caller can be woken before the slower release();
         * exceptions from either step are logged and swallowed.
         */
        private static void releaseNow(final MediaPlayer media, final boolean async) {
            Logger2.debug(TAG, "release(" + media + ") " + (async ? "async" : "sync") + " ...");

            try {
                media.setSurface(null);
            } catch (final Throwable t) {
                Logger2.debug(TAG, media + " setSurface exception", t);
            }
            if (async)
                synchronized (AsyncReleaser.class) {
                    // 在 release 之前 notify 确保能提前通知到 releaseAsync 方法
                    AsyncReleaser.class.notify();
                }

            try {
                media.release();
            } catch (final Throwable t) {
                Logger2.debug(TAG, media + " release exception", t);
            }
            Logger2.debug(TAG, "release(" + media + ") done");
        }

        private AsyncReleaser(final Looper looper) {
            super(looper);
        }

        private static AsyncReleaser createReleaseThread() {
            try {
                final HandlerThread t = new HandlerThread(TAG);
                t.setPriority(Thread.MIN_PRIORITY);
                t.start();

                return new AsyncReleaser(t.getLooper());
            } catch (final Throwable t) {
                Logger2.debug(TAG, "create HandlerThread for async release MediaPlayer exception", t);
            }

            return null;
        }
    }

    static final class DefaultDataSourceOpener
            implements DataSourceOpener {
        static DefaultDataSourceOpener INSTANCE = new DefaultDataSourceOpener();

        private DefaultDataSourceOpener() {
        }

        @Override
        public boolean canHandle(final DataSource data) {
            return true;
        }

        @Override
        public void open(final MediaPlayer media, final Context context,
                         final DataSource data) throws IOException {
            // A URI takes priority over a descriptor. With no URI, data.fileDescriptor must be
            // non-null or this throws.
            if (data.uri != null) {
                if (data.headers != null && !data.headers.isEmpty())
                    media.setDataSource(context, data.uri, data.headers);
                else
                    media.setDataSource(context, data.uri);
            } else
                media.setDataSource(data.fileDescriptor.getFileDescriptor(), data.offset, data.length);
        }
    }

    /**
     * Used only for the retry in onError3, which creates the shared instance on first need.
     */
    static final class HeaderedDataSourceOpener
            implements DataSourceOpener {
        static HeaderedDataSourceOpener instance;

        @Override
        public boolean canHandle(final DataSource data) {
            return needsHeaderMerge(data);
        }

        @Override
        public void open(final MediaPlayer media, final Context context,
                         final DataSource data) throws IOException {
            // The map is copied first, so the DataSource keeps its own headers. For User-Agent "A"
            // and Referer "B" the map passed on holds only User-Agent "A\r\nReferer: B".
            Map<String, String> headers = data.headers;
            if (headers.containsKey("Referer") && headers.containsKey("User-Agent")) {
                headers = new HashMap<>(headers);
                headers.put("User-Agent", new StringBuffer(headers.get("User-Agent"))
                        .append("\r\nReferer: ").append(headers.get("Referer")).toString());
                headers.remove("Referer");
            }

            media.setDataSource(context, data.uri, headers);
        }


        static boolean needsHeaderMerge(final DataSource data) {
            return data != null && data.uri != null && data.headers != null && !data.headers.isEmpty()
                    && data.headers.containsKey("User-Agent") && data.headers.containsKey("Referer");
        }
    }

    interface DataSourceOpener {
        boolean canHandle(DataSource data);

        void open(MediaPlayer media, Context context, DataSource data)
                throws IOException;
    }

    /**
     * One listener per platform player; releasePlayer clears its owner reference, so callbacks
     * from a player already handed to the releaser find no owner and are dropped.
     */
    static final class PlayerListener
            implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
            MediaPlayer.OnVideoSizeChangedListener {
        private static int instanceCount = 1;

        private final String tag;
        WeakReference<SystemMediaPlayer2> owner;

        PlayerListener(final SystemMediaPlayer2 owner) {
            tag = owner.tag + '@' + instanceCount++;
            this.owner = new WeakReference<>(owner);
        }

        @Override
        protected final void finalize() throws Throwable {
            super.finalize();
            Logger2.debug(tag, "finalize");
        }


        @Override
        public final void onBufferingUpdate(final MediaPlayer mp, final int percent) {
            final AbstractMediaPlayer owner = this.owner.get();
            if (owner == null)
                return;

            owner.onBufferingUpdate(owner, percent);
        }

        @Override
        public final void onCompletion(final MediaPlayer mp) {
            final AbstractMediaPlayer owner = this.owner.get();
            if (owner == null)
                return;

            owner.onCompletion(owner);
        }

        @Override
        public final boolean onError(final MediaPlayer mp, final int what, final int extra) {
            final SystemMediaPlayer2 owner = this.owner.get();
            if (owner == null) {
                Logger2.debug(tag, "ignore onError message(I have released) - " + PlayerErrors.describe(what, extra));
                // Returning true marks the error handled, so the platform player does not go on to
                // call onCompletion for a player this object has let go.
                return true;
            }

            return owner.onError3(owner, what, extra);
        }

        @Override
        public final void onPrepared(final MediaPlayer mp) {
            final SystemMediaPlayer2 owner = this.owner.get();
            if (owner == null) {
                Logger2.debug(tag, "ignore onPrepared message, I had released!");
                return;
            }

            owner.onPrepared2(owner);
        }

        @Override
        public final void onSeekComplete(final MediaPlayer mp) {
            final SystemMediaPlayer2 owner = this.owner.get();
            if (owner == null)
                return;
            owner.onSeekComplete2(owner);
        }

        @Override
        public final void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
            final SystemMediaPlayer2 owner = this.owner.get();
            if (owner == null)
                return;
            owner.onVideoSizeChanged2(owner, mp.getVideoWidth(), mp.getVideoHeight());
        }
    }


    /**
     * Starts as the default opener, becomes the header opener in onError3, and returns to the
     * default on a reported error or when setDataSource gets a source the current one cannot
     * handle.
     */
    private DataSourceOpener opener;
    /**
     * 用来记录应该 seek 到的位置。
     *
     * <p>只有底层播放器已准备完成、并且 Surface 就绪时，才会调用底层播放器的
     * {@link MediaPlayer#seekTo seekTo} 方法，否则先把位置保存在这里，等条件满足后再 seek。
     */
    private int savedPosition = -1;


    private PlayerListener listener;


    private MediaPlayer mediaPlayer;


    public SystemMediaPlayer2(final MediaPlayerParams params) {
        super(params.id, params.autoPlay, "SystemMediaPlayer");
        type = 2;
        opener = DefaultDataSourceOpener.INSTANCE;
        createPlayer();
    }

    private void openSource(final Context context, final DataSource data) throws IOException {
        if (mediaPlayer == null)
            return;

        Logger2.debug(tag, "setDataSource " + data);
        opener.open(mediaPlayer, context, data);
    }


    /**
     * Each call builds a fresh player and a fresh listener, so a listener cleared by releasePlayer
     * is never attached again.
     */
    private void createPlayer() {
        Logger2.debug(tag, "createImpl");
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        listener = new PlayerListener(this);
        mediaPlayer.setOnPreparedListener(listener);
        mediaPlayer.setOnCompletionListener(listener);
        mediaPlayer.setOnBufferingUpdateListener(listener);
        mediaPlayer.setOnSeekCompleteListener(listener);
        mediaPlayer.setOnVideoSizeChangedListener(listener);
        mediaPlayer.setOnErrorListener(listener);
    }


    private void releasePlayer() {
        if (mediaPlayer == null)
            return;

        // Only a prepared player's position is saved; a position of 0 leaves any earlier
        // savedPosition in place.
        if (prepared) {
            int current = mediaPlayer.getCurrentPosition();
            if (current > 0) {
                savedPosition = current;
                Logger2.debug(tag, "release MediaPlayer " + mediaPlayer + " - save current position " + savedPosition);
            }
        }

        Logger2.debug(tag, "release MediaPlayer " + mediaPlayer + " - state/prepared = " + DensityUtil2.stateName(state) + '/'
                + prepared);
        // 断开监听器对当前对象的引用，释放后到达的回调将被忽略
        listener.owner.clear();
        listener = null;

        AsyncReleaser.releaseAsync(mediaPlayer);
        mediaPlayer = null;
        prepared = false;
    }

    /**
     * The seek runs only when savedPosition lies in 0..duration, so with an unknown duration (-1)
     * nothing is restored. Only state 5 with a usable surface starts playback; every other case
     * pauses a playing player.
     */
    private void restorePlayback() {
        if (!prepared) {
            if (state >= 4)
                Logger2.debug(tag, "can't restore playback because of not prepared");
            return;
        }

        if (surfaceOptional || surface != null) {
            if (savedPosition >= 0 && savedPosition <= duration) {
                Logger2.debug(tag, "restore playback - seekTo " + savedPosition);
                mediaPlayer.seekTo(savedPosition);
            }
        }

        if (state == 5) {
            if (surfaceOptional || surface != null) {
                Logger2.debug(tag, "restore playback");
                mediaPlayer.start();
            } else {
                Logger2.debug(tag, "can't restore playback because of surface not ready");
                if (mediaPlayer.isPlaying())
                    mediaPlayer.pause();
            }
        } else if (mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public final void setSurface(final Surface surface) {
        // With surfaceOptional set, this class ignores every surface change. Setting the same surface
        // again is a no-op.
        if (surfaceOptional || isSameSurface(this.surface, surface))
            return;

        super.setSurface(surface);
        // Only a player whose state is at least 4 is released here, saving its position; other
        // players are kept and handed the new surface below.
        if (this.surface != null && mediaPlayer != null && state >= 4) {
            // 原来的 Surface 将被替换，先释放底层播放器
            if (state == 5)
                detach(this);
            releasePlayer();
        }

        // A null surface leaves a released player unrebuilt until a non-null surface arrives.
        this.surface = surface;
        if (this.surface != null) {
            // The rebuilt player is reopened with the stored source and prepared only when state
            // is at least 3; its later onPrepared2 then sees state at least 4 and restores
            // playback.
            if (mediaPlayer == null) {
                createPlayer();
                if (dataSource == null || !dataSource.isValid())
                    return;

                if (state == 5)
                    attach(this);

                try {
                    openSource(context, dataSource);
                } catch (final Throwable t) {
                    // An exception while reopening ends the call quietly, leaving the new player
                    // without a source.
                    return;
                }

                if (state < 3)
                    return;

                Logger2.debug(tag, "surface ready - prepareAsync");
                mediaPlayer.prepareAsync();
            } else {
                if (prepared)
                    mediaPlayer.setSurface(this.surface);
                restorePlayback();
            }
        }
    }


    /**
     * For a player rebuilt by setSurface the state is already at least 4, so this restores
     * playback and returns without calling super.onPrepared2 again.
     */
    @Override
    public final void onPrepared2(final com.uc.media.MediaPlayer mp) {
        // A rebuilt player gets its surface only here, after preparing.
        if (!surfaceOptional && surface != null)
            mediaPlayer.setSurface(surface);

        prepared = true;
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        // A non-positive duration is stored as -1, which leaves seekTo and restorePlayback no
        // valid range.
        if ((duration = mediaPlayer.getDuration()) <= 0)
            duration = -1;
        Logger2.info(tag, "onPrepared - width/height/duration = " + videoWidth + '/' + videoHeight + '/'
                + duration);

        if (state >= 4) {
            restorePlayback();
            return;
        }

        state = 4;
        super.onPrepared2(this);
    }

    @Override
    public final void onSeekComplete2(final com.uc.media.MediaPlayer mp) {
        super.onSeekComplete2(mp);
        // Clearing the pending position stops restorePlayback from seeking back to it later.
        savedPosition = -1;
    }


    @Override
    public final void prepare() {
        // The platform player prepares asynchronously and reports through
        // PlayerListener.onPrepared.
        super.prepare();
        if (mediaPlayer != null)
            mediaPlayer.prepareAsync();
    }

    @Override
    public final void release3() {
        super.release3();
        releasePlayer();
    }

    @Override
    public final void start() {
        if (!canStart())
            return;

        // Otherwise nothing starts here; restorePlayback, run from setSurface or onPrepared2,
        // starts the player when state is 5.
        if (mediaPlayer != null && prepared && (surfaceOptional || surface != null))
            mediaPlayer.start();
    }

    @Override
    public final void pause() {
        if (mediaPlayer != null && prepared && (surfaceOptional || surface != null))
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
            else
                Logger2.debug(tag, "MediaPlayer isn't playing, pause ignored");
        // Runs even when the platform player was not touched, so the base state is updated either
        // way.
        super.pause();
    }


    @Override
    public final void onVideoSizeChanged2(final com.uc.media.MediaPlayer mp, final int width, final int height) {
        videoWidth = width;
        videoHeight = height;
        super.onVideoSizeChanged2(this, width, height);
    }


    @Override
    protected final int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }


    @Override
    public final void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null)
            mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public final void seekTo(long position) {
        // Stored first so a seek that cannot run yet is kept. With duration 60000, seekTo(30000)
        // on a prepared player with a surface seeks at once; seekTo(70000) is logged as invalid,
        // stays stored, and restorePlayback skips it; on an unprepared player both wait.
        savedPosition = (int) position;
        String reason = "surface not ready";
        if (mediaPlayer != null) {
            if (prepared) {
                if (surfaceOptional || surface != null) {
                    if (savedPosition >= 0 && savedPosition <= duration) {
                        Logger2.debug(tag, "seekTo " + savedPosition + "/" + this.position + "/" + duration);
                        mediaPlayer.seekTo(savedPosition);
                        return;
                    }
                    Logger2.warn(tag, "invalid seekTo position " + savedPosition + "/" + duration);
                    return;
                }
            } else
                reason = "not prepared";
        }

        Logger2.debug(tag, "seekTo " + savedPosition + " pending - " + reason);
    }

    @Override
    public final void setDataSource(final Context context, final DataSource data)
            throws IOException {
        // Only the header opener can refuse, so a new source without a URI or without both
        // User-Agent and Referer goes back to the default opener.
        if (!opener.canHandle(data))
            opener = DefaultDataSourceOpener.INSTANCE;

        // If opening throws, the pending position and the base class's data source stay unchanged.
        openSource(context, data);
        savedPosition = -1;
        super.setDataSource(context, data);
    }

    @Override
    public final Object setExtra(final String key, final int arg1, final int arg2, final Object object) {
        // Only "setPlaybackRate" with a Double is handled; PlaybackParams needs API 23, so older
        // devices only log. The result is always null.
        if ("setPlaybackRate".equals(key))
            if (Build.VERSION.SDK_INT >= 23) {
                if (object instanceof Double) {
                    final double rate = (Double) object;
                    if (mediaPlayer != null)
                        try {
                            Logger2.debug(tag, "setPlaybackRate to " + rate);
                            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed((float) rate));
                        } catch (final Throwable t) {
                            Logger2.info(tag, "setPlaybackRate to " + rate + " exception", t);
                        }
                }
            } else
                Logger2.error(tag, key + " is not supported under 6.0");
        return null;
    }


    /**
     * Retries once with the header opener when an MEDIA_ERROR_UNKNOWN/MEDIA_ERROR_IO error hits an
     * unprepared source in state 3 on API below 21 and the source has both User-Agent and Referer:
     * the player is rebuilt, reopened and prepared, and true hides the error. A second such error
     * finds the header opener in use, and a retry that throws falls through, so both are reported
     * normally.
     */
    @Override
    public final boolean onError3(final com.uc.media.MediaPlayer mp, final int what, final int extra) {
        HeaderedDataSourceOpener instance = null;
        // 文件或网络相关的操作错误。
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN
                && extra == MediaPlayer.MEDIA_ERROR_IO
                && state == 3
                && !prepared
                // 当前尚未使用合并 Header 的方式打开
                && opener != HeaderedDataSourceOpener.instance) {
            // 只在低版本需要处理
            final DataSource d = dataSource;
            if (Build.VERSION.SDK_INT < 21 && HeaderedDataSourceOpener.needsHeaderMerge(d))
                // 改用合并 Header 的方式重新打开
                instance = HeaderedDataSourceOpener.instance == null
                        ? (HeaderedDataSourceOpener.instance = new HeaderedDataSourceOpener())
                        : HeaderedDataSourceOpener.instance;

            if (instance != null)
                Logger2.error(tag, "onError(1, -1004): File or network related operation errors. Use the " +
                        "IOErrorMediaPlayerOpener to open media");
        }

        if (instance != null) {
            opener = instance;
            try {
                releasePlayer();
                createPlayer();
                openSource(context, dataSource);
                mediaPlayer.prepareAsync();
                return true;
            } catch (final Throwable t) {
                Logger2.info(tag, "try to open media again exception", t);
            }
        }

        // A reported error sets state -1 and resets the opener so the next source starts on the
        // default path.
        state = -1;
        opener = DefaultDataSourceOpener.INSTANCE;
        return super.onError3(mp, what, extra);
    }
}
