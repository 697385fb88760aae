/*
 * One expression cell. type defaults to 0, EXPRESSION_TYPE_IMAGE. Other codes mark emoji, delete
 * and add cells, and pid links the cell to its package.
 */
package com.taobao.message.ui.expression.base;

public class ExpressionVO {
    public static final int EXPRESSION_TYPE_IMAGE = 0;
    public static final int EXPRESSION_TYPE_EMOJ = 1;
    public static final int EXPRESSION_TYPE_DELETE = 2;
    public static final int EXPRESSION_TYPE_ADD = 3;

    public String value;

    public String iconUrl;

    public int iconRes;

    public int width;

    public int height;

    public String mineType;

    public String description;

    public int type = 0;

    // 表情包id
    public long pid;
}
