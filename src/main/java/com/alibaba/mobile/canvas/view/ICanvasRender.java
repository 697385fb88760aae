package com.alibaba.mobile.canvas.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.Map;

/**
 * Canvas渲染：提供了在渲染线程中提交绘制任务，以及向调用方回调绘制结果的接口
 */
public interface ICanvasRender {

    /**
     * 添加渲染任务
     */
    void postRenderTask(Runnable task);

    /**
     * 延时添加渲染任务
     */
    void postRenderTaskDelayed(Runnable task, long delayMillis);

    /**
     * 取消渲染任务
     */
    void cancelRenderTask(Runnable r);

    /**
     * 销毁
     */
    void destroy();

    /**
     * 执行渲染任务
     */
    void runRenderTask(Runnable r);

    /**
     * Set Canvas dimension.
     */
    void setCanvasDimension(int width, int height);

    /**
     * Set Canvas width
     */
    void setCanvasWidth(int width);

    /**
     * Set Canvas Height
     */
    void setCanvasHeight(int height);

    /**
     * 在Canvas真正初始化之前渲染的PlaceHolder
     */
    void setPlaceHolder(ImageView imageView);

    /**
     * 执行命令并交换缓冲
     *
     * @param commands 待执行的绘制命令
     */
    void execCanvasStringCommandAndSwap(String commands);

    /**
     * 执行命令并交换缓冲
     *
     * @param commands 待执行的绘制命令
     * @param callback 绘制任务执行结束后回调
     */
    void execCanvasStringCommandAndSwap(String commands, CanvasDrawFrameCallback callback);

    /**
     * @param commands 待执行的绘制命令
     * @param callback 绘制任务执行结束后回调
     */
    void execCanvasStringCommand(String commands, boolean enqueue, CanvasDrawFrameCallback callback);

    /**
     * 执行一帧绘制
     *
     * @param commands 待执行的绘制命令
     * @param callback 一帧绘制完成的结果通过callback返回
     */
    void drawFrame(String commands, CanvasDrawFrameCallback callback);

    /**
     * 执行一帧绘制
     *
     * @param commands 待执行的绘制命令
     */
    void execCanvasCommandAndSwap(Map<String, Object> commands);

    /**
     * 初始化Canvas
     */
    void initCanvas();

    /**
     * 初始化Canvas
     *
     * @param params 用于Native侧的一些初始化参数
     */
    void initCanvas(Map<String, Object> params);

    /**
     * 绑定多张图片
     *
     * @param finishedBitmaps 图片Url到Bitmap的映射
     */
    void bindImages(Map<String, Bitmap> finishedBitmaps);

    /**
     * 绑定单张图片
     *
     * @param src    需要绑定的图片Url
     * @param bitmap 需要绑定的图片
     */
    void bindImage(String src, Bitmap bitmap);

    /**
     * 预加载多张图片
     */
    void preloadImages(Map<String, Bitmap> finishedBitmaps);

    /**
     * Receives the native events forwarded through CanvasRenderListener.nDispatchNativeEvent.
     */
    void setRenderListener(CanvasRenderListener renderListener);
}
