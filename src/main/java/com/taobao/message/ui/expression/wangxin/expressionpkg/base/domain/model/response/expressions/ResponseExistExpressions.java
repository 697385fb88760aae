/*
 * Holds the result of an existence check on expressions: the user id, a boolean answer and an
 * error description.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressions;

public class ResponseExistExpressions {

    // 用户iLid
    public String userId;

    public String getLid() {
        return userId;
    }
    /**
     * A primitive boolean, so it reads false until setExist is called; isExist and the public
     * field return the same value.
     */
    public boolean exist;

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

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}
