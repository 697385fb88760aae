/*
 * Mutable set of public fields shared during binding: position, parent view, sync manager, host,
 * context, view model and current xpath. Constructors fill only host, context and parent; the
 * other fields stay null until assigned.
 */
package com.taobao.message.zhouyi.databinding.support;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.SyncManager;

public class BindContext {
    public PositionHolder position;
    public ViewGroup parentView;
    public SyncManager syncManager;
    public Object viewHost;
    public Context context;
    public IViewModel iViewModel;
    public String currentXpath;

    /**
     * The Activity serves as both the view host and the context.
     */
    public BindContext(Activity activity) {
        this.viewHost = activity;
        this.context = activity;
    }

    public BindContext(Object viewHost, Context context) {
        this(viewHost, context, null);
    }

    public BindContext(Object viewHost, Context context, ViewGroup parent) {
        this.viewHost = viewHost;
        this.context = context;
        this.parentView = parent;
    }

}
