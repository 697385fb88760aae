/*
 * Shared constants: string keys for stored package lists and action extras, plus integer codes
 * that choose which thread a use case runs on or calls back on.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg;

public class Constants {

    public static final String KEY_USER_EXPRESSION_PKGS = "USER_EXPRESSION_PKGS";
    public static final String ACTION_UPDATE_DOWNLOADUNZIP_STATUS = "USER_EXPRESSION_PKGS";
    public static final String ACTION_EXTRA_PKGID = "pkgId";
    public static final String ACTION_EXTRA_PROGRESS = "progress";
    public static final String ACTION_EXTRA_EXPRESSIONPKG_STATUS = "expressionPkgStatus";
    /**
     * The run modes are passed as the third argument to UseCaseHandler.execute.
     * XExpressionPkgKitImpl passes RUN_ASYNC for both of its use cases.
     */
    public static final int RUN_ON_UI_THREAD = 0;
    public static final int RUN_ASYNC = 1;
    public static final int RUN_ON_WXFIXEDTHREADPOOL = 2;
    public static final int RUN_ON_CURRENT_THREAD = 3;
    public static final int CALLBACK_ON_UI_THREAD = 10;
    public static final int CALLBACK_ASYNC = 11;


    public static final String KEY_CUSTOM_EXPRESSION = "CUSTOM_EXPRESSION";

}
