// Stand-in for the UC SDK's plug-in media player API: a third-party controller view and the player control it drives.
package com.uc.webview.export.media;

import android.view.View;

public interface MediaController {
    interface MediaPlayerControl {
        Object execute(String action, int arg1, int arg2, Object arg3);
    }

    View asView();

    void onMessage(String msg, long arg1, long arg2, Object obj);

    void setMediaPlayerControl(MediaPlayerControl control);
}
