/*
 * Flattens a container model tree into the ordered items an adapter shows and builds one layout
 * helper per top-level block. createLayoutHelpers drives it: collectTopLevel picks the blocks,
 * collectTabContents lists each block's items into the shared leaves list, and the layout manager
 * supplies a helper for each block. The helper is cached on the block's model and told how many
 * items it covers. When a view type generator is given, each leaf's index in leaves becomes its
 * adapter position.
 */
package com.taobao.android.dxcontainer.reload;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.dxcontainer.DXContainerModel;
import com.taobao.android.dxcontainer.layout.DXContainerLayoutManager;
import com.taobao.android.dxcontainer.layout.IDXContainerLayout;
import com.taobao.android.dxcontainer.render.DXContainerViewTypeGenerator;
import com.taobao.android.dxcontainer.vlayout.LayoutHelper;
import com.taobao.android.dxcontainer.vlayout.layout.StickyLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class DXContainerReloadUtils {
    
    /**
     * Returns a new model whose layout name is "linear" and whose only child is the given model,
     * so a model without a layout still gets one; null in gives null.
     */
    static DXContainerModel wrapInLinear(DXContainerModel model){
        
        if (model == null) {
            return null;
        }
        DXContainerModel linearRoot = new DXContainerModel();
        linearRoot.setLayoutName("linear");
        linearRoot.setChildren(new ArrayList<>());
        linearRoot.getChildren().add(model);
        return linearRoot;
    }
    
    /**
     * A model with a layout name is added as it is; a model without one is replaced by its
     * children, recursively. A childless model without a layout is wrapped in a linear model.
     * Example: a root with no layout and children X (layout "grid") and Y (no layout, no children)
     * yields [X, linear{Y}].
     */
    static void collectLeaves(DXContainerModel model, List<DXContainerModel> list){
        if (model == null) {
            return;
        }
        
        if(TextUtils.isEmpty(model.getLayoutName())){
    
            List<DXContainerModel> children = model.getChildren();
            if(children == null || children.isEmpty()){
                list.add(wrapInLinear(model));
                return;
            }
            
            for(int i = 0; i < children.size(); ++i){
                DXContainerModel child = children.get(i);
                if(!TextUtils.isEmpty(child.getLayoutName())){
                    list.add(child);
                }else{
                    collectLeaves(child, list);
                }
            }
            
        }else {
            list.add(model);
        }
    }
    
    static void collectTopLevel(DXContainerModel model, List<DXContainerModel> list){
        if (model == null) {
            return;
        }
        String layoutName = model.getLayoutName();
        // A linear root is unwrapped one level, so each of its children becomes its own top-level
        // block instead of one block for the whole tree.
        if("linear".equals(layoutName)){
            List<DXContainerModel> children = model.getChildren();
            for(DXContainerModel child : children){
                collectLeaves(child, list);
            }
            return;
        }
        collectLeaves(model, list);
    }
    
    // 按照收集 tabcontent
    static void collectTabContents(DXContainerModel model, List<DXContainerModel> list){
        
        if (model == null) {
            return;
        }
        String layoutName = model.getLayoutName();
        // A tabcontent model counts as one item and its children are never visited.
        if("tabcontent".equals(layoutName)){
            list.add(model);
            return;
        }
        
        List<DXContainerModel> children = model.getChildren();
        
        if(children != null && !children.isEmpty()){
            for(int i = 0; i < children.size(); ++i){
                
                DXContainerModel child = children.get(i);
                // Children that have their own children are searched recursively and childless
                // ones become items, so a model is never added itself unless it is tabcontent.
                // Example: linear{Y} yields [Y], a count of 1.
                if(child.getChildren() != null && !child.getChildren().isEmpty()){
                    collectTabContents(child, list);
                }else{
                    list.add(child);
                }
            }
        }
    }
    
    /**
     * Fills leaves with every item in display order and returns the layout helpers in the same
     * block order, so the counts given to the helpers add up to the size of leaves.
     */
    public static List<LayoutHelper> createLayoutHelpers(Context context, DXContainerModel containerModel, List<DXContainerModel> leaves, DXContainerLayoutManager layoutManager, DXContainerViewTypeGenerator vtg){
        
        // 父block当成sticky
        
        if(leaves == null){
            leaves = new ArrayList<>();
        }else{
            // Clearing first keeps indexes starting at 0, so they match the positions later handed
            // to the generator.
            leaves.clear();
        }
        
        List<LayoutHelper> layoutHelpers = new ArrayList<>();
        List<DXContainerModel> topChildren = new ArrayList<>();
        collectTopLevel(containerModel, topChildren);
        
        for(DXContainerModel topChild : topChildren){
            List<DXContainerModel> topLevel = new ArrayList<>();
            collectTabContents(topChild, topLevel);
            leaves.addAll(topLevel);
    
            LayoutHelper childLayoutHelper;
    
            String layoutName = topChild.getLayoutName();
            // A helper already on the model is reused, so a reload keeps the same helper object;
            // only new blocks ask the layout manager for a helper built from their style.
            if(topChild.getLayoutHelper() == null) {
                IDXContainerLayout layout = layoutManager.findLayout(layoutName);
                childLayoutHelper = layout.buildHelper(context, topChild.getStyle());
    
                // A block that has a parent block and gets a sticky helper is given the parent
                // block's sticky offset.
                if(topChild.getParentBlock() != null && childLayoutHelper instanceof StickyLayoutHelper){
                    StickyLayoutHelper linearLayoutHelper = (StickyLayoutHelper) childLayoutHelper;
                    linearLayoutHelper.a(topChild.getParentBlock().getStickyOffset());
                }
    
                topChild.setLayoutHelper(childLayoutHelper);
            }else{
                childLayoutHelper = topChild.getLayoutHelper();
            }
            // The helper is passed the number of items this block contributed, e.g. 3 for a block
            // with three tabcontent children.
            childLayoutHelper.b(topLevel.size());
            layoutHelpers.add(childLayoutHelper);
            
        }
    
        // The generator is filled by index, so leaves.get(i) is assigned the view type for adapter
        // position i.
        if (vtg != null) {
            for (int i = 0; i < leaves.size(); ++i) {
                vtg.assignViewType(i, leaves.get(i));
            }
        }
        
        return layoutHelpers;
    }
}
