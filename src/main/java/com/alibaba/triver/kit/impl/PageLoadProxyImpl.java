/*
 * Supplies page-level views according to the app's frame type: a tools, public or default private
 * title bar, its height, a centred circular progress as the loading view, and the error view.
 * attachPage reuses the existing title bar when its class already matches the frame type.
 * Otherwise it hides the old bar and wraps its content view in a bar of the right class, so the
 * view hierarchy is kept while the behaviour changes.
 */
package com.alibaba.triver.kit.impl;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Keep;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.widget.ILoadingView;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.widget.PriTitleBar;
import com.alibaba.triver.kit.widget.PubTitleBar;
import com.alibaba.triver.kit.widget.ToolTitleBar;
import com.alibaba.triver.kit.widget.action.PriErrorAction;
import com.taobao.uikit.extend.component.TBCircularProgress;

@Keep
public class PageLoadProxyImpl implements IPageLoadProxy {


    @Override
    public ITitleBar attachPage(ITitleBar existTitleBar, Page page) {
        // A bar is reused only for a matching pair, for example a public app with a PubTitleBar. A
        // public app given a PriTitleBar instead has onHide called on the old bar and gets a new
        // PubTitleBar built on the same content view.
        if ((
                FrameType.isPub(page.getApp().getAppFrameType()) &&
                        existTitleBar instanceof PubTitleBar) ||
                (FrameType.isTool(page.getApp().getAppFrameType()) && existTitleBar instanceof ToolTitleBar) ||
                (FrameType.isPri(page.getApp().getAppFrameType()) && existTitleBar instanceof PriTitleBar)) {
            existTitleBar.attachPage(page);
            return existTitleBar;
        } else {
            ITitleBar newTitleBar = null;
            // Tools is checked before public, and any other frame type falls through to the
            // private bar.
            if (FrameType.isTool(page.getApp().getAppFrameType())) {
                existTitleBar.onHide();
                newTitleBar = new ToolTitleBar(existTitleBar.getContentView());
            } else if (FrameType.isPub(page.getApp().getAppFrameType())) {
                existTitleBar.onHide();
                newTitleBar = new PubTitleBar(existTitleBar.getContentView());
            } else {
                existTitleBar.onHide();
                newTitleBar = new PriTitleBar(existTitleBar.getContentView());
            }

            newTitleBar.attachPage(page);
            return newTitleBar;
        }
    }

    @Override
    public int getDefaultTitleBarHeight(Context context, TinyApp tinyApp) {
        // Starts from the default action bar height. Private frames, and tools frames whose
        // subtype is neither "14" nor "16", use the private height instead. A null app keeps the
        // default height.
        int barHeight = context.getResources().getDimensionPixelSize(R.dimen.triver_action_bar_height);
        if (tinyApp != null) {
            if (FrameType.isPri(tinyApp.getAppFrameType())) {
                barHeight = context.getResources().getDimensionPixelSize(R.dimen.triver_action_bar_height_pri);
            }

            if (FrameType.isTool(tinyApp.getAppFrameType()) &&
                    !"14".equals(tinyApp.getAppSubType()) &&
                    !"16".equals(tinyApp.getAppSubType())
            ) {
                barHeight = context.getResources().getDimensionPixelSize(R.dimen.triver_action_bar_height_pri);
            }
        }

        // Android 小于 4.4 不用处理全面屏手机.
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19, the status bar height is added to the bar height, reduced by 3 dp when
            // the system property ro.miui.notch reads "1". For example, with a 48 px bar, a 72 px
            // status bar and density 3: 48 + 72 - 9 = 111 px.
            int userGuide = CommonUtils.getStatusBarHeight(context);
            // 小米手机有刘海，有小米设置项，当使用全面屏手势，设置负的高度
            if ("1".equals(CommonUtils.get("ro.miui.notch"))) {
                userGuide += -CommonUtils.dip2px(context, 3);
            }
            barHeight += userGuide;
        }
        return barHeight;
    }

    @Override
    public ILoadingView getLoadingView(Context context, Page page) {
        // The progress view is fixed at 100 dp square and centred in a FrameLayout that fills its
        // parent. update writes its argument into the progress text.
        TBCircularProgress loadingView = new TBCircularProgress(context);

        FrameLayout wrapFrameLayout = new FrameLayout(context);
        wrapFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(CommonUtils.dip2px(context,100), CommonUtils.dip2px(context, 100));
        layoutParams.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(layoutParams);
        wrapFrameLayout.addView(loadingView);

        return new ILoadingView() {
            @Override
            public void update(String logoUrl) {
                loadingView.setProgressText(logoUrl);
            }

            @Override
            public View getContentView() {
                return wrapFrameLayout;
            }
        };
    }

    @Override
    public View getErrorView(Context context, Page page, ErrorInfo errorInfo) {
        // Uses the same PriErrorAction path as AppLoadProxyImpl.getErrorView but passes false to
        // showErrorInfo.
        PriErrorAction priErrorAction = new PriErrorAction();
        priErrorAction.attatchPage(page);
        View view = priErrorAction.getView(context);
        priErrorAction.showErrorInfo(errorInfo, false);
        return view;
    }

    @Override
    public ITitleBar getTitleBar(Context context, TinyApp tinyApp) {
        // Tools is checked before public, and any other frame type gets the private bar.
        // AppLoadProxyImpl obtains the title bar for its error screen through this interface
        // method.
        if (FrameType.isTool(tinyApp.getAppFrameType())) {
            return new ToolTitleBar(context);
        } else if (FrameType.isPub(tinyApp.getAppFrameType())) {
            return new PubTitleBar(context);
        } else {
            return new PriTitleBar(context);
        }
    }

}
