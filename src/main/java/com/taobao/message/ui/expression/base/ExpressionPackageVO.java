/*
 * View object for one expression package: bar icon by URL or resource, grid columns and rows, page
 * count, its expressions, and package and roaming ids.
 */
package com.taobao.message.ui.expression.base;

import java.util.List;

public class ExpressionPackageVO {

    public String barIconUrl;
    public int colunm;
    public int row;
    public int pageCount;
    public String name = "";
    public int barIconRes;

    public List<ExpressionVO> list;
    // 表情包id与漫游id
    public long pid;
    public String roamId;

}
