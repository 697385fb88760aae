package com.alibaba.triver.basic.picker.library;

import android.view.View;

/**
 * 这是一个关键类：
 * 决定了 "显示多少个Item？" "线颜色" "选中项偏移量"  等
 */
public interface IPickerViewOperation {
    /**
     * @return 可见的Item总数
     */
    int getVisibleItemNumber();

    /**
     * 选中item偏移量
     * 值为负数时，偏上
     * 值为正数时，偏下
     * 值为0时，正中间
     *
     * @return 偏移量
     */
    int getSelectedItemOffset();

    /**
     * 获取 选中项的两条线的色值
     *
     * @return 色值
     */
    int getLineColor();

    /**
     * 更新视图
     *
     * @param view       视图
     * @param isSelected 是否选中
     */
    void updateView(View view, boolean isSelected);
}
