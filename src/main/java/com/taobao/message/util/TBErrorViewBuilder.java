/*
 * Fills a TBErrorView from error info. The overloads chain from a Context or existing view plus
 * MtopThrowable down to the CustomErrorInfo overload. That overload sets the title, subtitle, icon
 * and left button and hides the right button. buildEmpty reuses it for the empty-list screen.
 */
package com.taobao.message.util;

import android.content.Context;
import android.view.View;

import com.taobao.uikit.extend.component.TBErrorView;

public class TBErrorViewBuilder {

    public static TBErrorView build(Context context, MtopThrowable exception, View.OnClickListener listener) {

        return build(new TBErrorView(context), exception, listener);
    }

    public static TBErrorView build(TBErrorView errorView, MtopThrowable exception, View.OnClickListener listener) {
        // A null view or exception returns the view as given, without changes.
        if (errorView == null || exception == null) {
            return errorView;
        } else {

            return build(errorView, exception.getErrorInfo(), listener);
        }

    }

    public static TBErrorView build(TBErrorView errorView, MtopThrowable.CustomErrorInfo errorInfo, View.OnClickListener listener) {
        // With null info the view is returned untouched; only a non-null view and info reach the
        // setters.
        if (errorView == null || errorInfo == null || errorInfo == null) {

        } else {
            errorView.setTitle(errorInfo.errorMsg);
            errorView.setSubTitle(errorInfo.errorSubMsg);
            errorView.setIcon(errorInfo.errorRes);
            errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, errorInfo.errorBtnMsg, listener);
            errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
        }

        return errorView;
    }

    public static TBErrorView buildEmpty(TBErrorView errorView, MtopThrowable.CustomErrorInfo errorInfo, View.OnClickListener listener) {
        errorView = build(errorView, errorInfo, listener);
        // errorView must be non-null here, since build hands it back as is; the right button is
        // hidden even when errorInfo is null.
        errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
        return errorView;
    }

    public static TBErrorView buildEmpty(TBErrorView errorView, MtopThrowable.CustomErrorInfo errorInfo) {
        // With a null listener the left button has no click handler.
        return buildEmpty(errorView, errorInfo, null);
    }
}
