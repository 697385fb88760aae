package com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex;

import android.content.Context;
import android.content.Intent;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;

/**
 * The expression package kit: the store, manage and custom expression screens, the preview pop-up
 * and the user's packages.
 */
public interface IXExpressionPkgKit {

    Intent getExpressionPkgStoreActivityIntent(Context context);

    Intent getExpressionPkgManagerActivityIntent(Context context);

    IXExpressionPreViewPopView getExpressionPreViewPopView(Context context);

    Intent getCustomExpressionManageActivityIntent(Context context, Account account, long shopId);

    void saveCustomExpressions(Context context, Account account, Expression expression, IWxCallback callback);

    void getAllExpressionPkgs(Context context, Account account, boolean isMainAccount, IWxCallback callback);
}
