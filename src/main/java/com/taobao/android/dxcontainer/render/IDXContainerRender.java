/*
 * Base for renders that the view type generator and adapter use by name. Subclasses create and
 * bind views and give a view type id for each model. By default the render object is that id
 * string and its key is the same string, so items are grouped by getViewTypeId.
 */
package com.taobao.android.dxcontainer.render;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.dxcontainer.DXContainerEngine;
import com.taobao.android.dxcontainer.DXContainerModel;

public abstract class IDXContainerRender {
    
    protected DXContainerEngine engine;
    
    public IDXContainerRender(DXContainerEngine engine){
        this.engine = engine;
    }
    
    public abstract View createView(ViewGroup parent, String renderName, Object rb);
    
    public abstract String getViewTypeId(DXContainerModel model);
    
    public abstract DXContainerRenderResult bindView(DXContainerModel model, View convertView, int position);
    
    public void onViewRecycled(View render, DXContainerModel model, String renderName, String viewTypeKey, Object renderObject) {
    }
    
    public Object createRenderObject(DXContainerModel model) {
        // 对于nativex，需要针对 item type 返回具体的 type 对象用于 item type 缓存
        return getViewTypeId(model);
    }
    
    public String getRenderObjectKey(Object rb) {
        // 1、返回对应的viewTypeId
        // 2、对于nativex，需要先转为 item type、成员变量再转为具体view type
        return (String) rb;
    }
}
