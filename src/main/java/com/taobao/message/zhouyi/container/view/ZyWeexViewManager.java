/*
 * Builds a weex container view from ZyWeexParams: it inflates the container layout, sizes it and
 * gives its inner ZyWeexView a weex context holding the bundle URL, data and callback.
 */
package com.taobao.message.zhouyi.container.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.message.zhouyi.R;

import java.util.HashMap;
import java.util.Map;

public class ZyWeexViewManager {
    public static View createZyWeexView(ZyWeexParams zyWeexParams){
        // Inflated with no root, so the layout's own root params are not applied; params are set
        // explicitly below.
        View view = LayoutInflater.from(zyWeexParams.context).inflate(R.layout.zy_weex_view_container_layout,null);

        //构建布局参数
        int layoutWidth = zyWeexParams.width;
        // A size of 0 means unset: width 0 and height 300 give MATCH_PARENT by 300 pixels.
        if(layoutWidth == 0){
            layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        int layoutHeight = zyWeexParams.height;
        if(layoutHeight == 0){
            layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        view.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth,layoutHeight));

        //构建weex view
        ZyWeexView zyWeexView = (ZyWeexView)view.findViewById(R.id.zy_weex_view);
        // Skipped when the layout has no zy_weex_view; the container is still returned.
        if(null != zyWeexView){
            Map<String,Object> weexData = new HashMap<>();
            weexData.put("weex_bundle_url",zyWeexParams.wxURL);
            weexData.put("weexData",zyWeexParams.wxData);

            ZyWeexViewContext zyWeexViewContext = new ZyWeexViewContext();
            // ZyModel builds a placeholder only for type weex; any other type builds nothing.
            zyWeexViewContext.zyType = "weex";
            zyWeexViewContext.zyData = weexData;
            zyWeexViewContext.zyCallBack = zyWeexParams.zyCallBack;

            zyWeexView.setZyWeexViewContext(zyWeexViewContext);
            zyWeexView.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
