package com.taobao.taopai.business.music.base;

/**
 * 视图与数据绑定接口 带参
 * @param <T>
 */
public interface IItemViewBinder<T> {
    /**
     * position is the adapter index the data belongs to.
     */
    void bindData(int position, T data);
}
