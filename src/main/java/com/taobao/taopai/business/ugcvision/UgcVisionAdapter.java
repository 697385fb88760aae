/*
 * Connects a pooled TimelineDirector, chosen by the params' script, and an EditWorker to a native
 * view over the video and to GL objects built in ExternalRenderer callbacks. attach inserts and
 * sizes the view and binds the worker. onAttach builds the renderer, root view and input media and
 * hands them to the worker, so attach must run first for the worker to get them. Playback time
 * goes to both director and worker, and release returns the director to the pool.
 */
package com.taobao.taopai.business.ugcvision;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.gpuview.base.ImageMedia;
import com.taobao.gpuview.base.gl.GLContext;
import com.taobao.gpuview.view.GLRootView;
import com.taobao.gpuview.view.GLRootViewRenderer;
import com.taobao.gpuview.view.nativeview.NativeView;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.ugcvision.UGCVisionGLContext;
import com.taobao.taopai.ugcvision.UGCVisionGLRootViewRenderer;
import com.taobao.taopai.ugcvision.UGCVisionInputTextureImageMedia;
import com.taobao.taopai.ugcvision.UGCVisionRootView;
import com.taobao.tixel.api.opengl.CommandQueue;
import com.taobao.tixel.api.stage.ExternalRenderer;
import com.taobao.ugcvision.UgcVisionConfig;
import com.taobao.ugcvision.director.DirectorPool;
import com.taobao.ugcvision.director.TimelineDirector;
import com.taobao.ugcvision.widgets.NDecorEditLayout;
import com.taobao.ugcvision.workers.EditWorker;

public class UgcVisionAdapter extends ExternalRenderer {
    private TimelineDirector director;
    private EditWorker editWorker;
    private UGCVisionGLRootViewRenderer renderer;
    private UGCVisionRootView rootView;
    private NativeView nativeView;
    private UGCVisionInputTextureImageMedia inputMedia;
    /**
     * True only with a non-empty script and the feature enabled in UgcVisionConfig.
     */
    public boolean isAvailable(TaopaiParams taopaiParams) {
        return !TextUtils.isEmpty(taopaiParams.ugcVisionScript) && UgcVisionConfig.isEnabled();
    }

    /**
     * The worker is released before the director's scene is reset and returned to the pool under
     * the script key it was taken with; nulling both makes repeat calls and later time updates
     * no-ops.
     */
    public void release(TaopaiParams taopaiParams) {
        if (editWorker != null) {
            editWorker.release();
            editWorker = null;
        }
        if (director != null) {
            director.resetScene();
            DirectorPool.releaseDirector(taopaiParams.ugcVisionScript);
            director = null;
        }
    }

    public void attach(ViewGroup parent, TaopaiParams taopaiParams) {
        Context context = parent.getContext();
        // Inflated without attaching so it can be inserted at index 0, behind existing children;
        // clickable so touches landing on it are consumed by it.
        nativeView = (NativeView) LayoutInflater.from(context).inflate(R.layout.taopai_ugc_native_view, parent, false);
        parent.addView(nativeView, 0);
        nativeView.setClickable(true);
        adjustViewSize(context, taopaiParams);
        NDecorEditLayout decorEditLayout = new NDecorEditLayout(context);
        nativeView.addView(decorEditLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        director = (TimelineDirector) DirectorPool.getDirector(taopaiParams.ugcVisionScript);
        editWorker = new EditWorker(director);
        editWorker.bindView(nativeView);
        director.onReady(201);
    }


    /**
     * Called from onAttach; builds all GL objects on the queue's context and passes them on
     * through onRenderReady.
     */
    private void initRenderer(CommandQueue queue) {
        GLContext glContext = UGCVisionGLContext.create(queue);
        renderer = new UGCVisionGLRootViewRenderer(glContext);
        rootView = new UGCVisionRootView(renderer);
        inputMedia = new UGCVisionInputTextureImageMedia();
        onRenderReady(rootView, renderer, inputMedia);
    }

    /**
     * Forwards the same time to both; before attach or after release the null checks make it a
     * no-op.
     */
    public void onTimeUpdate(long mIntervalTime) {
        if (director != null) {
            director.seek(mIntervalTime);
        }
        if (editWorker != null) {
            editWorker.onTimeUpdate(mIntervalTime);
        }
    }

    public void onRenderReady(GLRootView rootView, GLRootViewRenderer renderer, ImageMedia inputMedia) {
        Log.debug("UGCVISION", "render ready");
        // A null worker means attach has not run yet, and the render objects are not passed on.
        if (editWorker != null) {
            editWorker.onRenderReady(rootView, renderer, inputMedia);
        }
    }


    /**
     * Sets the view to screen width and a height that keeps the video's aspect in integer math,
     * e.g. a 720x1280 video on a 1080-pixel screen gives 1280*1080/720 = 1920. Missing metadata, a
     * zero width or a bad path throws, is caught and logged, and the view keeps its inflated size.
     */
    private void adjustViewSize(Context context, TaopaiParams taopaiParams) {
        try {
            new MediaMetadataRetriever();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(taopaiParams.videoPath);

            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            retriever.release();

            int screenWidth = ScreenUtils.getScreenWidth(context);
            int newWidth = screenWidth;
            int newHeight = Integer.parseInt(h) * newWidth / Integer.parseInt(w);
            ViewGroup.LayoutParams layoutParams = nativeView.getLayoutParams();
            // Fallback for a view that carries no layout params yet.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            layoutParams.width = newWidth;
            layoutParams.height = newHeight;
            nativeView.setLayoutParams(layoutParams);
        } catch (Throwable throwable) {
            Log.error("UgcVisionAdapter", "MediaMetadataRetriever exception ");
        }
    }

    @Override
    public void onAttach(CommandQueue queue) {
        // Base setup runs first, then the render objects are built for this queue.
        super.onAttach(queue);
        initRenderer(queue);
    }

    @Override
    public void onInit() {
        super.onInit();
        rootView.destroy();
        renderer.release();
    }

    @Override
    public void onFrame(int frameCount, long timestamp) {
        // The timestamp is multiplied by 1000 before reaching the renderer, which must already
        // exist.
        renderer.renderFrame(frameCount, timestamp * 1000);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Size changes can arrive before onAttach creates the root view.
        if (rootView != null) {
            rootView.resize(width, height);
        }
    }

}
