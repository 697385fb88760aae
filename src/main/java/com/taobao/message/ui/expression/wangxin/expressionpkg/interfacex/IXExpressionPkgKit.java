/*
 * Exposes the package screens as Intents for the caller to start. It also offers a preview pop-up
 * factory, saving of a custom expression, listing of all packages, and per-account roaming flags
 * and sync.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex;

import android.content.Context;
import android.content.Intent;

import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.uikit.callback.DataCallback;

/**
 * The expression-package kit: the screens that manage the packages, custom expressions, and the
 * roaming of the packages between the account's devices.
 */
public interface IXExpressionPkgKit {

    Intent getExpressionPkgStoreActivityIntent(Context context);

    Intent getExpressionPkgManagerActivityIntent(Context context);

    IXExpressionPreViewPopView getExpressionPreViewPopView(Context context);

    Intent getCustomExpressionManageActivityIntent(Context context, Account account, long shopId);

    void saveCustomExpressions(Context context, Account account, Expression expression, DataCallback callback);

    /**
     * The packages come back through the DataCallback, with isRemote passed on to the
     * implementation.
     */
    void getAllExpressionPkgs(Context context, Account account, boolean isRemote, DataCallback callback);

    /**
     * The roaming getters and setters key on an account id string, while the sync calls take an
     * Account.
     */
    boolean getIsRoamSyncSuccess(String accountId);

    String getRoamFailReason();

    boolean getRoamOpen(String accountId);

    boolean isMainAccount(String accountId);

    void lazySyncRoamDir(Account account, DataCallback dataCallback);

    void syncPackage(Account account, IExpressionService.IRoamPackageParam param);

    void setRoamOpen(String accountId, boolean roamOpen);

    void setMainAccount(String accountId, boolean isMainAccount);
}
