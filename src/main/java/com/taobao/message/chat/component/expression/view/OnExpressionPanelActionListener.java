/*
 * Callback for expression panel actions; the action type codes declared here are ADD 0, MANAGE 1
 * and SEARCH 2.
 */
package com.taobao.message.chat.component.expression.view;

public interface OnExpressionPanelActionListener {

  void OnExpressionPanelAction(int actionType);

  public interface ExpressionPanelActionType {
    public static int ADD = 0;
    public static int MANAGE = 1;
    public static int SEARCH = 2;
  }

}
