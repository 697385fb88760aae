/*
 * Carries the outcome of fetching one package's detail: a success flag, an error tip for failure,
 * the package, and its expressions in a list kept separate from the package's own expressionList.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response;

import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.List;

public class ResponseGetExpressionPkgDetail extends MsgRoot {
    public String userId;
    /**
     * Stays false until setSuc is called.
     */
    public boolean suc;
    public String errorTip;
    public ExpressionPkg expressionPkg;
    /**
     * Setting this does not fill expressionPkg.expressionList.
     */
    public List<Expression> list;


    /**
     * Returns userId; the class offers no getUserId.
     */
    public String getLid() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getErrorTip() {
        return errorTip;
    }

    public void setErrorTip(String errorTip) {
        this.errorTip = errorTip;
    }

    public ExpressionPkg getExpressionPkg() {
        return expressionPkg;
    }

    public void setExpressionPkg(ExpressionPkg expressionPkg) {
        this.expressionPkg = expressionPkg;
    }

    public List<Expression> getList() {
        return list;
    }

    public void setList(List<Expression> list) {
        this.list = list;
    }
}
