package com.taobao.message.container.ui.component.weex;

import android.content.Context;

import com.taobao.weex.RenderContainer;

/**
 * The render container given to weex pages whose size the component sets (sizeable props).
 */
public class OreoWXRenderContainer extends RenderContainer {

    public OreoWXRenderContainer(Context context) {
        super(context);
    }
}
