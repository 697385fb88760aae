/*
 * Holds the result of fetching one expression package: the package itself and the user id it
 * belongs to, on top of what MsgRoot carries.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressionpkgs;

import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.MsgRoot;

public class ResponeseGetExpressionPkg extends MsgRoot{
    // 表情包
    public ExpressionPkg expressionPkg;
    // 用户iLid
    public String userId;

    /**
     * Returns the userId field that setUserId writes; the class has no separate Lid field.
     */
    public String getLid() {
        return userId;
    }

    public void setExpressionPkg(ExpressionPkg expressionPkg) {
        this.expressionPkg = expressionPkg;
    }

    public ExpressionPkg getExpressionPkg() {
        return expressionPkg;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
