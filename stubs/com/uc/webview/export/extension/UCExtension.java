// Stand-in for the UC web engine's extension point: holds the extension client.
package com.uc.webview.export.extension;

public class UCExtension {
    private UCClient client;

    public void setClient(UCClient client) {
        this.client = client;
    }

    public UCClient getClient() {
        return client;
    }
}
