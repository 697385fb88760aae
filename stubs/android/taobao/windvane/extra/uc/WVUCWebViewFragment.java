// Stand-in for the WindVane UC web-page fragment: a WVUCWebView that loads the "url" argument; back goes back in the page first.
package android.taobao.windvane.extra.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WVUCWebViewFragment extends WVWebViewFragment {
    private Activity activity;
    private WVUCWebView webView;
    private WVUCWebViewClient webViewClient;

    public WVUCWebViewFragment() {
    }

    public WVUCWebViewFragment(Activity activity) {
        this.activity = activity;
    }

    public void setWebViewClient(WVUCWebViewClient client) {
        this.webViewClient = client;
        if (webView != null) {
            webView.setWebViewClient(client);
        }
    }

    public WVUCWebView getWebView() {
        return webView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WVUCWebView(activity != null ? activity : getActivity());
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
        Bundle args = getArguments();
        String url = args == null ? null : args.getString(URL);
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** true when the page went back, false when there is no page history left */
    public boolean onBackPressed() {
        return webView != null && webView.back();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
