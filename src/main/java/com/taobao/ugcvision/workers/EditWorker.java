/*
 * Editing variant of the timeline worker: it builds the base view tree, then fills the transition
 * layer with one full-size media view for the given image media. It also overrides the base
 * video-playback and seek hooks.
 */
package com.taobao.ugcvision.workers;

import android.widget.FrameLayout;

import com.taobao.gpuview.base.ImageMedia;
import com.taobao.gpuview.view.GLRootView;
import com.taobao.gpuview.view.GLRootViewRenderer;
import com.taobao.gpuview.view.GPUFrameLayout;
import com.taobao.gpuview.view.GPUImageMediaView;
import com.taobao.gpuview.view.VideoView;
import com.taobao.ugcvision.director.TimelineDirector;
import com.taobao.ugcvision.script.models.VideoModel;

public class EditWorker extends UgcWorker {

    public EditWorker(TimelineDirector director) {
        super(director);
    }

    public void showMedia(GLRootView root, GLRootViewRenderer renderer, ImageMedia media) {
        // Must run first, because it creates the transitionView that the media view is added to.
        super.setupViews(root, renderer);
        GPUImageMediaView v = new VideoView();
        // FIT_MAX scaling with MATCH_PARENT sizing makes the media use the whole transition layer.
        v.setScaleType(GPUImageMediaView.ScaleType.FIT_MAX);
        v.setImageMedia(media);

        transitionView.addView(v,
                new GPUFrameLayout.LayoutParameter(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void playVideo(VideoModel data) {
        String log = "play video  " + data.src + "     masker: " + data.maskId;
    }

    @Override
    public void seek(long position) {
        super.seek(position);
        System.currentTimeMillis();
    }
}
