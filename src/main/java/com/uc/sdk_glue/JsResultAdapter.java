/*
 * Adapts the engine's dialog controller to the exported JavaScript result, forwarding confirm and
 * cancel and ignoring both while the controller is null.
 */
package com.uc.sdk_glue;

import com.uc.webkit.DialogController;
import com.uc.webview.export.JsResult;

public final class JsResultAdapter implements JsResult {
    private DialogController handler;

    @Override
    public final void cancel() {
        if (null != handler) {
            handler.cancel();
        }
    }

    @Override
    public final void confirm() {
        if (null != handler) {
            handler.confirm();
        }
    }

    public JsResultAdapter(DialogController myHandler) {
        handler = myHandler;
    }
}
