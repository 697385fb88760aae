/*
 * Presents an export WebMessage as an engine WebMessage2; data and ports are read from the wrapped
 * message on each call, not from the values handed to the superclass.
 */
package com.uc.sdk_glue;

import com.uc.webkit.WebMessage2;
import com.uc.webkit.WebMessagePort;
import com.uc.webview.export.WebMessage;

public final class WebMessageAdapter extends WebMessage2 {

    WebMessage message;

    public WebMessageAdapter(WebMessage message) {
        super(message.getData(), WebMessagePortAdapter.unwrapPorts(message.getPorts()));
        this.message = message;
    }

    @Override
    public final String getData() {
        return message.getData();
    }

    @Override
    public final WebMessagePort[] getPorts() {
        return WebMessagePortAdapter.unwrapPorts(message.getPorts());
    }
}
