// Stand-in for the avplayer video SDK: the events a player reports.
package com.taobao.avplayer;

public interface IDWVideoLifecycleListener {
    void onVideoStart();

    void onVideoInfo(Object player, int what, int extra);

    void onVideoPlay();

    void onVideoPause(boolean fromUser);

    void onVideoSeekTo(int position);

    void onVideoComplete();

    void onVideoPrepared(Object player);

    void onVideoError(Object player, int what, int extra);

    void onVideoNormalScreen();

    void onVideoFullScreen();

    void onVideoClose();

    void onVideoProgressChanged(int position, int bufferPercent, int duration);
}
