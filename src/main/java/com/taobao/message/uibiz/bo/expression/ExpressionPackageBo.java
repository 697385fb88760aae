/*
 * A package of expressions: a name that defaults to empty, its entry list, a bar icon and paging
 * layout fields.
 */
package com.taobao.message.uibiz.bo.expression;

import java.util.List;

public class ExpressionPackageBo {
    public String name = "";
    public List<ExpressionBo> list;
    /**
     * resId， bar上的icon
     */
    public int barIconRes;
    public String barIconUrl;

    public int pageCount;
    public int row;
    public int colunm;
    // 表情包id与漫游id
    public long pid;
    public String roamId;
}
