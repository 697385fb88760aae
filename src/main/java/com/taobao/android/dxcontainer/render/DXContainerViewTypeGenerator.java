/*
 * Gives each adapter position a view type by asking the named render for a type key, and keeps the
 * maps back from a view type to its render name, key and render object. Type numbers start at 1
 * and grow with each new key, and they are kept across clear, so one key keeps its number between
 * reloads. Positions must be assigned before getViewType, getRenderNameByPosition or getTypeObject
 * are asked about them.
 */
package com.taobao.android.dxcontainer.render;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.taobao.android.dxcontainer.DXContainerModel;
import com.taobao.android.dxcontainer.layout.DXContainerLayoutManager;
import com.taobao.android.dxcontainer.layout.IDXContainerLayout;

import java.util.HashMap;
import java.util.Map;

// 这个类辅助生成模块的viewtype
public class DXContainerViewTypeGenerator {
    
    private DXContainerRenderManager renderManager;
    private DXContainerLayoutManager layoutManager;
    
    /**
     * Last view type handed out; incremented before use, so the first real type is 1 and 0 is
     * never a real type.
     */
    private int typeCount = 0;
    
    // index和viewtype 映射
    private SparseIntArray positionToViewType = new SparseIntArray();
    // typeKey和viewtype 映射
    private HashMap<String, Integer> typeKeyToViewType = new HashMap<>(128);
    // view type 和 typeobject 映射
    private SparseArray<Object> viewTypeToObject = new SparseArray<>();
    // view type 和 renderName 映射
    private SparseArray<String> viewTypeToRenderName = new SparseArray<>();
    // viewtype 和 typeKey映射
    private SparseArray<String> viewTypeToKey = new SparseArray<>();
    
    // modelkey 和 index 映射表
    private Map<String, Integer> modelKeyToPosition = new HashMap<>();
    
    public DXContainerViewTypeGenerator(DXContainerRenderManager rm, DXContainerLayoutManager lm){
        renderManager = rm;
        layoutManager = lm;
    }
    
    // 负数 viewtype 表示异常：-1 无渲染对象，-2 model为空，-3 layout无渲染器，-4 render不存在
    public void assignViewType(int position, DXContainerModel model){
        
        // When a layout name is set, the render comes from the layout, and only if it uses a
        // custom render with a name; otherwise the position gets -3 even if the model names its
        // own render.
        if (model == null) {
            positionToViewType.put(position, -2);
            return;
        }
    
        modelKeyToPosition.put(model.getId(), position);
        
        String renderName = model.getRenderName();
        String layoutName = model.getLayoutName();
        
        if(!TextUtils.isEmpty(layoutName)){
            IDXContainerLayout layout = layoutManager.findLayout(layoutName);
            if(layout != null && layout.usesCustomRender() && !TextUtils.isEmpty(layout.getRenderName())){
                renderName = layout.getRenderName();
            }else{
                positionToViewType.put(position, -3);
                return;
            }
        }
        
        IDXContainerRender render = renderManager.getRender(renderName);
        if(render == null){
            positionToViewType.put(position, -4);
            return;
        }
        
        String key = render.getViewTypeId(model);
    
        // The cache is checked with the render's view type id but filled with the render object
        // key, so a hit on this first check needs both to give the same string. With the base
        // render both are the id, e.g. "A": the first model creates type 1 and the next "A" model
        // gets 1 here.
        if(typeKeyToViewType.containsKey(key)){
            positionToViewType.put(position, typeKeyToViewType.get(key));
        }else{
            
            Object renderObject = render.createRenderObject(model);
            // The model's render object is set only on a cache miss, and it is set even when it is
            // null.
            model.setRenderObject(renderObject);
            
            if (renderObject == null) {
                positionToViewType.put(position, -1);
                return;
            }
            
            String renderKey = render.getRenderObjectKey(renderObject);
    
            if(typeKeyToViewType.containsKey(renderKey)){
                positionToViewType.put(position, typeKeyToViewType.get(renderKey));
            }else{
                ++typeCount;
                typeKeyToViewType.put(renderKey, typeCount);
                
                viewTypeToRenderName.put(typeCount, renderName);
                viewTypeToKey.put(typeCount, renderKey);
                viewTypeToObject.put(typeCount, renderObject);
                positionToViewType.put(position, typeCount);
            }
        }
    }
    
    /**
     * An unknown view type, including the negative error codes, gives null.
     */
    public String getRenderName(int viewType){
        return viewTypeToRenderName.get(viewType);
    }
    
    public String getRenderNameByPosition(int position){
        return getRenderName(getViewType(position));
    }
    
    /**
     * SparseIntArray gives 0 for a position never assigned, which cannot clash with real types
     * starting at 1.
     */
    public int getViewType(int item){
        return positionToViewType.get(item);
    }
    
    public String getTypeKey(int viewtype){
        return viewTypeToKey.get(viewtype);
    }
    
    /**
     * Only the key-to-type link is dropped; the next model with that key gets a fresh number,
     * while the old number's render name, key and object stay mapped.
     */
    public void removeTypeKey(String typeKey){
        typeKeyToViewType.remove(typeKey);
    }
    
    /**
     * Only per-load position data is cleared; type numbers and their render objects stay.
     */
    public void clear(){
        positionToViewType.clear();
        modelKeyToPosition.clear();
    }
    
    
    public Object getTypeObject(int viewType){
        return viewTypeToObject.get(viewType);
    }
}
