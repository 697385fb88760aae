/*
 * One expression entry. Its type field selects one of the four constants below and defaults to 0,
 * the image type.
 */
package com.taobao.message.uibiz.bo.expression;

public class ExpressionBo {
    public static final int EXPRESSION_TYPE_IMAGE = 0;
    public static final int EXPRESSION_TYPE_EMOJ = 1;
    public static final int EXPRESSION_TYPE_DELETE = 2;
    public static final int EXPRESSION_TYPE_ADD = 3;

    public int iconRes;
    public String iconUrl;
    public String value;
    public String description;
    public int width;
    public int height;
    public String mineType;
    public long pid;
    public int type = 0;
}
