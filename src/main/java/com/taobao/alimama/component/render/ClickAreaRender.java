/*
 * Provides an invisible click target that logs the click and navigates to a URL. render does
 * nothing. bindClick creates the view and reports it at once, so it must follow setup and
 * setLayout.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.UserTrackLogs;

/**
 * 透明点击区域.用于添加点击事件
 */
public class ClickAreaRender extends AbsComponentRender{

    @Override
    public void render(Context context, JSONObject rendObj, OnRenderListener listener) {

    }

    /**
     * The index argument, not the one from setup, is what gets reported to the listener.
     */
    public void bindClick(int index, final String url, final OnRenderListener listener) {
        View view = new View(context);
        view.setLayoutParams(layoutParams);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTrackLogs.trackAdLog("render_performance_monitor", "pkComponentClick=" + url);
                KeySteps.mark("cpm_component_pk_click", "click_url=" + url);

                // Navigation happens only when the config supplies a navigation service; the logs
                // are written either way.
                if (config.urlNavService != null) {
                    Bundle ext = new Bundle();
                    config.urlNavService.navTo(sourceId, extraData, url, ext);
                }
            }
        });

        if(listener != null){
            listener.onRenderComplete(index, view, getContainerId());
        }
    }
}
