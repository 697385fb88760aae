package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.interfaces;

/**
 * An expression as the expression table keeps it.
 */
public interface IExpressionMain {
}
