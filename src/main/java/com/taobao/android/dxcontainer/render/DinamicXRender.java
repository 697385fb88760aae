/*
 * Renders container items through the DinamicX engine, with the template item as the render object
 * and view type key. createView asks the engine for a view from the template and can wrap it in a
 * DXContainerRootView. bindView finds the DXRootView inside a recycled view and renders the
 * model's data into it, with a user context that points back to the engine and the model. Engine
 * errors and exceptions are reported to DXContainerAppMonitor, not thrown to the adapter.
 */
package com.taobao.android.dxcontainer.render;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXError;
import com.taobao.android.dinamicx.DXRenderOptions;
import com.taobao.android.dinamicx.DXResult;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.android.dxcontainer.DXContainerAppMonitor;
import com.taobao.android.dxcontainer.DXContainerEngine;
import com.taobao.android.dxcontainer.DXContainerError;
import com.taobao.android.dxcontainer.DXContainerGlobalCenter;
import com.taobao.android.dxcontainer.DXContainerModel;
import com.taobao.android.dxcontainer.DXContainerRootView;
import com.taobao.android.dxcontainer.DXContainerUserContext;
import com.taobao.android.dxcontainer.utils.DXContainerExceptionUtil;

import java.lang.ref.WeakReference;

/**
 * 使用 DinamicX 引擎渲染
 */
public class DinamicXRender extends IDXContainerRender {
    
    private DinamicXEngine dxEngine;
    
    // 渲染完成后是否需要 wrap 到一个 base 容器中
    private boolean wrapInRoot = false;
    
    public DinamicXRender(DXContainerEngine engine, DinamicXEngine dinamicXEngine, boolean wrapInRoot){
        super(engine);
        this.dxEngine = dinamicXEngine;
        this.wrapInRoot = wrapInRoot;
    }
    
