/*
 * Wraps the engine's message handler as the exported HTTP authentication handler, forwarding
 * cancel, proceed and the stored-credentials query. With a null handler, cancel and proceed do
 * nothing and useHttpAuthUsernamePassword returns false.
 */
package com.uc.sdk_glue;

import com.uc.webkit.WebMessageHandler;
import com.uc.webview.export.HttpAuthHandler;

public final class HttpAuthHandlerAdapter extends HttpAuthHandler {
    private WebMessageHandler authHandler = null;

    @Override
    public final void cancel() {
        if (null != authHandler) {
            authHandler.cancel();
        }
    }

    @Override
    public final void proceed(String username, String password) {
        if (null != authHandler) {
            authHandler.proceed(username, password);
        }
    }

    @Override
    public final boolean useHttpAuthUsernamePassword() {
        if (null != authHandler) {
            return authHandler.useHttpAuthUsernamePassword();
        } else {
            return false;
        }
    }

    public HttpAuthHandlerAdapter(WebMessageHandler myHandler) {
        authHandler = myHandler;
    }
}
