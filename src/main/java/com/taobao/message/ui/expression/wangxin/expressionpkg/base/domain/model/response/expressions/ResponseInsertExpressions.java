/*
 * Holds the result of inserting expressions: a user id, read through getLid, and a private error
 * description that only setErrorDes writes.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressions;

public class ResponseInsertExpressions {

    // 用户iLid
    public String userId;

    public String getLid() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String mErrorDes;


    public void setErrorDes(String mErrorDes) {
        this.mErrorDes = mErrorDes;
    }

    public String getmErrorDes() {
        return mErrorDes;
    }
}
