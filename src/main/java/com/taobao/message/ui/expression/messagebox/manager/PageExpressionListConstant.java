/*
 * Holds the intent extra key that selects this page's list mode.
 */
package com.taobao.message.ui.expression.messagebox.manager;

public class PageExpressionListConstant {
    /** 表情包首页类型 **/
    public static final String FUNCTION_KEY = "FUNCTION_KEY";
}
