/*
 * Supplies the drawable and color resource ids used by the expression store and custom expression
 * screens, and builds the Intent that opens CustomExpressionManageActivity. Each getter returns
 * one fixed resource, so a subclass can restyle a single element by overriding one method while
 * callers keep asking the same object.
 */
package com.taobao.message.ui.expression.wangxin.custom;

import android.content.Context;
import android.content.Intent;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.customexpression.CustomExpressionManageActivity;

import message.taobao.com.message_expression.R;

/**
 * 客户化表情包。如果有客户化的需求，继承该类。
 */
public class YWExpressionPkgCustomizer {
    /**
     * Intent extra key under which getCustomExpressionManageActivityIntent stores the package id
     * as a long.
     */
    public static final String PACKAGEID = "packageId";

    /**
     * 表情商店空白提示图片资源id
     */
    public int getStoreActivityEmptyImageResId() {
        return R.drawable.aliwx_expressionpkg_cry;
    }

    /**
     * 表情详情空白提示图片资源id
     */
    public int getManageActivityEmptyImageResId() {
        return R.drawable.aliwx_expression_empty_face;
    }

    /**
     * 表情商店中下载按钮的背景颜色
     */
    public int getDownloadButtonBackgroundColorResId() {
        return R.color.aliwx_dark_blue;
    }

    /**
     * 表情详情中选中状态的勾选框图片资源
     */
    public int getSelectedCheckboxResId() {
        return R.drawable.aliwx_common_checkbox_pressed_20;
    }

    public int getCustomExpressionManageTextColorResId() {
        return R.color.aliwx_dark_blue;
    }

    /**
     * The Account goes in as a Serializable extra under Account.EXTRA_USER_CONTEXT_KEY. Because
     * packageId is put as a long, whoever reads it back has to use the long getter for the value
     * to match.
     */
    public Intent getCustomExpressionManageActivityIntent(final Context context, Account account, long packageId) {
        Intent intent = new Intent(context, CustomExpressionManageActivity.class);
        intent.putExtra(Account.EXTRA_USER_CONTEXT_KEY, account);
        intent.putExtra(PACKAGEID, packageId);
        return intent;
    }


    public int getCustomExpressionManageTitleBackIcon() {
        return R.drawable.aliwx_common_back_btn_bg;
    }

    public int getCustomExpressionManageTitleTextColor() {
        return R.color.aliwx_dark_blue;
    }
}
