package com.taobao.tao.flexbox.layoutmanager.video.playback;

import android.content.Context;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.video.XPlaybackListener;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoAttrs;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoDestroyAttrs;

/**
 * XPLayback abstract
 */
public interface IXPlayback {
    /**
     * Implementations are held as shared static instances, so one object serves every caller.
     * listener() returns the playback for chaining. LivePlayback ignores seek and always reports
     * position 0.
     */
    void preload();
    /**
     *
     * @param context
     * @param width, 可用于初始化播放的宽度
     * @param height, 可用于初始化播放的高度
     * @param videoAttrs
     */
    void init(Context context, int width, int height, VideoAttrs videoAttrs);
    //开始播放
    void play(View from);
    //适用于需要对当前对象，做销毁
    void destroy(VideoDestroyAttrs videoDestroyAttrs, View from);
    //当前播放的进度
    int position();
    //调整进度
    void seek(int pos);
    //获取底层视频view
    View videoView();
    //设置视频view的背景色
    void setVideoBackgroundColor(int color);

    //当前是否在播放
    boolean playing();
    //当前是否在暂停状态
    boolean paused();

    //监听器
    IXPlayback listener(XPlaybackListener listener);
}
