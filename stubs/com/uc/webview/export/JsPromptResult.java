// Stand-in for the UC SDK's answer to a page's prompt dialog: confirm with the typed text, confirm or cancel.
package com.uc.webview.export;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
