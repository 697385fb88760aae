package com.taobao.message.chat.component.expression;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.message.uibiz.bo.expression.ExpressionBo;
import com.taobao.message.uibiz.bo.expression.ExpressionPackageBo;

import java.util.List;

/**
 * Expressions of one account and channel for the chat generation: the packages the panel shows,
 * the screens that manage them and the roaming of one package.
 */
public interface IExpressionService {

    void init();

    void loadExpressionPackageVO(ILoadCallback callback);

    void saveCustomExpressions(Context context, ExpressionBo expressionBo, ISaveCallback callback);

    void downloadShopExpressionPkg(String shopId, IDownloadCallback callback);

    Intent getCustomExpressionManageActivityIntent(Activity activity, long packageId);

    Intent getManagerActivityIntent(Activity activity);

    Intent getStoreActivityIntent(Activity activity);

    void syncExpressionPkg(IRoamPackageParam param);

    interface ILoadCallback {
        void onSuccess(List<ExpressionPackageBo> expressionPackageBos);

        void onError();
    }

    interface ISaveCallback {
        void onSuccess();

        void onError();
    }

    interface IDownloadCallback {
        void onSuccess(String shopId);

        void onError(String shopId);
    }

    /**
     * The package to roam: its local id and roam id; onNotifyUpdate is called once it is synced.
     */
    interface IRoamPackageParam {
        Long getPid();

        String getRoamId();

        void onNotifyUpdate();
    }
}
