package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressions;

import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;

import java.util.List;

/**
 * Response for loading expressions of a package: the user id and the expressions found.
 */
public class ResponseGetExpressions {

    public String userId;

    private List<IXExpression> list;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<IXExpression> getList() {
        return list;
    }

    public void setList(List<IXExpression> list) {
        this.list = list;
    }
}
