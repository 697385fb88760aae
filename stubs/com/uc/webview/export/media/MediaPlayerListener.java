// Stand-in for the UC SDK's plug-in media player API: how a plug-in player reports named events.
package com.uc.webview.export.media;

public interface MediaPlayerListener {
    void onMessage(String msg, int arg1, int arg2, Object obj);
}
