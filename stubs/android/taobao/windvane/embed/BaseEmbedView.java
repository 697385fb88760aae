// Stand-in for the WindVane embedded-view base: a plug-in that owns one native view placed in a page; the host calls init, then getView.
package android.taobao.windvane.embed;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.uc.webview.export.extension.EmbedViewConfig;

public abstract class BaseEmbedView extends WVApiPlugin {
    protected String id;
    protected String type;
    protected IWVWebView webView;
    protected EmbedViewConfig params;
    private View view;

    public boolean init(String id, String type, IWVWebView webView, EmbedViewConfig params) {
        this.id = id;
        this.type = type;
        this.webView = webView;
        this.params = params;
        if (webView != null) {
            initialize(webView._getContext(), webView);
        }
        return true;
    }

    /** The view, made by generateView on the first call on the page's own context (the Activity behind a wrapped one). */
    public View getView() {
        if (view == null && webView != null) {
            view = generateView(webView._getContext());
        }
        return view;
    }

    protected abstract View generateView(Context context);

    protected abstract String getViewType();

    public void onAttachedToWebView() {
    }
}
