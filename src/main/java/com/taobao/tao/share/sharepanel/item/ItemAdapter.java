/*
 * Base for one kind of panel cell: subclasses build the view in createView and fill it for one
 * component and position in bindData, using the context given at construction.
 */
package com.taobao.tao.share.sharepanel.item;

import android.content.Context;
import android.view.View;

import com.taobao.share.common.component.ShareComponent;

/**
 * 面板列表里一种格子的视图: createView 建视图, bindData 绑定一个组件
 */
public abstract class ItemAdapter<T extends ShareComponent> {

    protected Context mContext;

    public ItemAdapter(Context context) {
        mContext = context;
    }

    public abstract View createView();

    public abstract void bindData(T data, int position);
}
