/*
 * Base for child renderers. The owning component calls setup, then setLayout, then either render
 * or a subclass-specific entry point. The renderer finally hands its view back through
 * OnRenderListener, tagged with the index from setup and an optional container id.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.ComponentUtils;
import com.taobao.alimama.cpm.AlimamaCpmAdConfig;

public abstract class AbsComponentRender {

    protected Context context;

    protected String sourceId;

    FrameLayout.LayoutParams layoutParams;

    /**
     * Render index given by the owning component; subclasses pass it back in onRenderComplete so
     * the view is stored under the right key.
     */
    int index;

    protected AlimamaCpmAdConfig config;

    String extraData;

    public void setup(int index, Context context, String sourceId, AlimamaCpmAdConfig config, String extraData){
        this.index = index;
        this.sourceId = sourceId;
        this.config = config;
        this.context = context;
        this.extraData = extraData;
    }

    /**
     * Each call creates new params. Width, height and both margins are all scaled with
     * config.bitmapTargetWidth, so config must already be set by setup.
     */
    public void setLayout(int x, int y, int w, int h){
        int dist_w = ComponentUtils.scale(w, config.bitmapTargetWidth);
        int dist_h = ComponentUtils.scale(h, config.bitmapTargetWidth);
        layoutParams = new FrameLayout.LayoutParams(dist_w, dist_h);
        this.layoutParams.leftMargin = ComponentUtils.scale(x, config.bitmapTargetWidth);
        this.layoutParams.topMargin = ComponentUtils.scale(y, config.bitmapTargetWidth);
    }

    public abstract void render(Context context, JSONObject rendObj, OnRenderListener listener);

    public interface OnRenderListener {
        void onRenderComplete(int index, View subView, int containerId);
    }

    /**
     * -1 means the view gets no id; TimerRender overrides it.
     */
    protected int getContainerId() {
        return -1;
    }
}
