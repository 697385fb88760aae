/*
 * Host factory that builds a layer view for a type string such as webview or weex.
 */
package com.alibaba.poplayer.norm;

import android.content.Context;

import com.alibaba.poplayer.factory.view.base.PopLayerBaseView;

public interface IPopLayerViewFactoryAdapter {
    PopLayerBaseView generatePopLayerViewByType(Context context, String type);
}
