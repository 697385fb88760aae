/*
 * Wraps a SurfaceView or TextureView in a FrameLayout that sizes the inner view to the video's
 * aspect ratio and turns the inner view's surface lifecycle into SurfaceCallback events. Showing
 * and hiding work by adding and removing the inner view, so a surface can exist only while
 * setVisible(true) is in force and the Android visibility is VISIBLE. Each subclass registers one
 * platform listener when its first callback is added and drops it when the last is removed, and
 * that listener passes each event to every registered callback.
 */
package com.uc.media.impl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uc.media.util.Logger2;

import java.util.HashSet;

/**
 * 用来显示视频画面的容器。
 *
 * <p><b>支持以下类型的容器 <i>Surface</i>：</b>
 *
 * <ul>
 * <li> {@link SurfaceHolder}
 * <li> {@link SurfaceTexture}
 * </ul>
 */
public interface SurfaceProvider {
    /**
     * 添加一个 <i>Surface</i> 生命周期回调。
     */
    void addCallback2(SurfaceCallback callback);

    /**
     * 获取视图对象。
     *
     * <p>实则为获取当前类本身（该类正是个 {@link View}）。
     */
    View getView();

    /**
     * 删除一个 <i>Surface</i> 生命周期回调。
     */
    void removeCallback2(SurfaceCallback callback);

    /**
     * 刷新视图。
     */
    void refresh();

    /**
     * 设置视频尺寸，便于确定视频内容渲染区域（等比例缩放）。
     *
     * <p>该值与 {@link #setVisible(boolean) 是否显示} 的设定无关。
     *
     * @param width  像素为单位的视频画面宽度
     * @param height 像素为单位的视频画面高度
     */
    void setVideoSize(int width, int height);

    /**
     * 设置是否显示。
     *
     * <p><b>注意 </b>
     * 设置为「显示」状态后，才开始创建 <i>Surface</i> ，于是产生生命周期回调事件；设置为「不显示」状
     * 态后，<i>Surface</i> 将被销毁，同时触发生命周期回调。
     */
    void setVisible(boolean visible);

    /**
     * 用来获取或监听绑定的 <i>Surface</i>。
     */
    interface SurfaceCallback {
        /**
         * 获取 <i>Surface</i> 通知。
         */
        void onSurfaceCreated(Surface surface);

        /**
         * <i>Surface</i> 将被销毁的通知。
         */
        void onSurfaceDestroyed();
    }

