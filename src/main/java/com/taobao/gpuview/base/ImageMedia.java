/*
 * Base for an image source backed by a GL texture that tells registered observers when it becomes
 * available or is updated. Subclasses report availability and the texture, and call
 * notifyAvailable or notifyUpdated when these change. The 4x4 matrix and the size are created once
 * and handed out by reference, so callers and subclasses share the same instances.
 */
package com.taobao.gpuview.base;

import com.taobao.gpuview.base.gl.texture.GLTexture;

import java.util.HashSet;

public abstract class ImageMedia {
    public interface IImageMediaObserver {
        /**
         * @param imageMedia 图像媒体对象
         */
        void onImageMediaAvailable(ImageMedia imageMedia);

        /**
         * @param imageMedia 图像媒体对象
         * @param sizeChanged 大小是否改变
         */
        void onImageMediaUpdated(ImageMedia imageMedia, boolean sizeChanged);

        /**
         * @param imageMedia 图像媒体对象
         */
        void onImageMediaDestroyed(ImageMedia imageMedia);
    }

    /**
     * A hash set, so adding the same observer twice keeps one entry and notification order is not
     * defined.
     */
    private final HashSet<IImageMediaObserver> observers;
    protected final float[] matrix;

    /**
     * 构造函数
     */
    public ImageMedia() {
        matrix = new float[16];
        size = new Size<>(0, 0);
        observers = new HashSet<>();
    }

    /**
     * 添加图像媒体观察者
     * @param observer 媒体对象观察者
     */
    public final void addObserver(IImageMediaObserver observer) {
        observers.add(observer);
        // An observer added after the media is already available gets the available callback at
        // once, so it does not miss a notification that has already fired.
        if (isAvailable()) {
            observer.onImageMediaAvailable(this);
        }
    }

    /**
     * 移除图像媒体观察者
     * @param observer 媒体对象观察者
     */
    public final void removeObserver(IImageMediaObserver observer) {
        observers.remove(observer);
    }

    /**
     * @return 是否可用
     */
    public abstract boolean isAvailable();

    /**
     * @return 图像的纹理属性
     */
    public abstract GLTexture getTexture();

    /**
     * @return matrix 返回的 4X4 矩阵对象
     */
    public final float[] getMatrix() {
        return matrix;
    }

    protected final void notifyAvailable() {
        for (IImageMediaObserver observer : observers) {
            observer.onImageMediaAvailable(this);
        }
    }

    protected final void notifyUpdated(boolean sizeChanged) {
        for (IImageMediaObserver observer : observers) {
            observer.onImageMediaUpdated(this, sizeChanged);
        }
    }

    private final Size<Integer> size;

    /**
     * @return 返回的大小
     */
    public final Size<Integer> getSize() {
        return size;
    }
}
