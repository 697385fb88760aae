package com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex;

/**
 * An expression of a package, as the expression kit hands it out.
 */
public interface IXExpression {

    Long getPid();

    String getName();

    String getDynamicPath();

    Integer getWidth();

    Integer getHeight();

    String getMineType();
}
