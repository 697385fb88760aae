/*
 * Holds the result of deleting expression packages. It extends MsgRoot and adds a user id and a
 * private error description, each with its own getter and setter.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressionpkgs;

import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.MsgRoot;

public class ResponseDeleteExpressionPkgs extends MsgRoot{


    public String getLid() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    // 用户iLid
    public String userId;
    /**
     * Private, so getmErrorDes and setmErrorDes are its only access; it stays null until the
     * setter is called.
     */
    private String mErrorDes;

    public String getmErrorDes() {
        return mErrorDes;
    }

    public void setmErrorDes(String errorDes) {
        this.mErrorDes = errorDes;
    }

}
