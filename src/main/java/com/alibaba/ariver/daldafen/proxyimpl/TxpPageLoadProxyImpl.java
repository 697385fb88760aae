/*
 * Supplies each mini-app page's title bar and error view. Pages get a TxpPriTitleBar, which is
 * made translucent when the page's window info asks for it. Errors are shown through a
 * PriErrorAction bound to the page.
 */
package com.alibaba.ariver.daldafen.proxyimpl;

import android.content.Context;
import android.view.View;

import com.alibaba.ariver.daldafen.actionbar.TxpPriTitleBar;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.impl.PageLoadProxyImpl;
import com.alibaba.triver.kit.widget.action.PriErrorAction;

public class TxpPageLoadProxyImpl extends PageLoadProxyImpl {

    @Override
    public ITitleBar getTitleBar(Context context, TinyApp app) {
        ITitleBar titlebar = new TxpPriTitleBar(context);
        return titlebar;
    }

    @Override
    public ITitleBar attachPage(ITitleBar titleBar, Page page) {
        titleBar.attachPage(page);
        // Translucency is only switched on here, never off, so a non-translucent window leaves the
        // bar as attachPage set it.
        if (page.getWindowInfo().translucent) {
            titleBar.setTranslucent(true);
        }
        return titleBar;
    }

    @Override
    public View getErrorView(Context context, Page page, ErrorInfo errorInfo) {
        PriErrorAction errorAction = new PriErrorAction();
        errorAction.attatchPage(page);

        View view = errorAction.getView(context);
        // The view is taken from the action before the error details are shown on it, and that
        // same view is returned.
        errorAction.showErrorInfo(errorInfo, false);
        return view;
    }
}
