/*
 * Holds the packages loaded for one user, keyed by userId, which getLid returns.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response;

import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.List;

public class ResponseLoadUserExpressionPkgs extends MsgRoot {
    public List<ExpressionPkg> list;
    public String userId;
    public String getLid() {
        return userId;
    }
    /**
     * Returns the stored list itself, which is null if setList was never called.
     */
    public List<ExpressionPkg> getList() {
        return list;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setList(List<ExpressionPkg> list) {
        this.list = list;
    }

}
