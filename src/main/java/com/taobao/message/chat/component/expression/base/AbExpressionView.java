/*
 * Declares the abstract view contract for the chat expression panel: it renders
 * ExpressionContract.State through BaseReactView, and subclasses implement the panel operations
 * declared below.
 */
package com.taobao.message.chat.component.expression.base;

import android.support.annotation.UiThread;

import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.ui.expression.base.ExpressionPackageVO;

import java.util.List;

/**
 *
 * @Description: 表情View
 *
 */
public abstract class AbExpressionView extends BaseReactView<ExpressionContract.State> {
  /**
   * Event name strings for panel interactions; the concrete view and whoever handles its events
   * must agree on these exact values.
   */
  public static final String EVENT_CLICK_EXPRESSION = "click_expression";
  public static final String EVENT_CLICK_EXPRESSION_SEARCH = "click_expression_search";
  public static final String EVENT_CLICK_EXPRESSION_PACKAGE_ADD = "click_expression_package_add";
  public static final String EVENT_CLICK_EXPRESSION_PACKAGE_MANAGER = "click_expression_package_manager";
  public static final String EVENT_CLICK_EXPRESSION_PACKAGE_CTRL = "click_expression_package_ctrl";
  public static final String EVENT_INSTANTIATE_EXPRESSIONPKG = "instantiate_expressionpkg";

  public abstract void refreshExpressPanel();
  public abstract void resetExpressPanel();
  public abstract void setCurrentBarItem(int position);
  public abstract void enableBar(boolean enable);
  public abstract void setGifSearchBtnVisibility(boolean visibility);
  @UiThread
  public abstract void setExpressionData(List<ExpressionPackageVO> expressionData);
}
