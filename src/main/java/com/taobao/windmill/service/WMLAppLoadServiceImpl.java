/*
 * Builds the error view in code and shows errors and loading. App-level errors go to the router's
 * error fragment, and page errors place the error view over the page's parent. showAppLoading
 * turns on the bar's loading action. The image service and the router are looked up from
 * WMLServiceManager, and a feature is quietly skipped when its service is absent.
 */
package com.taobao.windmill.service;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.widget.navbar.ILoadingAction;

/**
 * Error pages and loading state of a mini app: the error view shows the title, the sub title,
 * the code and message, the logo and a button leading to the button url.
 */
public class WMLAppLoadServiceImpl implements IWMLAppLoadService {

    @Override
    public View getErrorView(final Context context, final WMLErrorInfo errorInfo) {
        // A vertical column that fills its parent and centres its children. The children appear in
        // this order: logo, title, subtitle, code line, button.
        LinearLayout errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The logo is added only when a logo url is given and an image service is registered.
        if (!TextUtils.isEmpty(errorInfo.errorLogo)) {
            IWMLImageService imageService = WMLServiceManager.getService(IWMLImageService.class);
            if (imageService != null) {
                ImageView logo = new ImageView(context);
                // The logo is 72dp converted to pixels, so density 3 gives a 216px square.
                int size = (int) (72 * context.getResources().getDisplayMetrics().density);
                errorView.addView(logo, new LinearLayout.LayoutParams(size, size));
                imageService.setImageUrl(logo, errorInfo.errorLogo, null);
            }
        }
        // addText leaves out empty texts, so missing fields leave no gaps.
        addText(errorView, errorInfo.errorTitle, 16);
        addText(errorView, errorInfo.subTitle, 14);
        // The code line joins the code and the message with a space. For example, "E01" and
        // "timeout" give "E01 timeout", a message alone gives " timeout", and a code with an empty
        // message gives "E01 ".
        if (!TextUtils.isEmpty(errorInfo.errCode) || !TextUtils.isEmpty(errorInfo.errorMsg)) {
            addText(errorView, (errorInfo.errCode == null ? "" : errorInfo.errCode)
                    + (errorInfo.errorMsg == null ? "" : " " + errorInfo.errorMsg), 12);
        }
        // The button needs both a text and a url, and otherwise it is not added.
        if (!TextUtils.isEmpty(errorInfo.buttonText) && !TextUtils.isEmpty(errorInfo.buttonUrl)) {
            Button button = new Button(context);
            button.setText(errorInfo.buttonText);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The router is looked up when the button is tapped, not when the view is
                    // built. Without a router, the tap does nothing.
                    IWMLRouterService routerService = WMLServiceManager.getService(IWMLRouterService.class);
                    if (routerService != null) {
                        routerService.openURL(context, errorInfo.buttonUrl);
                    }
                }
            });
            errorView.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return errorView;
    }

    /**
     * setTextSize(float) reads the size as sp. Empty or null text adds no view.
     */
    private static void addText(LinearLayout parent, String text, int sizeSp) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView textView = new TextView(parent.getContext());
        textView.setText(text);
        textView.setTextSize(sizeSp);
        textView.setGravity(Gravity.CENTER);
        parent.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The app could not start: the router shows the error page as the only page.
     */
    @Override
    public void onAppLoadError(Context context, IWMLContext wmlContext, WMLErrorInfo errorInfo) {
        // Without a context or a router, nothing is shown.
        if (wmlContext != null && wmlContext.getRouter() != null) {
            wmlContext.getRouter().showErrorFragment(errorInfo);
        }
    }

    /**
     * A page could not load: its view shows the error view on top of what it holds.
     */
    @Override
    public void onPageLoadError(ViewGroup parent, IWMLContext wmlContext, WMLErrorInfo errorInfo) {
        if (parent == null) {
            return;
        }
        // The error view fills the parent and is added after the parent's existing children.
        parent.addView(getErrorView(parent.getContext(), errorInfo),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void showAppLoading(INavBarFrame navBarFrame, IWMLContext wmlContext) {
        // A missing bar, or a bar without a loading action, leaves the loading state unchanged.
        if (navBarFrame == null) {
            return;
        }
        ILoadingAction loadingAction = navBarFrame.getAction(ILoadingAction.class);
        if (loadingAction != null) {
            loadingAction.showLoading();
        }
    }
}
