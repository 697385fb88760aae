/*
 * Hands each NativeX item to the component render registered for the item type in its template's
 * field a. Every method looks up the component in the same way and calls it. When no component is
 * found, views fall back to Space, keys and render objects to "unknow", and binding and recycling
 * do nothing.
 */
package com.taobao.android.dxcontainer.render;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dxcontainer.DXContainerAppMonitor;
import com.taobao.android.dxcontainer.DXContainerEngine;
import com.taobao.android.dxcontainer.DXContainerModel;

public class NativeXRender extends IDXContainerRender {
    
    private DXContainerNativeComponentRenderManager componentRenderManager;
    
    public NativeXRender(DXContainerEngine engine, DXContainerNativeComponentRenderManager nativeComponentRenderManager){
        super(engine);
        this.componentRenderManager = nativeComponentRenderManager;
    }
    
    @Override
    public View createView(ViewGroup parent, String renderName, Object rb){
        // The component is chosen from the render object's template, not the model, so the view
        // matches the cached view type.
        if(rb instanceof DXTemplateItem){
            DXTemplateItem templateItem = (DXTemplateItem) rb;
            String itemType = templateItem.a;
            IDXContainerComponentRender componentRender = componentRenderManager.getComponentRender(itemType);
            if(componentRender != null){
                return  componentRender.createView(parent, renderName, rb);
            }
        }
        
        return new Space(parent.getContext());
    }
    
    @Override
    public String getViewTypeId(DXContainerModel model){
        DXTemplateItem templateItem = model.getTemplateItem();
        // A missing template is reported and gives null, while a missing component is reported and
        // gives "unknow".
        if (templateItem == null) {
            DXContainerAppMonitor.reportError(engine.getDinamicXEngine().a(), model, "DXContainer_EngineRender", 3012, "nx get view type id model or template is null");
            return null;
        }
        
        String itemType = templateItem.a;
        IDXContainerComponentRender componentRender = componentRenderManager.getComponentRender(itemType);
        if(componentRender != null){
            return  componentRender.getViewTypeId(model);
        }else{
            DXContainerAppMonitor.reportError(engine.getDinamicXEngine().a(), model, "DXContainer_EngineRender", 3013, "get_view_type_id_component_null");
        }
        
        return "unknow";
    }
    
    @Override
    public DXContainerRenderResult bindView(DXContainerModel model, View convertView, int position){
        
        DXTemplateItem templateItem = model.getTemplateItem();
        
        if(templateItem != null){
            String itemType = templateItem.a;
            IDXContainerComponentRender componentRender = componentRenderManager.getComponentRender(itemType);
            if(componentRender != null){
                componentRender.bindView(model, convertView, position);
            }
        }
        
        return null;
    }
    
    @Override
    public void onViewRecycled(View render, DXContainerModel model, String renderName, String viewTypeKey, Object renderObject) {
        
        // Recycling without a model or template is skipped quietly, with no report.
        if (model == null) {
            return;
        }
        
        DXTemplateItem templateItem = model.getTemplateItem();
    
        if (templateItem == null) {
            return;
        }
        
        String itemType = templateItem.a;
        IDXContainerComponentRender componentRender = componentRenderManager.getComponentRender(itemType);
        if(componentRender != null){
            componentRender.onViewRecycled(render, model, renderName, viewTypeKey, renderObject);
        }
    }
    
    @Override
    public Object createRenderObject(DXContainerModel models){
        
        DXTemplateItem templateItem = models.getTemplateItem();
        
        // When there is no template or no component, the error is reported with the same code and
        // message as a missing template.
        if(templateItem != null){
            String itemType = templateItem.a;
            IDXContainerComponentRender componentRender = componentRenderManager.getComponentRender(itemType);
            if(componentRender != null){
                return componentRender.createRenderObject(models);
            }
        }
    
        DXContainerAppMonitor.reportError(engine.getDinamicXEngine().a(), models, "DXContainer_EngineRender", 3010, "get render object template is null" + models.getId());
        
        return "unknow";
    }
    
    @Override
    public String getRenderObjectKey(Object rb){
        if(rb instanceof DXTemplateItem){
            DXTemplateItem templateItem = (DXTemplateItem) rb;
            String itemType = templateItem.a;
            IDXContainerComponentRender componentRender = componentRenderManager.getComponentRender(itemType);
            if(componentRender != null){
                return componentRender.getRenderObjectKey(rb);
            }
        }
        // A template whose component is missing falls through to the report below and gives
        // "unknow", like any object that is not a template.
        if (rb == null) {
            return null;
        }
        DXContainerAppMonitor.reportError(engine.getDinamicXEngine().a(), null, "DXContainer_EngineRender", 3011, " render object rb not instanceof template" + rb.toString());
        return "unknow";
    }
}
