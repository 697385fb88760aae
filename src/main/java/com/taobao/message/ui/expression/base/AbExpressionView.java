/*
 * Abstract expression-panel view over ExpressionContract.State: it declares the panel operations
 * the component delegates to and the event names for clicks on an expression, search, package add,
 * package manager and package control.
 */
package com.taobao.message.ui.expression.base;

import android.support.annotation.UiThread;

import com.taobao.message.container.common.mvp.BaseReactView;

import java.util.List;

public abstract class AbExpressionView extends BaseReactView<ExpressionContract.State> {

    public static final String EVENT_CLICK_EXPRESSION = "click_expression";
    public static final String EVENT_CLICK_EXPRESSION_SEARCH = "click_expression_search";
    public static final String EVENT_CLICK_EXPRESSION_PACKAGE_ADD = "click_expression_package_add";
    public static final String EVENT_CLICK_EXPRESSION_PACKAGE_MANAGER = "click_expression_package_manager";
    public static final String EVENT_CLICK_EXPRESSION_PACKAGE_CTRL = "click_expression_package_ctrl";


    public abstract void refreshExpressPanel();
    public abstract void resetExpressPanel();
    public abstract void setGifSearchBtnVisibility(final boolean showGifSearchBtn);

    /**
     * Annotated for the UI thread; it receives the package list that the panel renders.
     */
    @UiThread
    public abstract void setExpressionData(List<ExpressionPackageVO> expressionPackageVOList);

    public abstract void enableBar(final boolean enable);
    public abstract void setCurrentBarItem(final int index);
}
