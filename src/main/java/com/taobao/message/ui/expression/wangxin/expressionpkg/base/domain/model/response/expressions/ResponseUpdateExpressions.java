package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressions;

/**
 * Response for updating expressions, holding the user id.
 */
public class ResponseUpdateExpressions {

    public String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
