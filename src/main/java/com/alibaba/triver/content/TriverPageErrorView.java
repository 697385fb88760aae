/*
 * Shows and hides an error page over a page's container. Both showErrorView overloads build an
 * ErrorInfo and pass it to showErrorViewInternal. That method asks IPageLoadProxy for a view and
 * adds it at full size. Only one error view is kept per container: it is tagged with
 * R.id.previous_error_view, and any view with that id is removed before a new one is added.
 * hideErrorView removes it the same way. Empty message and subtitle fields are filled with
 * localized defaults that depend on the error type.
 */
package com.alibaba.triver.content;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.ErrorView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.R;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.app.TriverPageWrapper;
import com.alibaba.triver.impl.TriverErrorView;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.utils.InternationalUtil;

import java.util.Map;

public class TriverPageErrorView implements ErrorView, TriverErrorView {

    /**
     * Used to build the proxy's error view and to look up localized strings.
     */
    private Context mContext;

    public TriverPageErrorView(Context context){
        mContext = context;
    }

    private void showErrorViewInternal(Page page, ErrorInfo errorInfo) {
        IPageLoadProxy pageLoadProxy = RVProxy.get(IPageLoadProxy.class);
        // Shows nothing if any link in the chain from page to container view is null.
        if (page == null || page.getPageContext() == null
                || page.getPageContext().getPageContainer() == null
                || page.getPageContext().getPageContainer().getView() == null) {
            return;
        }

        ViewGroup contentView = (ViewGroup) page.getPageContext().getPageContainer().getView();
        // Removing the old view first means repeated calls replace the error view instead of
        // stacking them.
        View previousErrorView = contentView.findViewById(R.id.previous_error_view);
        if (previousErrorView != null) {
            contentView.removeView(previousErrorView);
        }
        View errorView = pageLoadProxy.getErrorView(this.mContext, new TriverPageWrapper(page, new TriverAppWrapper(page.getApp())),
                errorInfo);
        // This id is what later show and hide calls use to find the view.
        errorView.setId(R.id.previous_error_view);
        // MATCH_PARENT on both axes covers the whole page; the container is cast to ViewGroup so
        // it can hold the view.
        contentView.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void hideErrorView(Page page) {
        if (page == null || page.getPageContext() == null
                || page.getPageContext().getPageContainer() == null
                || page.getPageContext().getPageContainer().getView() == null) {
            return;
        }

        ViewGroup contentView = (ViewGroup) page.getPageContext().getPageContainer().getView();
        View previousErrorView = contentView.findViewById(R.id.previous_error_view);
        if (previousErrorView != null) {
            contentView.removeView(previousErrorView);
        }
    }

    @Override
    public void showErrorView(Page page, String errorMsg, int i, String errorTip, String description) {
        IPageLoadProxy pageLoadProxy = RVProxy.get(IPageLoadProxy.class);
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.errorCode = Integer.toString(i);
        errorInfo.errorMsg = errorTip;
        errorInfo.errorTitle = errorTip;
        errorInfo.subTitle = description;
        errorInfo.buttonAction = ErrorInfo.buttonActionType.back;
        showErrorViewInternal(page, errorInfo);
    }

    @Override
    public boolean enableShowErrorPage() {
        // Error pages are always enabled for every page.
        return true;
    }

    @Override
    public void showErrorView(Page page, int errorType, String errorCode, String errorMessage, String subTitle, String errorLogo) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.errorCode = errorCode;
        errorInfo.errorMsg = errorMessage;
        errorInfo.subTitle = subTitle;
        errorInfo.errorLogo = errorLogo;
        // Type 1 gets a refresh button, 2 a back button and 3 an update button; other types keep
        // the caller's text and set no button action. Only empty fields receive defaults, so
        // values the caller supplies are kept.
        switch (errorType) {
            case 1:
                errorInfo.buttonAction = ErrorInfo.buttonActionType.refresh;
                if (TextUtils.isEmpty(errorInfo.errorMsg)) {
                    errorInfo.errorMsg = InternationalUtil.getString(mContext, R.string.triver_wait_title);
                }
                if (TextUtils.isEmpty(errorInfo.subTitle)) {
                    errorInfo.subTitle = InternationalUtil.getString(mContext, R.string.triver_wait_tip);
                }
                break;
            case 3://需要升级
                errorInfo.buttonAction = ErrorInfo.buttonActionType.update;
                String updateUrl;
                // The update target comes from "updateUrl" in the triver_common_config group; a
                // fixed address is used when the config is null or the value is empty.
                Map<String, String> commonConfig = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
                if (commonConfig != null && !TextUtils.isEmpty(commonConfig.get("updateUrl"))) {
                    updateUrl = commonConfig.get("updateUrl");
                } else {
                    updateUrl = "https://app-update.example/act/download.html";
                }
                errorInfo.buttonText = InternationalUtil.getString(mContext, R.string.triver_update_tip);
                errorInfo.buttonUrl = updateUrl;
                if (TextUtils.isEmpty(errorInfo.errorMsg)) {
                    errorInfo.errorMsg = InternationalUtil.getString(mContext, R.string.triver_version_too_lower);
                }
                if (TextUtils.isEmpty(errorInfo.subTitle)) {
                    errorInfo.subTitle = InternationalUtil.getString(mContext, R.string.triver_must_update_info);
                }
                break;
            case 2:
                errorInfo.buttonAction = ErrorInfo.buttonActionType.back;
                if (TextUtils.isEmpty(errorInfo.errorMsg)) {
                    errorInfo.errorMsg = InternationalUtil.getString(mContext, R.string.triver_wait_title);
                }
                if (TextUtils.isEmpty(errorInfo.subTitle)) {
                    errorInfo.subTitle = InternationalUtil.getString(mContext, R.string.triver_wait_tip2);
                }
                break;
        }
        // The title is set after the defaults, so it shows the same text as the final message.
        errorInfo.errorTitle = errorInfo.errorMsg;
        showErrorViewInternal(page, errorInfo);
    }

}
