/*
 * Callback contract for a canal render: one method receives the rendered view, the other an
 * ErrorInfo and an extra map that may be null.
 */
package com.alibaba.triver.cannal_engine;

import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.triver.kit.api.model.ErrorInfo;

import java.util.Map;

/**
 * The mini-app canal engine's render callbacks.
 */
public class TRCanalWrapper {
    public interface RenderListener {
        void onRenderError(ErrorInfo errorInfo, @Nullable Map<String, String> extra);

        void onRenderSuccess(View view);
    }
}
