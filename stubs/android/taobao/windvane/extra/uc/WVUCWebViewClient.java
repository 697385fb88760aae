// Stand-in for the WindVane page client on the UC engine.
package android.taobao.windvane.extra.uc;

import android.content.Context;

import com.uc.webview.export.WebViewClient;

public class WVUCWebViewClient extends WebViewClient {
    private Context context;

    public WVUCWebViewClient(Context context) {
        this.context = context;
    }
}
