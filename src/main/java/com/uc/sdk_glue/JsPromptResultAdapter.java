/*
 * Adapts the engine's prompt dialog controller to the exported prompt result; each call is ignored
 * while the controller is null.
 */
package com.uc.sdk_glue;

import com.uc.webkit.PromptDialogController;
import com.uc.webview.export.JsPromptResult;

public final class JsPromptResultAdapter implements JsPromptResult {
    private PromptDialogController handler;

    /**
     * Confirming with text only passes the text to setInputText and does not call the controller's
     * confirm.
     */
    @Override
    public final void confirm(String s) {
        if (null != handler) {
            handler.setInputText(s);
        }
    }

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

    public JsPromptResultAdapter(PromptDialogController myHandler) {
        handler = myHandler;
    }
}
