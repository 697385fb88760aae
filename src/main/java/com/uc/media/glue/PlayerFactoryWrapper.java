/*
 * Fronts a plugin MediaPlayerFactory for the framework. initPlugin passes the framework settings
 * through a SettingsAdapter. createPlayer and createController wrap whatever the plugin returns in
 * PlayerAdapter or ControllerWrapper, and a null from the plugin is returned as null. The name and
 * support queries check for a null factory, catch any Throwable and fall back to fixed answers.
 * isAvailable, initPlugin and the create methods call the factory directly.
 */
package com.uc.media.glue;

import android.content.Context;
import android.text.TextUtils;

import com.uc.media.MediaPlayer;
import com.uc.media.MediaPlayerFactory2;
import com.uc.media.MediaControllerProvider;
import com.uc.media.Settings;
import com.uc.media.util.ReflectUtils;
import com.uc.webview.export.media.MediaController;
import com.uc.webview.export.media.MediaPlayerFactory;

/**
 * Adapts a third-party {@link MediaPlayerFactory} to the
 * {@link MediaPlayerFactory2} interface.
 *
 * @see ControllerWrapper
 * @see PlayerAdapter
 */
public final class PlayerFactoryWrapper implements MediaPlayerFactory2 {
    private MediaPlayerFactory factory;

    /**
     * Constructor
     *
     * @param factory which is adapted.
     */
    public PlayerFactoryWrapper(MediaPlayerFactory factory) {
        this.factory = factory;
    }

    @Override
    public final boolean isAvailable() {
        return factory.valid();
    }

    @Override
    /**
     * Get name to identify this player
     *
     * @return player's name
     */
    public final String getName2() {
        String name = null;

        if (factory != null) {
            try {
                name = factory.playerName();
            } catch (Throwable e) {
                // Fall back to the default name
            }
        }

        // A null or empty name gives the fixed default, including a name left null because
        // playerName threw.
        return (TextUtils.isEmpty(name) ? "ThirdMediaPlayer" : name);
    }

    @Override
    public final boolean isSupported() {
        if (factory != null) {
            try {
                // Resolved through ReflectUtils by method name with no arguments. Anything thrown,
                // including the NullPointerException from unboxing a null result, lands in the
                // catch, and the answer is false.
                return ReflectUtils.callMethod(boolean.class,
                        factory, "mediaControllerOnlyForSelfPlayer", new Object[0]).booleanValue();
            } catch (Throwable e) {
                // Ignore the exception
            }
        }

        return false;
    }

    @Override
    public final String toString() {
        return "" + factory;
    }

    @Override
    public final void initPlugin(
            Context context, Settings s, String coreVersion) {
        factory.init(context, new SettingsAdapter(this, s), coreVersion);
    }

    @Override
    public final MediaPlayer createPlayer(int type, Context context,
            String appName, boolean supportLive,
            boolean onlySelf, String coreVersion) {
        com.uc.webview.export.media.MediaPlayer player =
                factory.create(type, context, appName,
                        supportLive, onlySelf, coreVersion);

        // The same type and supportLive used to create the plugin player are handed to the
        // adapter's superclass constructor.
        return (player != null ? new PlayerAdapter(player, type, supportLive) : null);
    }

    @Override
    public final MediaControllerProvider createController(
            int type, Context context) {
        MediaController controller =
                factory.createMediaController(type, context);

        return (controller != null ? new ControllerWrapper(controller) : null);
    }
}
