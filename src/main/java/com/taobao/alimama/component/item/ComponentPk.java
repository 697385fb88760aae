/*
 * Builds a fixed two-panel component instead of parsing typed entries: a left and a right click
 * area, each navigating to its own URL. renderCount is set to 2 up front. Each bindClick reports
 * back synchronously, so the base class assembles the container during the second call.
 */
package com.taobao.alimama.component.item;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.render.ClickAreaRender;

/**
 * PK组件
 */
public class ComponentPk extends CommonComponent{

    @Override
    public void parseComponents(Context context, JSONObject compoData) {
        this.context = context;
        //pk组件下面只有两个子组件.图左+点击事件,图右+点击事件
        renderCount = 2;
        String leftUrl = "";
        String rightUrl = "";

        JSONArray subViewArray = compoData.getJSONArray("desc");
        if(subViewArray != null){

            // Each entry overwrites both URLs, so only the last entry's leftUrl and rightUrl are
            // used. If "desc" is absent, both URLs stay empty.
            for (int i = 0; i < subViewArray.size(); i++) {
                JSONObject subView = subViewArray.getJSONObject(i);
                leftUrl = subView.getString("leftUrl");
                rightUrl = subView.getString("rightUrl");
            }
        }
        ClickAreaRender leftPkRender = new ClickAreaRender();
        leftPkRender.setup(0, this.context, sourceId, config, extraData);
        // Halves of a 640x200 area in unscaled coordinates; setLayout scales them.
        leftPkRender.setLayout(0,0,320,200);
        leftPkRender.bindClick(0, leftUrl, this);

        ClickAreaRender rightPkRender = new ClickAreaRender();
        rightPkRender.setup(1, this.context, sourceId, config, extraData);
        rightPkRender.setLayout(320,0,320,200);
        rightPkRender.bindClick(1, rightUrl, this);
    }
}
