// Stand-in for the UC SDK's answer to a page's alert or confirm dialog: the embedder confirms or cancels.
package com.uc.webview.export;

public interface JsResult {
    void cancel();

    void confirm();
}
