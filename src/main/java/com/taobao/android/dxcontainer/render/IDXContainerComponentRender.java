/*
 * Base for native components that NativeXRender picks by the item type of a model's template.
 * Subclasses create and bind views and supply view type ids; by default the render object is the
 * template item and its key is the template's field a.
 */
package com.taobao.android.dxcontainer.render;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dxcontainer.DXContainerAppMonitor;
import com.taobao.android.dxcontainer.DXContainerEngine;
import com.taobao.android.dxcontainer.DXContainerModel;

public abstract class IDXContainerComponentRender {
    /**
     * Read by the default methods to reach the DinamicX engine for error reports; it is null
     * unless a subclass sets it.
     */
    protected DXContainerEngine engine;

    public abstract View createView(ViewGroup parent, String renderName, Object rb);
  
    public abstract String getViewTypeId(DXContainerModel model);
  
    public abstract DXContainerRenderResult bindView(DXContainerModel model, View convertView, int position);

    public void onViewRecycled(View render, DXContainerModel model, String renderName, String viewTypeKey, Object renderObject) {
    }

    public Object createRenderObject(DXContainerModel model) {
        // 1、对于动态模板，base类实现为直接缓存对应 view type 的 template 即可
        // 2、对于nativex，需要针对 item type 返回具体的 type 对象用于 item type 缓存

        DXTemplateItem templateItem = model.getTemplateItem();

        // Without a template the problem is reported and "unknow" is returned. The key method then
        // reports that string and returns "unknow" too, so all such models share one view type.
        if(templateItem != null){
            return templateItem;
        }

        DXContainerAppMonitor.reportError(engine.getDinamicXEngine().a(), model, "DXContainer_EngineRender", 3010, "get render object template is null" + model.getId());
        return "unknow";
    }

    public String getRenderObjectKey(Object rb) {
        // 1、返回对应的viewTypeId
        // 2、对于nativex，需要先转为 item type、成员变量再转为具体view type
        if(rb instanceof DXTemplateItem){
            DXTemplateItem templateItem = (DXTemplateItem) rb;
            return templateItem.a;
        } else if (rb == null) {
            return null;
        } else {
            DXContainerAppMonitor.reportError(engine.getDinamicXEngine().a(), null, "DXContainer_EngineRender", 3011, " render object rb not instanceof template" + rb.toString());
        }

        return "unknow";
    }
}
