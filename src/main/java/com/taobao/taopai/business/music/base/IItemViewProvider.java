/*
 * Returns, for a given Context, the binder that fills item views with data of type T.
 */
package com.taobao.taopai.business.music.base;

import android.content.Context;

/**
 * 根据Context得到IItemViewBinder 用于视图绑定
 */
public interface IItemViewProvider<T> {
    IItemViewBinder<T> getItemView(Context viewType);
}
