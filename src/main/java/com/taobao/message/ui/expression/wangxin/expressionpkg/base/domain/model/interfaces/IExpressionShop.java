package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.interfaces;

/**
 * The store data of an expression: its description.
 */
public interface IExpressionShop {

    String getDescription();

    void setDescription(String description);
}
