/*
 * Holds the result of loading every expression package for one user: the user id and the packages,
 * typed by their interface.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response;

import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpressionPkg;

import java.util.List;

public class ResponseGetAllExpressionPkgs extends MsgRoot {
    public String userId;

    /**
     * The setter stores the given list itself rather than a copy.
     */
    public List<IXExpressionPkg> expressionPkgs;

    public String getUserId() {
        return userId;
    }

    public List<IXExpressionPkg> getExpressionPkgs() {
        return expressionPkgs;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExpressionPkgs(List<IXExpressionPkg> expressionPkgs) {
        this.expressionPkgs = expressionPkgs;
    }
}
