/*
 * Supplies expressions from one built-in package. `init` adds the default package, which the
 * `ExpressionManager` singleton builds. `loadExpressioPackageVO` converts whatever packages are
 * held and hands them straight to the callback. Turning text into expression spans delegates to
 * `ExpressionTable`. The store intent opens `ExpressionListActivity`.
 */
package com.taobao.message.ui.expression.imba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;

import com.taobao.message.ui.expression.messagebox.ExpressionConverter;
import com.taobao.message.ui.expression.messagebox.ExpressionManager;
import com.taobao.message.chat.component.expression.messagebox.ExpressionPackage;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.message.ui.expression.messagebox.manager.ExpressionListActivity;
import com.taobao.message.uibiz.bo.expression.ExpressionBo;
import com.taobao.message.uibiz.bo.expression.ExpressionPackageBo;
import com.taobao.message.uibiz.service.expression.IExpressionService;

import java.util.ArrayList;
import java.util.List;

public class ImbaExpressionService implements IExpressionService {

    /**
     * Starts empty and is filled only by `init`, so loading before `init` reports an empty list.
     */
    private List<ExpressionPackage> expressionPackageList = new ArrayList<>();
    private String identifier;

    public ImbaExpressionService(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void init() {
        // `generateDefaultPackage` builds a fresh package on each call, so calling `init` twice
        // leaves two default packages in the list.
        ExpressionPackage pkg = ExpressionManager.getInstance().generateDefaultPackage();
        if (pkg != null) {
            expressionPackageList.add(pkg);
        }
    }

    @Override
    public void loadExpressioPackageVO(final ILoadCallback callback) {
        // The callback always receives a non-null list, because both this starting value and the
        // converter's result are new lists.
        List<ExpressionPackageBo> packageVOList = new ArrayList<>();
        if (expressionPackageList != null) {
            packageVOList = ExpressionConverter.toVO(expressionPackageList);
        }
        if (callback != null) {
            // Runs synchronously on the caller's thread; there is no failure path, and a null
            // callback simply discards the result.
            callback.onSuccess(packageVOList);
        }
    }

    @Override
    public void saveCustomExpressions(Context context,
                                      ExpressionBo expressionVO,
                                      ISaveCallback callback) {

    }

    @Override
    public void downloadShopExpressionPkg(String shopId, IDownloadCallback callback) {

    }

    @Override
    public SpannableString getExpressionString(Context context, String text) {
        // Uses the cached variant of the table lookup, so repeated rendering of the same text can
        // reuse earlier work.
        return ExpressionTable.getExpressionStringWithCache(context, text);
    }

    @Override
    public String convertExpression(String message) {
        return ExpressionTable.convertExpression(message);
    }

    @Override
    public Intent getCustomExpressionManageActivityIntent(Activity activity, long maxCount) {
        return null;
    }

    @Override
    public Intent getStoreActivityIntent(Activity activity) {
        // The intent is only built here; the caller is responsible for starting it from the given
        // activity.
        Intent intent = new Intent(activity, ExpressionListActivity.class);
        intent.putExtra("FUNCTION_KEY", 0);
        return intent;
    }

    @Override
    public Intent getManagerActivityIntent(Activity activity) {
        return null;
    }
}
