package com.taobao.tao.share.sharepanel.item;

import android.content.Context;

import com.taobao.share.common.component.ComponentType;

/**
 * 按组件种类的 index 给出格子
 */
public class ItemAdapterFactory {

    /**
     * The contact component index gets a contact cell; every other view type, including unknown
     * ones, gets a channel cell, each wrapped in an ItemViewHolder.
     */
    public static ItemViewHolder create(Context context, int viewType) {
        if (viewType == ComponentType.CONTACT_ITEM.index) {
            return new ItemViewHolder(new ShareContactItemAdapter(context));
        }
        return new ItemViewHolder(new ShareChannelItemAdapter(context));
    }
}
