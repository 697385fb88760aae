package com.taobao.message.chat.component.expression.oldwangxin.custom;

import android.content.Context;
import android.content.Intent;

import com.taobao.message.ui.expression.wangxin.Account;

/**
 * What the host app sets for the expression-package screens: their look, the custom expression
 * screen and the client name sent to the expression server.
 */
public interface IExpressionPkgCustomizer {
    Intent getCustomExpressionManageActivityIntent(Context context, Account account, long packageId);

    int getCustomExpressionManageTextColorResId();

    int getDownloadButtonBackgroundColorResId();

    int getManageActivityEmptyImageResId();

    int getSelectedCheckboxResId();

    int getStoreActivityEmptyImageResId();

    String getExpressionClientName();

    boolean isSeller(Account account);
}
