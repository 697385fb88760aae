/*
 * Renders the load-more footer as a single view type, using an optional builder for the view and
 * the model's load-more text and state for binding.
 */
package com.taobao.android.dxcontainer.render;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.dxcontainer.DXContainerEngine;
import com.taobao.android.dxcontainer.DXContainerModel;
import com.taobao.android.dxcontainer.loadmore.AbsDXContainerLoadMoreViewBuilder;
import com.taobao.android.dxcontainer.loadmore.DXContainerDefaultLoadMoreView;
import com.taobao.android.dxcontainer.loadmore.IDXContainerLoadMoreView;
import com.taobao.android.dxcontainer.utils.DXContainerLoadMoreModelUtils;

public class LoadMoreRender extends IDXContainerRender {
    
    private AbsDXContainerLoadMoreViewBuilder loadMoreViewBuilder;
    
    public LoadMoreRender(DXContainerEngine engine, AbsDXContainerLoadMoreViewBuilder loadMoreViewBuilder) {
        super(engine);
        this.loadMoreViewBuilder = loadMoreViewBuilder;
    }
    
    @Override
    public View createView(ViewGroup parent, String renderName, Object rb){
        View view = null;
        
        IDXContainerLoadMoreView iLoadMoreView = null;
        // A null builder, or a builder result that is not a View, falls back to
        // DXContainerDefaultLoadMoreView.
        if (loadMoreViewBuilder != null) {
            iLoadMoreView = loadMoreViewBuilder.createView(parent.getContext());
        }
        
        if (iLoadMoreView instanceof View) {
            view = (View) iLoadMoreView;
        } else {
            view = new DXContainerDefaultLoadMoreView(parent.getContext());
        }
        
        // The footer always spans the full width and is 100 pixels high, whatever view was
        // created.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        return view;
    }
    
    @Override
    public DXContainerRenderResult bindView(DXContainerModel model, View convertView, int position){
        // Only views that implement IDXContainerLoadMoreView get the text and state; others are
        // left unchanged.
        if (convertView instanceof IDXContainerLoadMoreView) {
            String text = DXContainerLoadMoreModelUtils.getLoadMoreText(model);
            int loadMoreState = DXContainerLoadMoreModelUtils.getLoadMoreState(model);
            IDXContainerLoadMoreView loadMoreView = (IDXContainerLoadMoreView) convertView;
            loadMoreView.setViewState(text, loadMoreState);
        }
        return null;
    }
    
    @Override
    public String getViewTypeId(DXContainerModel model){
        // A constant id means every load-more model shares one view type through the default
        // render object methods.
        return "container_default_load_more";
    }
}
