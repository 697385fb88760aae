/*
 * Supplies only the built-in default emoticon package. Each load rebuilds the list from
 * ExpressionManager's default package, converts that package to a business object and passes the
 * list to the callback. The store, manager and custom-manage intents return null, and syncing,
 * downloading, saving and init do nothing.
 */
package com.taobao.message.chat.component.expression.oldcompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.message.uibiz.bo.expression.ExpressionBo;
import com.taobao.message.uibiz.bo.expression.ExpressionPackageBo;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.component.expression.messagebox.ExpressionConverter;
import com.taobao.message.chat.component.expression.messagebox.ExpressionManager;
import com.taobao.message.chat.component.expression.messagebox.ExpressionPackage;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;

public class DingdingExpressionService implements IExpressionService {
    private static final String TAG = "DingdingExpressionServi";
    /**
     * This one list is reused across loads and handed to the callback directly, so the next load
     * clears the same instance a caller may still hold.
     */
    private List<ExpressionPackageBo> expressionPackageBoArrayList = new ArrayList<>();

    @Override
    public void syncExpressionPkg(IRoamPackageParam iRoamPackageParam) {

    }

    @Override
    public void loadExpressionPackageVO(final ILoadCallback callback) {
        // Clearing first keeps repeated loads from piling up copies of the default package.
        expressionPackageBoArrayList.clear();
        ExpressionPackage expressionPackage = ExpressionManager.getInstance().generateDefaultPackage();
        // When no default package is produced, the callback still succeeds, with an empty list.
        if (expressionPackage != null) {
            expressionPackageBoArrayList.add(ExpressionConverter.toVO(expressionPackage));
        }
        MessageLog.i(TAG, "loadExpressionPackageVO() expressionPackageBoArrayList size=" + expressionPackageBoArrayList.size());
        if (callback != null) {
            callback.onSuccess(expressionPackageBoArrayList);
        }
    }

    @Override
    public Intent getStoreActivityIntent(Activity activity) {
        // A null intent here means this service offers no store screen.
        return null;
    }

    @Override
    public Intent getCustomExpressionManageActivityIntent(Activity activity, long l) {
        return null;
    }

    @Override
    public Intent getManagerActivityIntent(Activity activity) {

        return null;
    }

    @Override
    public void downloadShopExpressionPkg(String s, IDownloadCallback iDownloadCallback) {

    }

    @Override
    public void init() {


    }

    @Override
    public void saveCustomExpressions(Context context, ExpressionBo expressionBo, ISaveCallback iSaveCallback) {

    }
}
