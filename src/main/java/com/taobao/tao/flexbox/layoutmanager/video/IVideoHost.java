package com.taobao.tao.flexbox.layoutmanager.video;

import android.view.View;

/**
 * The component or resolver that shows a video: VideoManager puts the player's view into it and
 * asks it whether the video has left the screen.
 */
public interface IVideoHost {
    void onAttachView(View playerView);

    void onDettachView(View playerView);

    boolean shouldStop(Object model);

    boolean click(Object rawPosition);

    View getVideoView();
}
