/*
 * Options passed to a playback's destroy. needCloseUT defaults to false, and each playback uses it
 * to choose how it tears down.
 */
package com.taobao.tao.flexbox.layoutmanager.video.attrs;

public class VideoDestroyAttrs {
    public boolean needCloseUT = false;

    public VideoDestroyAttrs(){}

    public VideoDestroyAttrs(boolean needCloseUT){
        this.needCloseUT=needCloseUT;
    }
}
