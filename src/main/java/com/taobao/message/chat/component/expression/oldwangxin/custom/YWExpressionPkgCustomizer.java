/*
 * Supplies the fixed settings the expression-package screens read through
 * IExpressionPkgCustomizer: an Intent that opens CustomExpressionManageActivity with the account
 * and package id as extras, constant color and drawable resource ids, a constant client name, and
 * a seller check that returns false for every account.
 */
package com.taobao.message.chat.component.expression.oldwangxin.custom;

import android.content.Context;
import android.content.Intent;

import com.taobao.message.chat.R;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.customexpression.CustomExpressionManageActivity;

public class YWExpressionPkgCustomizer implements IExpressionPkgCustomizer {
    /**
     * Key for the package id extra; whatever reads this Intent must use the same key.
     */
    public static final String PACKAGEID = "packageId";

    @Override
    public Intent getCustomExpressionManageActivityIntent(Context context,
                                                          Account account,
                                                          long packageId) {
        // The account is stored under a literal key and the package id under PACKAGEID, so the
        // receiving screen must read both extras with exactly these keys.
        Intent intent = new Intent(context, CustomExpressionManageActivity.class);
        intent.putExtra("EXTRA_USER_CONTEXT_KEY", account);
        intent.putExtra(PACKAGEID, packageId);
        return intent;
    }

    @Override
    public int getCustomExpressionManageTextColorResId() {
        return R.color.aliwx_dark_blue;
    }

    @Override
    public int getDownloadButtonBackgroundColorResId() {
        return R.color.aliwx_dark_blue;
    }

    @Override
    public int getManageActivityEmptyImageResId() {
        return R.drawable.aliwx_expression_empty_face;
    }

    @Override
    public int getSelectedCheckboxResId() {
        return R.drawable.aliwx_common_checkbox_pressed_20;
    }

    @Override
    public int getStoreActivityEmptyImageResId() {
        return R.drawable.aliwx_expressionpkg_cry;
    }

    @Override
    public String getExpressionClientName() {
        return "ShouTao";
    }

    @Override
    public boolean isSeller(Account account) {
        return false;
    }
}
