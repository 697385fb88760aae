package com.taobao.tao.flexbox.layoutmanager;

import android.content.Context;
import android.view.ViewGroup;

import com.taobao.uikit.extend.component.TBErrorView;

/**
 * Builds the error view a page root shows over itself.
 */
public class ErrorViewUtils {
    public static TBErrorView createErrorView(Context context) {
        TBErrorView errorView = new TBErrorView(context);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return errorView;
    }
}
