package com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex;

import android.view.View;

/**
 * The pop-up preview of an expression over the view it belongs to.
 */
public interface IXExpressionPreViewPopView {

    void show(String url, String path, View anchor);

    void dismiss();

    boolean isShowing();
}
