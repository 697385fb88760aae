package com.alibaba.triver.cannal_engine;

import android.support.v4.app.FragmentActivity;

import com.alibaba.triver.kit.api.model.ErrorInfo;

import java.util.Map;

/**
 * A mini-app page rendered into a view of the host screen (the canal engine). The engine's
 * renderer is not in this build: a render ends with an error naming the url, and the life-cycle
 * calls only mark the instance stopped or destroyed.
 */
public class TRCannalInstance {
    private boolean destroyed;

    public TRCannalInstance(FragmentActivity activity) {
    }

    public void renderByUrl(String url, Map<String, Object> data, int height, int width, TRCanalWrapper.RenderListener listener) {
        if (listener != null) {
            listener.onRenderError(new ErrorInfo("NO_CANAL_ENGINE", destroyed ? "instance destroyed" : "no canal renderer for " + url), null);
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void destroy() {
        destroyed = true;
    }
}
