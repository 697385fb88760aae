/*
 * Holds the result of updating expression packages: the user id, the list of packages, and an
 * error description. The list and the user id are public fields, so the setters and direct field
 * access reach the same values.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressionpkgs;

import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.List;

public class ResponseUpdateExpressionPkgs {

    // 用户iLid
    public String userId;

    public String getLid() {
        return userId;
    }
    // 表情包列表
    public List<ExpressionPkg> mExpressionPkg;

    public List<ExpressionPkg> getmExpressionPkg() {
        return mExpressionPkg;
    }

    public void setmExpressionPkg(List<ExpressionPkg> mExpressionPkg) {
        this.mExpressionPkg = mExpressionPkg;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String mErrorDes;

    /**
     * The setter is named setErrorDes while the getter is getmErrorDes; both read and write the
     * same private field.
     */
    public void setErrorDes(String mErrorDes) {
        this.mErrorDes = mErrorDes;
    }

    public String getmErrorDes() {
        return mErrorDes;
    }
}
