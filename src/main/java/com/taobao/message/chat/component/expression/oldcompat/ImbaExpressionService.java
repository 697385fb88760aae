/*
 * Serves the emoticon packages collected by init, which adds the default package from
 * ExpressionManager. Each load converts that stored list to business objects and passes it to the
 * callback synchronously, with no remote fetch. The store intent opens ExpressionListActivity; the
 * other intents are null, and syncing, downloading and saving do nothing.
 */
package com.taobao.message.chat.component.expression.oldcompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.message.uibiz.bo.expression.ExpressionBo;
import com.taobao.message.chat.component.expression.ExpressionListActivity;
import com.taobao.message.uibiz.bo.expression.ExpressionPackageBo;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.component.expression.messagebox.ExpressionConverter;
import com.taobao.message.chat.component.expression.messagebox.ExpressionManager;
import com.taobao.message.chat.component.expression.messagebox.ExpressionPackage;

import java.util.ArrayList;
import java.util.List;

public class ImbaExpressionService implements IExpressionService {

    /**
     * Filled only by init; every init call appends another default package, so calling init twice
     * gives duplicate packages.
     */
    private List<ExpressionPackage> expressionPackageList = new ArrayList<>();
    private String identifier;
    public ImbaExpressionService(String identifier){
        this.identifier = identifier;
    }

    @Override
    public void syncExpressionPkg(IRoamPackageParam iRoamPackageParam) {

    }

    @Override
    public void loadExpressionPackageVO(final ILoadCallback callback) {

        // Before init has run, the stored list is empty and the callback receives an empty list.
        List<ExpressionPackageBo> list = new ArrayList<>();
        if(expressionPackageList != null){
            list = ExpressionConverter.toVO(expressionPackageList);
        }

       if(callback != null){
            callback.onSuccess(list);
        }
        //此服务没有通过拉取接口来加载
    }

    @Override
    public Intent getStoreActivityIntent(Activity activity) {
        // This is the only method of this service that returns a non-null intent, built with the
        // caller's activity as its context.
        Intent intent = new Intent(activity, ExpressionListActivity.class);
        intent.putExtra("FUNCTION_KEY", 0);
        return intent;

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

        // The default package is stored only if ExpressionManager produces one; otherwise later
        // loads report an empty list.
        ExpressionPackage expressionPackage = ExpressionManager.getInstance().generateDefaultPackage();
        if (expressionPackage != null) {
            expressionPackageList.add(expressionPackage);
        }
    }
    @Override
    public void saveCustomExpressions(Context context, ExpressionBo expressionBo, ISaveCallback iSaveCallback) {

    }
}
