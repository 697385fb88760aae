package com.taobao.message.chat.component.expression.base;

import com.taobao.message.ui.expression.base.ExpressionPackageVO;

import java.util.List;

/**
 * Loads the expression packages the chat's expression panel shows.
 */
public interface IExpressionModel {

    interface ILoadCallback {
        void onSuccess(List<ExpressionPackageVO> expressionPackageVOList);

        void onError();
    }

    void loadExpressionPackageVO(ILoadCallback callback);

    int getExpressionPackageVOSize();
}
