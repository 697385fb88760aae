package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.interfaces;

/**
 * An expression package as the package table keeps it.
 */
public interface IExpressionPkgMain {
}
