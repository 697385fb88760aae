// Stand-in for the WindVane chrome client on the UC engine.
package android.taobao.windvane.extra.uc;

import android.content.Context;

import com.uc.webview.export.WebChromeClient;

public class WVUCWebChromeClient extends WebChromeClient {
    private Context context;

    public WVUCWebChromeClient() {
    }

    public WVUCWebChromeClient(Context context) {
        this.context = context;
    }
}
