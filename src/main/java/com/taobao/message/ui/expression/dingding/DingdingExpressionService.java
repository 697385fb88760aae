/*
 * Implements IExpressionService by offering only the default expression package and leaving text
 * conversion to ExpressionTable. loadExpressioPackageVO rebuilds one shared list on each call and
 * passes it to the callback synchronously, before returning. init, custom saving and shop
 * downloads have empty bodies, and the three activity-intent methods return null.
 */
package com.taobao.message.ui.expression.dingding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.expression.messagebox.ExpressionConverter;
import com.taobao.message.ui.expression.messagebox.ExpressionManager;
import com.taobao.message.chat.component.expression.messagebox.ExpressionPackage;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.message.uibiz.bo.expression.ExpressionBo;
import com.taobao.message.uibiz.bo.expression.ExpressionPackageBo;
import com.taobao.message.uibiz.service.expression.IExpressionService;

import java.util.ArrayList;
import java.util.List;

public class DingdingExpressionService implements IExpressionService {

    private static final String TAG = "DingdingExpressionServi";

    /**
     * One list is reused across loads, and callbacks get this same instance, so a later load
     * clears the list an earlier callback received.
     */
    private List<ExpressionPackageBo> expressionPackageBoArrayList = new ArrayList<>();

    @Override
    public void init() {

    }

    @Override
    public void loadExpressioPackageVO(ILoadCallback iLoadCallback) {
        // Clearing first stops repeated loads from adding the default package twice.
        expressionPackageBoArrayList.clear();
        ExpressionPackage expressionPackage = ExpressionManager.getInstance().generateDefaultPackage();
        // When no default package is produced, the callback still runs, with an empty list.
        if (null != expressionPackage) {
            expressionPackageBoArrayList.add(ExpressionConverter.toVO(expressionPackage));
        }
        MessageLog.i(TAG, "loadExpressioPackageVO() expressionPackageBoArrayList size=" + expressionPackageBoArrayList.size());
        if (iLoadCallback != null) {
            iLoadCallback.onSuccess(expressionPackageBoArrayList);
        }
    }

    @Override
    public SpannableString getExpressionString(Context context, String text) {
        // Turns expression codes in the text into a styled string, using ExpressionTable's cache.
        return ExpressionTable.getExpressionStringWithCache(context, text);
    }

    @Override
    public String convertExpression(String text) {
        return ExpressionTable.convertExpression(text);
    }

    @Override
    public void saveCustomExpressions(Context context, ExpressionBo expressionBo, ISaveCallback saveCallback) {

    }

    @Override
    public void downloadShopExpressionPkg(String packageId, IDownloadCallback downloadCallback) {

    }

    @Override
    public Intent getCustomExpressionManageActivityIntent(Activity activity, long packageId) {
        // Returns null whatever the package id, so callers get no intent to start.
        return null;
    }

    @Override
    public Intent getManagerActivityIntent(Activity activity) {
        return null;
    }

    @Override
    public Intent getStoreActivityIntent(Activity activity) {
        return null;
    }
}
