/*
 * Keeps one lazily created manager that hands out a single YWExpressionPkgCustomizer. The
 * customizer is built on the first call to getExpressionPkgCustomizer and reused after that.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.utils;

import com.taobao.message.chat.component.expression.oldwangxin.custom.YWExpressionPkgCustomizer;

public class ExpressionPkgManager {

    private static ExpressionPkgManager sInstance;

    public static ExpressionPkgManager getInstance() {
        if (sInstance == null) {
            sInstance = new ExpressionPkgManager();
        }
        return sInstance;
    }

    private YWExpressionPkgCustomizer mExpressionPkgCustomizer;

    public YWExpressionPkgCustomizer getExpressionPkgCustomizer() {
        if (mExpressionPkgCustomizer == null) {
            // The null check is repeated under the class lock, so two threads that both pass the
            // first check still build only one customizer.
            synchronized (ExpressionPkgManager.class) {
                if (mExpressionPkgCustomizer == null) {
                    mExpressionPkgCustomizer = newExpressionPkgCustomizer();
                }
            }
        }
        return mExpressionPkgCustomizer;
    }

    private YWExpressionPkgCustomizer newExpressionPkgCustomizer() {
        return new YWExpressionPkgCustomizer();
    }
}
