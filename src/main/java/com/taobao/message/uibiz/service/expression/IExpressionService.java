/*
 * Declares the expression service: loading packages, saving a custom expression and downloading a
 * shop's package report through the nested callbacks, each with one success and one error method,
 * while the text conversions and the screen intents are returned directly.
 */
package com.taobao.message.uibiz.service.expression;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;

import com.taobao.message.uibiz.bo.expression.ExpressionBo;
import com.taobao.message.uibiz.bo.expression.ExpressionPackageBo;

import java.util.List;

/**
 * Expressions of one account and channel: the packages, the text with expressions drawn in, and
 * the screens that manage them.
 */
public interface IExpressionService {

    void init();

    void loadExpressioPackageVO(ILoadCallback callback);

    void saveCustomExpressions(Context context, ExpressionBo expressionBo, ISaveCallback callback);

    void downloadShopExpressionPkg(String shopId, IDownloadCallback callback);

    SpannableString getExpressionString(Context context, String text);

    String convertExpression(String text);

    Intent getCustomExpressionManageActivityIntent(Activity activity, long packageId);

    Intent getManagerActivityIntent(Activity activity);

    Intent getStoreActivityIntent(Activity activity);

    interface ILoadCallback {
        void onSuccess(List<ExpressionPackageBo> expressionPackageBos);

        void onError();
    }

    interface ISaveCallback {
        void onSuccess();

        void onError();
    }

    interface IDownloadCallback {
        /**
         * Both results name the shop id of the download they report.
         */
        void onSuccess(String shopId);

        void onError(String shopId);
    }
}
