// Stand-in for the WangXin inflater SDK's builder of dynamic (template) inflaters for a context.
package com.taobao.wangxin.inflater.dynamic;

import android.content.Context;

import com.taobao.wangxin.inflater.data.adapter.IActionHandler;
import com.taobao.wangxin.inflater.data.adapter.IImageLoader;

/**
 * build() passes only the context to a new DynamicInflater; the image loader and action handler
 * stay unused.
 */
public class DynamicInflaterBuilder {
    private final Context context;

    public DynamicInflaterBuilder(Context context) {
        this.context = context;
    }

    private IImageLoader imageLoader;
    private IActionHandler actionHandler;

    public DynamicInflaterBuilder setImageLoader(IImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public DynamicInflaterBuilder setActionHandler(IActionHandler actionHandler) {
        this.actionHandler = actionHandler;
        return this;
    }

    public DynamicInflater build() {
        return new DynamicInflater(context);
    }
}
