/*
 * Gives each playback one stored XPlaybackListener and a fireEvent helper that passes events to
 * it. fireEvent returns the listener's result, or false when no listener is set.
 */
package com.taobao.tao.flexbox.layoutmanager.video.playback;

import com.taobao.tao.flexbox.layoutmanager.video.XPlaybackListener;
import com.taobao.tao.flexbox.layoutmanager.video.event.XEvent;

/**
 * 播放器的抽象基类，负责监听器与事件分发
 */
public abstract class XBasicPlayback  implements IXPlayback {

    XPlaybackListener listener;
    @Override
    public IXPlayback listener(XPlaybackListener l) {
        this.listener = l;
        return this;
    }

    boolean fireEvent(XEvent event){
        if (listener!= null){
            return listener.handle(event);
        }
        return false;
    }
}
