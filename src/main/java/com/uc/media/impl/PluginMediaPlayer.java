/*
 * Adapts a plugin player object that is not a MediaPlayer to the AbstractMediaPlayer base. It
 * sends every operation as a named command to the object's execute(String, int, int, Object)
 * method, found by reflection. The constructor looks that method up once and registers a
 * PluginMediaPlayerListener through setListener. Most overrides update the base state and forward
 * a command, in an order set per method. seekTo hands near-identical seeks to a SeekRetryTask.
 */
package com.uc.media.impl;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

import com.uc.media.DataSource;
import com.uc.media.MediaPlayer;
import com.uc.media.util.Logger2;
import com.uc.media.util.ReflectUtils;

import java.io.IOException;
import java.lang.reflect.Method;

class PluginMediaPlayer extends AbstractMediaPlayer {
    private Method executeMethod;
    private Object plugin;
    private Object listener = new PluginMediaPlayerListener(this);


    @Override
    protected final int getCurrentPosition() {
        // The plugin may report the position as an Integer or a Long; a Long is narrowed to int,
        // and anything else reads as 0.
        Object position = execute("getCurrentPosition", 0, 0, null);
        if(position instanceof Integer) {
            return (Integer) position;
        }
        if(position instanceof Long) {
            return ((Long) position).intValue();
        }
        return 0;
    }

    PluginMediaPlayer(int id, boolean autoUninit, Object player) {
        super(id, autoUninit, player.toString());
        assert ! (player instanceof MediaPlayer);
        // The base type field is 5 for this exact class name and 7 for any other plugin player.
        if(player.getClass().getName().equals("com.uc.media.plugins.apollo.MediaPlayerImpl")) {
            type = 5;
        } else {
            type = 7;
        }
        plugin = player;
        executeMethod = ReflectUtils.findMethodOf(plugin, "execute",
                new Class[]{String.class , int.class , int.class , Object.class});

        // A plugin without the execute signature cannot be driven, so construction fails.
        if(executeMethod == null) {
            throw new RuntimeException(player + " must implement Object execute(String cmdID, int arg1, int arg2, Object obj)");
        }

        ReflectUtils.callMethodWithTypes(Void.class, plugin, "setListener", new Class[]{Object.class}, new Object[]{listener});
    }

    @Override
    public final void prepareAsync() {
        // The base class is updated before the plugin receives prepareAsync; release uses the same
        // order, while pause tells the plugin first.
        super.prepareAsync();
        execute("prepareAsync");
    }

    @Override
    public final void release() {
        super.release();
        execute("release");
    }

    @Override
    public final boolean isSurfaceNeeded() {
        // Unlike execute, this expects the needSurface command to return a boolean.
        return ReflectUtils.invokeMethod(boolean.class, plugin, executeMethod, new Object[]{"needSurface", 0, 0, null});
    }

    @Override
    public final void start() {
        if(! canStart()) return;
        // The plugin is told to start only once it is prepared or already has a surface.
        if(plugin != null && (prepared || surface != null)) {
            execute("start");
        }
    }

    @Override
    public final void pause() {
        execute("pause");
        super.pause();
    }

    @Override
    public final void setSurface(Surface surface) {
        // Surface changes are ignored once prepared is set.
        if(prepared) return;

        if(!isSameSurface(this.surface, surface)) {
            super.setSurface(surface);

            if(this.surface != null) {
                // When the old surface is swapped in state 5, playback is paused and the player
                // gives up the audio focus around the swap, then takes it again and restarts on
                // the new surface.
                if(state == 5) {
                    execute("pause");
                    detach(this);
                }
            }

            // The plugin receives the new surface, null included, before this.surface is replaced;
            // playback resumes only when the new surface is non-null.
            execute("setSurface", surface);
            this.surface = surface;

            if(this.surface != null) {
                if(state == 5) {
                    attach(this);
                    execute("start");
                }
            }
        }
    }

    @Override
    public final void setVolume(float leftVolume, float rightVolume) {
        execute("setVolume", new Float[]{leftVolume, rightVolume});
    }

    @Override
    public final void seekTo(long msec) {
        // Seeks closer than 500 ms to the current position are not sent. For example, position
        // 10000 and msec 10300 differ by 300, so a retry is posted instead.
        long seekTime = Math.abs(msec - position);
        if(seekTime >= 500L) {
            Logger2.info(tag, "seekTo " + msec + "/" + position + "/" + duration);
            execute("seekTo", (int)msec);
        } else {
            Logger2.warn(tag, "seekTo was ignored - want/current " + msec + "/" + position);
            // new Handler() binds to the calling thread's Looper, so this path needs a thread that
            // has one.
            new Handler().post(new SeekRetryTask(this));
        }
    }

    @Override
    public final void setDataSource(Context context, DataSource dataSourceObj) throws IOException {
        Logger2.debug(tag, "setDataSource - " + dataSourceObj);
        // A uri source sends the context, the uri and the headers (possibly null); otherwise the
        // asset's descriptor, offset and length are sent. The base class records the source
        // afterwards.
        if(dataSourceObj.uri != null) {
            if(dataSourceObj.headers != null) {
                execute("setDataSource", new Object[]{context, dataSourceObj.uri, dataSourceObj.headers });
            } else {
                execute("setDataSource", new Object[]{context, dataSourceObj.uri, null });
            }
        } else {                // assetFD
            execute("setDataSource", new Object[]{dataSourceObj.fileDescriptor.getFileDescriptor(), dataSourceObj.offset, dataSourceObj.length });
        }
        super.setDataSource(context, dataSourceObj);
    }

    private void execute(String cmdID) {
        execute(cmdID, 0, 0, null);
    }

    private void execute(String cmdID, int arg1) {
        execute(cmdID, arg1, 0, null);
    }

    private void execute(String cmdID, Object obj) {
        execute(cmdID, 0, 0, obj);
    }

    /**
     * Every command goes through here: the arguments are packed in execute's parameter order, and
     * the result comes back as Object.
     */
    private Object execute(String cmdID, int arg1, int arg2, Object obj) {
        return ReflectUtils.invokeMethod(Object.class, plugin, executeMethod, new Object[]{cmdID, arg1, arg2, obj});
    }

    @Override
    public final Object setExtra(String cmdID, int arg1, int arg2, Object obj) {
        // Passes any extra command straight to the plugin's execute method, unfiltered.
        Method m = executeMethod;
        Object ret = ReflectUtils.invokeMethod(Object.class, plugin, m, new Object[]{cmdID, arg1, arg2, obj});
        return ret;
    }

}
