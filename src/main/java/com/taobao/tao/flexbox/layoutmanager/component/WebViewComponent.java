package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.core.Component;

/**
 * The component of "web" nodes (a web page), registered by the host: a WindVane web view that
 * loads the node's "src".
 */
public class WebViewComponent extends Component {

    @Override
    public View onCreateView(Context context) {
        WVUCWebView webView = new WVUCWebView(context);
        Object src = node.getAttr("src");
        if (src != null) {
            webView.loadUrl(src.toString());
        }
        return webView;
    }
}