    @Override
    public View createView(ViewGroup parent, String layoutName, Object rb){
        // The engine call is given the parent's context and the template item, and its field a is
        // the view; rb must be a DXTemplateItem or the cast throws.
        View dxView = this.dxEngine.a(parent.getContext(), (DXTemplateItem) rb).a;
        if (wrapInRoot) {
            if(dxView != null){
                DXContainerRootView dxContainerRootView = new DXContainerRootView(parent.getContext());
                dxContainerRootView.addView(dxView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dxView = dxContainerRootView;
            }
        }
    
        // A Space is returned when the engine gives no view, so the adapter never gets null.
        if (dxView == null) {
            dxView = new Space(parent.getContext());
        }
        
        return dxView;
    }
    
    @Override
    public String getViewTypeId(DXContainerModel model){
        // A missing model or template is reported and gives a null key.
        if (model == null || model.getTemplateItem() == null) {
            DXContainerAppMonitor.reportError(dxEngine.a(), model, "DXContainer_EngineRender", 3008, "dx get view type id model or template is null");
            return null;
        }
        return model.getTemplateItem().c();
    }
    
    @Override
    public DXContainerRenderResult bindView(DXContainerModel model, View convertView, int position){
        
        DXRootView dxRootView = null;
    
        // A wrapping root view is unwrapped to its first child, and any view that is neither kind
        // is dropped, so only a DXRootView reaches the render call; otherwise nothing is rendered.
        if(convertView instanceof DXContainerRootView){
            DXContainerRootView animationView = (DXContainerRootView) convertView;
            if (animationView.getChildCount() > 0) {
                convertView = animationView.getChildAt(0);
            } else {
                convertView = null;
            }
        } else if (!(convertView instanceof DXRootView)) {
            convertView = null;
        }
    
        if(convertView instanceof DXRootView){
            dxRootView = (DXRootView) convertView;
        }
        
        if ((dxRootView != null)) {
            renderDinamicXView(model, dxRootView, position);
        }
        return null;
    }
    
    private void renderDinamicXView(DXContainerModel model, DXRootView dxRootView, int position) {
    
        // The user context holds the engine and model through weak references, so it does not keep
        // them alive.
        DXContainerUserContext dxUserContext = new DXContainerUserContext();
        WeakReference<DXContainerModel> strongModel = new WeakReference<>(model);
        WeakReference<DXContainerEngine> strongEngine = new WeakReference<>(engine);
        dxUserContext.a = strongEngine;
        dxUserContext.b = strongModel;
    
        // The width spec is the content view's measured width in exact mode; if the content view
        // has not been measured yet, this is 0.
        final int measuredWidth = engine.getContentView().getMeasuredWidth();
        // 1073741824 即 EXACTLY 模式
        final int widthMeasureSpec = DXWidgetNode.DXMeasureSpec.a(measuredWidth, 1073741824);
        final int heightMeasureSpec = DXScreenTool.a();
        
        JSONObject modelData = model.getData();
        boolean useOldData = false;
        if (modelData != null) {
            // The "useOldStructure" flag in the model data chooses getOldStructureData over the
            // data itself.
            useOldData = modelData.getBooleanValue("useOldStructure");
        }
        
        JSONObject result = useOldData ? model.getOldStructureData() : modelData;
    
        DXRenderOptions renderOption = new DXRenderOptions.Builder()
                .e(widthMeasureSpec)
                .b(heightMeasureSpec)
                .a(dxUserContext)
                .a();
    
        DXResult<DXRootView> dxResult = this.dxEngine.a(dxRootView.getContext(), dxRootView, dxRootView.getDxTemplateItem(), result, position, renderOption);
        
        // A failed render is logged when debug is on and reported, but the method goes on to
        // record the bound template and call the engine with the root view.
        if(dxResult.b()){
            DXError dxError = dxResult.a();
            
            if(DXContainerGlobalCenter.isDebug()) {
                DXContainerAppMonitor.logError(dxError.toString());
            }
            
            DXContainerAppMonitor.reportError(dxEngine.a(), model, "DXContainer_EngineRender", 3005, dxError.toString());
        }
        
        model.setBoundTemplateItem(dxRootView.getDxTemplateItem());
        // Any throwable from this engine call is caught and reported with its stack trace, so
        // binding never fails because of it.
        try {
            dxEngine.a(dxRootView);
        } catch (Throwable t) {
            DXContainerError error = new DXContainerError(this.dxEngine.a());
            DXContainerError.DXContainerErrorInfo errorInfo = new DXContainerError.DXContainerErrorInfo("dxRender_onRootViewAppear", 3006, DXContainerExceptionUtil.getStackTrace(t));
            error.errorInfos.add(errorInfo);
            DXContainerAppMonitor.reportContainerError(error, model);
        }
    }
    
    @Override
    public void onViewRecycled(View render, DXContainerModel dxcModel, String renderName, String viewTypeKey, Object renderObject){
        // A view wrapped in DXContainerRootView is unwrapped to its first child before this
        // engine call.
        super.onViewRecycled(render, dxcModel, renderName, viewTypeKey, renderObject);
    
        try {
            View target = render;
            if (target instanceof DXContainerRootView && ((DXContainerRootView) target).getChildCount() > 0) {
                target = ((DXContainerRootView) target).getChildAt(0);
            }
            if(target instanceof DXRootView){
                dxEngine.b((DXRootView) target);
            }

        } catch (Throwable t) {
            DXContainerError error = new DXContainerError(this.dxEngine.a());
            DXContainerError.DXContainerErrorInfo errorInfo = new DXContainerError.DXContainerErrorInfo("dxRender_onViewRecycled", 3007, DXContainerExceptionUtil.getStackTrace(t));
            error.errorInfos.add(errorInfo);
    
            DXContainerAppMonitor.reportContainerError(error, dxcModel);
        }
    
    }
    
    @Override
    public Object createRenderObject(DXContainerModel models){
        // 复写基类方法 rb为dxTemplateItem
        DXTemplateItem templateItem = dxEngine.a(models.getTemplateItem());
        return  templateItem;
    }
    
    @Override
    public String getRenderObjectKey(Object rb){
        // 复写基类方法 rb为dxTemplateItem
        if(rb instanceof DXTemplateItem){
            DXTemplateItem templateItem = (DXTemplateItem) rb;
            return templateItem.c();
        } else if (rb == null) {
            return null;
        } else {
            DXContainerAppMonitor.reportError(dxEngine.a(), null, "DXContainer_EngineRender", 3009, "render is not instanceof template" + rb.toString());
        }
        return null;
    }
}
