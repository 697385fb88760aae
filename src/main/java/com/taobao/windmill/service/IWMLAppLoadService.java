package com.taobao.windmill.service;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;

/**
 * How the container shows the loading of a mini app and its errors; the app may replace the
 * default views.
 */
public interface IWMLAppLoadService {

    /** The view that shows an error inside a page. */
    View getErrorView(Context context, WMLErrorInfo errorInfo);

    /** The whole app could not be loaded. */
    void onAppLoadError(Context context, IWMLContext wmlContext, WMLErrorInfo errorInfo);

    /** One page could not be loaded; the error is shown inside parent. */
    void onPageLoadError(ViewGroup parent, IWMLContext wmlContext, WMLErrorInfo errorInfo);

    /** The navigation bar while the app loads. */
    void showAppLoading(INavBarFrame navBarFrame, IWMLContext wmlContext);

    class WMLErrorInfo {
        public String errorTitle;
        public String subTitle;
        public String errCode;
        public String errorMsg;
        public String errorLogo;
        public String buttonText;
        public String buttonUrl;

        public WMLErrorInfo() {
        }

        public WMLErrorInfo(String errorTitle, String subTitle, String errCode, String errorMsg, String errorLogo) {
            this.errorTitle = errorTitle;
            this.subTitle = subTitle;
            this.errCode = errCode;
            this.errorMsg = errorMsg;
            this.errorLogo = errorLogo;
        }
    }
}
