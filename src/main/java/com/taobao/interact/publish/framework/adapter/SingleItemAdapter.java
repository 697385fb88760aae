/*
 * Binds a list adapter to one row layout: each row comes from ViewHolder.create, which reuses a
 * recycled row tagged with this layout resource or inflates a new one, so subclasses only bind
 * items.
 */
package com.taobao.interact.publish.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewHolderAdapter whose rows all have one layout.
 */
public abstract class SingleItemAdapter<T> extends ViewHolderAdapter<T> {

    private final int layoutRes;

    public SingleItemAdapter(Context context, int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
    }

    @Override
    public ViewHolder onCreateViewHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.create(context, convertView, parent, layoutRes);
    }
}
