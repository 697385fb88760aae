// Stand-in for the UC SDK's plug-in media player API: a third-party factory of players and controllers.
package com.uc.webview.export.media;

import android.content.Context;

public interface MediaPlayerFactory {
    boolean valid();

    String playerName();

    void init(Context context, Settings settings, String coreVersion);

    MediaPlayer create(int type, Context context, String appName, boolean supportLive, boolean onlySelf, String coreVersion);

    MediaController createMediaController(int type, Context context);
}
