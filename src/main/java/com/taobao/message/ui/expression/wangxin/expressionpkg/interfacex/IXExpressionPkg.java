package com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex;

import java.util.List;

/**
 * An expression package, as the expression kit hands it out.
 */
public interface IXExpressionPkg {

    List<IXExpression> getExpressionList();

    Long getPid();

    String getRoamId();

    String getName();

    String getLogoUrl();

    Integer getExpressionCount();
}
