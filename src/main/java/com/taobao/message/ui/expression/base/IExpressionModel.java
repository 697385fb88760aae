package com.taobao.message.ui.expression.base;

import java.util.List;

/**
 * Loads the expression packages the expression panel shows.
 */
public interface IExpressionModel {

    interface ILoadCallback {
        void onSuccess(List<ExpressionPackageVO> expressionPackageVOList);

        void onError();
    }

    void loadExpressioPackageVO(ILoadCallback callback);

    int getExpressioPackageVOSize();
}
