/*
 * A FrameLayout that stacks a hidden placeholder image under a renderer view and forwards each
 * ICanvasRender call to that renderer. During construction onCreate adds the placeholder, asks
 * createCanvasRender for a renderer and attaches it through setCanvasView, which also hands the
 * renderer the placeholder. Subclasses may override createCanvasRender to supply another renderer
 * and afterInitCanvas to run code after either initCanvas variant. getCanvasView casts the
 * renderer to CanvasNativeView, so setCanvasView requires a renderer of that type.
 */
package com.alibaba.mobile.canvas.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.gcanvas.view.GCanvasObject;

import java.util.Map;

/**
 * 默认画布视图容器，支持占位图
 * <p>
 */
public class CanvasContainerView extends FrameLayout implements ICanvasRender {

    /**
     * Set only by setCanvasView, which accepts only renderers that are Views.
     */
    private ICanvasRender canvasRender;
    private ImageView placeHolder;
    /**
     * Same object as canvasRender, kept with its concrete type for getCanvasObject,
     * getSurfaceTexture and setRenderListener.
     */
    private CanvasNativeView canvasView;

    public CanvasContainerView(Context context) {
        this(context, null);
    }

    public CanvasContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Runs from the constructor, so an overriding createCanvasRender runs before the
        // subclass's own field initializers.
        onCreate();
    }

    @Override
    public void bindImage(String name, Bitmap image) {
        this.canvasRender.bindImage(name, image);
    }

    @Override
    public void bindImages(Map<String, Bitmap> imageMap) {
        this.canvasRender.bindImages(imageMap);
    }

    @Override
    public void cancelRenderTask(Runnable task) {
        this.canvasRender.cancelRenderTask(task);
    }

    /**
     * 创建画布渲染器
     *
     * @return 返回渲染器
     */
    protected ICanvasRender createCanvasRender() {
        // Default renderer; it is both a View and an ICanvasRender, as setCanvasView needs.
        return new CanvasNativeView(getContext());
    }

    @Override
    public void destroy() {
        this.canvasRender.destroy();
    }

    @Override
    public void drawFrame(String scriptData, CanvasDrawFrameCallback callback) {
        this.canvasRender.drawFrame(scriptData, callback);
    }

    @Override
    public void execCanvasCommandAndSwap(Map<String, Object> commands) {
        this.canvasRender.execCanvasCommandAndSwap(commands);
    }

    @Override
    public void execCanvasStringCommand(String commands, boolean subUpdate, CanvasDrawFrameCallback callback) {
        this.canvasRender.execCanvasStringCommand(commands, subUpdate, callback);
    }

    @Override
    public void execCanvasStringCommandAndSwap(String commands) {
        this.canvasRender.execCanvasStringCommandAndSwap(commands);
    }

    @Override
    public void execCanvasStringCommandAndSwap(String commands, CanvasDrawFrameCallback callback) {
        this.canvasRender.execCanvasStringCommandAndSwap(commands, callback);
    }

    /**
     * 获取画布对象
     *
     * @return 画布对象{@link GCanvasObject}
     */
    public GCanvasObject getCanvasObject() {
        return canvasView.getCanvasObject();
    }

    public CanvasNativeView getCanvasView() {
        return (CanvasNativeView) this.canvasRender;
    }

    public SurfaceTexture getSurfaceTexture() {
        return this.canvasView.getSurfaceTexture();
    }

    @Override
    public void initCanvas() {
        this.canvasRender.initCanvas();

        // Runs only after the renderer's initCanvas has returned.
        afterInitCanvas();
    }

    @Override
    public void initCanvas(Map<String, Object> params) {
        this.canvasRender.initCanvas(params);

        afterInitCanvas();
    }

    @Override
    public void postRenderTask(Runnable runnable) {
        this.canvasRender.postRenderTask(runnable);
    }

    @Override
    public void postRenderTaskDelayed(Runnable runnable, long delayMillis) {
        this.canvasRender.postRenderTaskDelayed(runnable, delayMillis);
    }

    @Override
    public void preloadImages(Map<String, Bitmap> imageMap) {
        this.canvasRender.preloadImages(imageMap);
    }

    @Override
    public void runRenderTask(Runnable runnable) {
        this.canvasRender.runRenderTask(runnable);
    }

    @Override
    public void setCanvasDimension(int width, int height) {
        this.canvasRender.setCanvasDimension(width, height);
    }

    @Override
    public void setCanvasHeight(int height) {
        this.canvasRender.setCanvasHeight(height);
    }

    protected void setCanvasView(ICanvasRender renderer) {
        if (renderer instanceof View) {
            // The placeholder is child 0, so more than one child means a renderer is already
            // attached and a second call adds nothing.
            if (getChildCount() > 1) {
                return;
            }
            
            View renderView = (View) renderer;
            // Added after the placeholder, so the renderer is drawn on top of it.
            addView(renderView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            
            // The renderer receives the placeholder made in onCreate, which starts hidden.
            renderer.setPlaceHolder(this.placeHolder);
            this.canvasRender = renderer;
            // The cast in getCanvasView throws here if the renderer is not a CanvasNativeView.
            this.canvasView = getCanvasView();
        }
    }

    @Override
    public void setCanvasWidth(int width) {
        this.canvasRender.setCanvasWidth(width);
    }

    @Override
    public void setPlaceHolder(ImageView view) {
        // Passes the view to the renderer; the container's own placeholder field is left as it is.
        this.canvasRender.setPlaceHolder(view);
    }

    @Override
    public void setRenderListener(CanvasRenderListener listener) {
        // Goes through the typed canvasView, so it needs the renderer to be a CanvasNativeView.
        this.canvasView.setRenderListener(listener);
    }

    /**
     * 初始化完成后回调
     */
    protected void afterInitCanvas() {
    }

    private void onCreate() {
        this.placeHolder = new ImageView(getContext());
        // GONE so it takes no layout space until made visible.
        this.placeHolder.setVisibility(GONE);
        addView(this.placeHolder, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ICanvasRender renderer = createCanvasRender();
        setCanvasView(renderer);
    }
}
