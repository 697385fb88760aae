/*
 * Plain holder for the result of inserting expression packages: a user id, read back through
 * getLid, and a private error description. Unlike the delete response, it does not extend MsgRoot.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressionpkgs;

public class ResponseInsertExpressionPkgs {

    // 用户iLid
    public String userId;

    public String getLid() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String mErrorDes;

    public String getmErrorDes() {
        return mErrorDes;
    }

    public void setmErrorDes(String errorDes) {
        this.mErrorDes = errorDes;
    }
}