    /**
     * Holds the shared sizing and visibility logic; subclasses supply the inner view and the
     * platform listener. The visible flag starts false, so until setVisible(true) is called any
     * setVisibility call resolves to GONE and detaches the inner view, even though the constructor
     * attached it.
     */
    abstract class BaseSurfaceProvider
            extends FrameLayout
            implements SurfaceProvider {
        /**
         * Zero until setVideoSize receives a positive size; while either is zero updateLayout
         * shrinks the inner view to 2x2 pixels.
         */
        protected int videoWidth;
        protected int videoHeight;
        protected View view;

        /**
         * A set, so adding the same callback twice registers it once, and subclasses can detect
         * the first add and the last removal from its size.
         */
        protected HashSet<SurfaceCallback> callbacks = new HashSet<>();
        private boolean visible;

        public BaseSurfaceProvider(Context context, View view) {
            super(context);
            Logger2.debug("ucmedia.SurfaceProvider", "create " + view);

            this.view = view;
            addView(this.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }

        @Override
        public void addCallback2(final SurfaceCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback2(final SurfaceCallback callback) {
            callbacks.remove(callback);
        }

        /**
         * Does nothing until the inner view is attached to a window; onSizeChanged and
         * setVisibility call it again once real sizes exist.
         */
        private void updateLayout() {
            if (view == null || view.getWindowToken() == null)
                return;

            final LayoutParams layout = (LayoutParams) view.getLayoutParams();
            if (videoWidth > 0 && videoHeight > 0) {
                final int width = getWidth(), height = getHeight();
                final float providerRatio = (float) width / (float) height
                        , videoRatio = (float) videoWidth / (float) videoHeight;

                layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layout.height = ViewGroup.LayoutParams.MATCH_PARENT;
                // Ratios within 0.2 of each other keep both sides MATCH_PARENT, so the picture is
                // stretched slightly to fill. Otherwise one side is cut: a 1080x1920 container
                // (0.5625) showing 1920x1080 video (about 1.778) keeps full width and gets height
                // 1080 / 1.778 = 607, centred by the gravity set when the view was added.
                if (Math.abs(providerRatio - videoRatio) > 0.2)
                    // 宽高比相差较大时，按视频宽高比缩小一边
                    if (providerRatio > videoRatio)
                        layout.width = (int) ((float) height * videoRatio);
                    else
                        layout.height = (int) ((float) width / videoRatio);
            } else {
                // With no video size yet the inner view stays in the layout, but only 2x2 pixels
                // in size.
                layout.width = 2;
                layout.height = 2;
            }

            // Posted rather than called inline because this can run inside onSizeChanged during a
            // layout pass; the token is checked again since the view may be detached before the
            // runnable runs.
            post(() -> {
                        if (view.getWindowToken() != null) {
                            view.requestLayout();
                        }
                    }
            );
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldW, int oldH) {
            super.onSizeChanged(w, h, oldW, oldH);
            updateLayout();
        }

        /**
         * Hiding, or any call while the visible flag is false, removes the inner view, which ends
         * its surface; showing re-adds it and recomputes the layout.
         */
        @Override
        public void setVisibility(int visibility) {
            super.setVisibility(visible ? visibility : GONE);

            if (view == null)
                return;

            if (visible && visibility == VISIBLE) {
                if (view.getParent() == null) {
                    addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
                    updateLayout();
                }
            } else if (view.getParent() != null)
                removeView(view);
        }

        @Override
        public final void setVideoSize(final int width, final int height) {
            // Non-positive sizes and repeats of the current size are ignored, so the layout is
            // only recomputed on a real change.
            if (width > 0 && height > 0 && (width != videoWidth || height != videoHeight)) {
                videoWidth = width;
                videoHeight = height;
                updateLayout();
            }
        }

        @Override
        public final void refresh() {
            // Removing and re-adding the inner view destroys and recreates its surface, firing
            // both callbacks; if the visible flag is false both calls end in GONE and nothing is
            // re-added.
            setVisibility(GONE);
            setVisibility(VISIBLE);
        }

        @Override
        public final void setVisible(boolean visible) {
            this.visible = visible;
            setVisibility(visible ? VISIBLE : GONE);
        }

        @Override
        public final View getView() {
            return this;
        }
    }

    /**
     * One HolderCallback on the holder relays surfaceCreated and surfaceDestroyed to every
     * registered callback, passing the holder's surface.
     */
    final class SurfaceViewSurfaceProvider
            extends BaseSurfaceProvider {
        private HolderCallback callback;

        SurfaceViewSurfaceProvider(Context context) {
            super(context, new SurfaceView(context));
            ((SurfaceView) view).getHolder().setFormat(PixelFormat.RGBA_8888);
        }

        @Override
        public final void addCallback2(final SurfaceCallback callback) {
            super.addCallback2(callback);

            // Only the add that takes the set from empty to one entry registers the holder
            // callback, so the holder never gets it twice.
            if (callbacks.size() == 1) {
                if (this.callback == null) {
                    this.callback = new HolderCallback();
                }

                ((SurfaceView) view).getHolder().addCallback(this.callback);
            }
        }

        @Override
        public final void removeCallback2(final SurfaceCallback callback) {
            super.removeCallback2(callback);
            if (callbacks.isEmpty()) {
                ((SurfaceView) view).getHolder().removeCallback(this.callback);
                this.callback = null;
            }
        }

        final class HolderCallback implements SurfaceHolder.Callback {
            @Override
            public final void surfaceCreated(final SurfaceHolder holder) {
                for (final SurfaceCallback callback : callbacks)
                    callback.onSurfaceCreated(holder.getSurface());
            }

            @Override
            public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width,
                                             final int height) {
                for (final SurfaceCallback callback : callbacks)
                    holder.getSurface();
            }

            @Override
            public final void surfaceDestroyed(final SurfaceHolder holder) {
                for (final SurfaceCallback callback : callbacks)
                    callback.onSurfaceDestroyed();
            }
        }
    }


    /**
     * The listener wraps each SurfaceTexture in a Surface that this class owns and releases when
     * the texture goes away.
     */
    final class TextureViewSurfaceProvider
            extends BaseSurfaceProvider {
        TextureListener textureListener;
        Surface surface;

        TextureViewSurfaceProvider(Context context) {
            super(context, new TextureView(context));
        }

        @Override
        public final void addCallback2(final SurfaceCallback callback) {
            super.addCallback2(callback);

            if (callbacks.size() == 1) {
                if (textureListener == null) textureListener = new TextureListener();
                ((TextureView) view).setSurfaceTextureListener(textureListener);
            }
        }

        @Override
        public final void removeCallback2(final SurfaceCallback callback) {
            super.removeCallback2(callback);
            if (callbacks.isEmpty()) {
                ((TextureView) view).setSurfaceTextureListener(null);
                textureListener = null;
            }
        }

        final class TextureListener implements TextureView.SurfaceTextureListener {

            @Override
            public final void onSurfaceTextureAvailable(final SurfaceTexture st, final int width, final int height) {
                // A new Surface is made for each available texture and handed to every callback.
                surface = new Surface(st);

                for (final SurfaceCallback callback : callbacks)
                    callback.onSurfaceCreated(surface);
            }

            @Override
            public final void onSurfaceTextureSizeChanged(final SurfaceTexture st, final int width, final int height) {
                for (final SurfaceCallback callback : callbacks) {
                }
            }

            @Override
            public final boolean onSurfaceTextureDestroyed(final SurfaceTexture st) {
                // Callbacks are told first, while the Surface is still valid, and only then is it
                // released.
                for (final SurfaceCallback callback : callbacks)
                    callback.onSurfaceDestroyed();

                if (surface != null)
                    surface.release();
                surface = null;
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public final void onSurfaceTextureUpdated(final SurfaceTexture st) {
            }
        }
    }
}
