/*
 * Renders tab content as a DXContainerViewPager that is bound to the model. Its height comes from
 * the engine's tab content height on create and again on each bind. The background color is set
 * from the model style on the first bind that gives one.
 */
package com.taobao.android.dxcontainer.render;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.dxcontainer.DXContainerAppMonitor;
import com.taobao.android.dxcontainer.DXContainerEngine;
import com.taobao.android.dxcontainer.DXContainerModel;
import com.taobao.android.dxcontainer.DXContainerViewPager;
import com.taobao.android.dxcontainer.R;

public class TabContentRender extends IDXContainerRender {

    private DXContainerEngine engine2;

    public TabContentRender(DXContainerEngine engine){
        super(engine);
        this.engine2 = engine;
    }

    @Override
    public View createView(ViewGroup parent, String renderName, Object rb){
        DXContainerViewPager viewPager = new DXContainerViewPager(parent.getContext(), engine2);
        applyLayoutHeight(viewPager);
        return viewPager;
    }

    @Override
    public DXContainerRenderResult bindView(DXContainerModel model, View convertView, int position) {
        
        if(convertView instanceof DXContainerViewPager){
            DXContainerViewPager viewPager = (DXContainerViewPager) convertView;
            viewPager.bindData(model);
            // Height is applied again on bind, so a recycled pager picks up the engine's current
            // tab content height.
            applyLayoutHeight(convertView);
            applyBackgroundColor(model, viewPager);
        }

        return null;
    }
    
    private void applyBackgroundColor(DXContainerModel model, DXContainerViewPager convertView) {
        if (model == null || model.getStyle() == null || convertView == null) {
            return;
        }
        
        String backgroundColor = model.getStyle().getString("backgroundColor");
        
        if (TextUtils.isEmpty(backgroundColor)) {
            return;
        }
    
        // A tag on the pager marks that a color was already applied, so later binds never change
        // it, even with a different color.
        Object viewPagerBackgroundColor = convertView.getTag(R.id.dxc_viewpager_background_color);
    
        if (viewPagerBackgroundColor != null) {
            return;
        }
        
        int color = 0;
        // An unparsable color is reported and leaves color at 0, which is still applied and
        // tagged.
        try {
            color =  Color.parseColor(backgroundColor);
        } catch (Exception e) {
            DXContainerAppMonitor.reportError(engine2.getDinamicXEngine().a(), model, "DXContainer_EngineRender", 4022,  "set invalid viewpager background");
        }
        
        convertView.setBackgroundColor(color);
        
        convertView.setTag(R.id.dxc_viewpager_background_color, backgroundColor);
    }

    private void applyLayoutHeight(View view) {
        
        int height = engine2.getTabContentHeight();
        
        if (view.getLayoutParams() == null) {
            // -1 is MATCH_PARENT, so a new pager spans the full width; existing params are written
            // only when the height differs.
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, height));
        } else if (view.getLayoutParams().height != height) {
            view.getLayoutParams().height = height;
        }
    }

    @Override
    public String getViewTypeId(DXContainerModel model){
        // A constant id gives all tab content models one view type through the default render
        // object methods.
        return "TabContentRender";
    }
}
