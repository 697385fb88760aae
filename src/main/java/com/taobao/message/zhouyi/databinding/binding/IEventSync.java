/*
 * Attaches a named event to a view, using the given bind context.
 */
package com.taobao.message.zhouyi.databinding.binding;

import android.view.View;

import com.taobao.message.zhouyi.databinding.support.BindContext;

/**
 * IEventSync
 *
 */
public interface IEventSync {
    void bindEvent(View view, String event, BindContext bindContext);
}
