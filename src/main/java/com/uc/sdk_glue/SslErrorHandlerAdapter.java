/*
 * Adapts the engine SSL handler to the exported SSL error handler, forwarding proceed and cancel
 * and doing nothing for either while the handler is null.
 */
package com.uc.sdk_glue;

import com.uc.webview.export.SslErrorHandler;

public final class SslErrorHandlerAdapter extends SslErrorHandler {
    private com.uc.webkit.SslHandler handler;

    @Override
    public final void cancel() {
        if (null != handler) {
            handler.cancel();
        }
    }

    @Override
    public final void proceed() {
        if (null != handler) {
            handler.proceed();
        }
    }

    public SslErrorHandlerAdapter(com.uc.webkit.SslHandler myHandler) {
        handler = myHandler;
    }
}
