/*
 * Holds one download-and-unzip update in four independent fields with plain getters and setters.
 * Nothing is checked or copied, and any field that is not set keeps its default.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response;

import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;

import java.util.List;

/**
 * The state of a package's download and unzip: the package, its progress (0-100), the expressions
 * unzipped once it completes, or the error that stopped it.
 */
public class ResponseDownloadUnzipExpressionPkg extends MsgRoot {

    private ExpressionPkg expressionPkg;

    /**
     * Stays 0 until setProgress is called, and any int is accepted.
     */
    private int progress;

    /**
     * Null until set. The reference is stored and returned as given, so changes the caller later
     * makes to that list show here.
     */
    private List<Expression> list;

    /**
     * Null unless set.
     */
    private ExpressionPkgDownloadUnzipError expressionPkgsPrepareError;

    public ExpressionPkg getExpressionPkg() {
        return expressionPkg;
    }

    public void setExpressionPkg(ExpressionPkg expressionPkg) {
        this.expressionPkg = expressionPkg;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public List<Expression> getList() {
        return list;
    }

    public void setList(List<Expression> list) {
        this.list = list;
    }

    public ExpressionPkgDownloadUnzipError getExpressionPkgsPrepareError() {
        return expressionPkgsPrepareError;
    }

    public void setExpressionPkgsPrepareError(ExpressionPkgDownloadUnzipError expressionPkgsPrepareError) {
        this.expressionPkgsPrepareError = expressionPkgsPrepareError;
    }
}
