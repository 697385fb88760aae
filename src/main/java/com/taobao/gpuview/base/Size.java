package com.taobao.gpuview.base;

/**
 * 宽高: a mutable pair, so a holder can hand out one live object and update it in place.
 */
public class Size<T extends Number> {
    public static final Size<Integer> EMPTY = new Size<>(0, 0);

    public T width;
    public T height;

    public Size(T width, T height) {
        this.width = width;
        this.height = height;
    }

    public boolean sameAs(Size<? extends Number> other) {
        return other != null && width.equals(other.width) && height.equals(other.height);
    }

    /**
     * Width over height; 0 when the height is 0.
     */
    public float getRatio() {
        float h = height.floatValue();
        return h == 0 ? 0 : width.floatValue() / h;
    }
}
