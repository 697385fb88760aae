// Stand-in for the UC SDK's plug-in media player API: the player a third-party factory hands out, driven by named commands.
package com.uc.webview.export.media;

public interface MediaPlayer {
    Object execute(String cmd, int arg1, int arg2, Object obj);

    void setListener(MediaPlayerListener listener);
}
