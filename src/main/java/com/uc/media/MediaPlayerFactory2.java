/*
 * Plugin contract for a player backend: it reports its name, availability and support, is
 * initialized with settings, then creates players and controllers for a scenario.
 */
package com.uc.media;

import android.content.Context;

public interface MediaPlayerFactory2 {
    String getName2();

    boolean isAvailable();

    boolean isSupported();

    MediaControllerProvider createController(int scenario, Context ctx);

    MediaPlayer createPlayer(int scenario, Context ctx, String referer, boolean privateMode, boolean isLive, String vid);

    void initPlugin(Context ctx, Settings settings, String name);
}
