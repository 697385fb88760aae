package com.taobao.taopai.business.record.recordline;

import android.graphics.drawable.Drawable;

/**
 * Data source for TPSegmentedDrawable. The count, the drawables and the float properties are read
 * again on every draw.
 */
public interface TPChartAdapter {
    /**
     * @return 图表项数量
     */
    int getCount();

    /**
     * @param index
     * @return 对应哪个序号的图表项
     */
    Drawable getDrawable(int index);

    /**
     * 属性获取
     * 
     * @param id
     *            属性Id
     * @return 属性值
     */
    float getFloat(int id);

    /**
     * 属性获取
     * 
     * @param index
     *            第几个图表项
     * @param id
     *            属性Id
     * @return 属性值
     */
    float getFloat(int index, int id);

    /**
     * 对TPChartAdapter的属性获取方法简单提供默认实现
     *
     */
    public static abstract class Stub implements TPChartAdapter {

        @Override
        public float getFloat(int id) {
            throw new UnsupportedOperationException();
        }

        @Override
        public float getFloat(int index, int id) {
            throw new UnsupportedOperationException();
        }

    }
}
