package com.alibaba.triver.basic.picker.library;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Supplies the item layout and binds data of type T into each picker row.
 */
public interface IViewProvider<T> {
    /**
     * @return 私有化 Item 的布局{@link LayoutRes}
     */
    @LayoutRes
    int resLayout();

    /**
     * 设置更新数据
     * @param view
     * @param data
     */
    void onBindView(@NonNull View view, @Nullable T data);

    /**
     * @param itemView 视图
     * @param isCenterItem 是否选中最中间的Item
     * 可用于选中高亮显示
     */
    void updateView(@NonNull View itemView, boolean isCenterItem);
}
