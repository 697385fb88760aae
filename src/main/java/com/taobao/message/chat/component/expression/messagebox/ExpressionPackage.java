/*
 * Holds one emoticon package (its grid size, entries, icon and descriptive strings), with each
 * field mapped to a short JSON key through fastjson and the whole object usable as an MTOP data
 * object. The page count is the number of grid pages needed to show every entry: the five-argument
 * constructor computes it from the default grid, and setColumAndRow recomputes it for a new grid.
 * The package icon is resolved through ExpressionTable, with entry 0 as the fallback.
 */
package com.taobao.message.chat.component.expression.messagebox;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.uikit.media.expression.Expression;
import com.taobao.message.uikit.media.expression.ExpressionTable;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ExpressionPackage implements IMTOPDataObject {
    @JSONField(name = "col")
    public int COLUMN_NUM = 8;
    @JSONField(name = "row")
    public int ROW_NUM = 3;
    @JSONField(name = "every")
    public int COUNT_PER_PAGE = COLUMN_NUM * ROW_NUM;
    @JSONField(name = "page")
    public int PAGE_NUM;
    @JSONField(name = "cid")
    @NonNull
    public String id = "default";
    @JSONField(name = "type")
    public int type = 0;
    @JSONField(name = "list")
    @NonNull
    public List<Expression> list = new ArrayList<>();
    @JSONField(name = "icon")
    public String icon;


    @JSONField(name = "name")
    public String name;
    @JSONField(name = "desc")
    public String description;
    @JSONField(name = "icon_bar")
    public String icon4Bar;
    @JSONField(name = "tag")
    public String tag;

    @JSONField(name = "resUrl")
    public String zipUrl;


    /**
     * Delegates to the five-argument constructor with an empty list, so PAGE_NUM starts at 0.
     */
    public ExpressionPackage(){
        this(new ArrayList<>(), null, "default", null, null);
    }

    public int getCOLUMN_NUM() {
        return COLUMN_NUM;
    }

    public int getCountPerPage(){
        return COUNT_PER_PAGE;
    }

    @DrawableRes
    public int getIconResInt() {
        // The icon string is parsed as an integer key into the expression table; a null or
        // non-numeric icon, or any failed lookup, lands in the catch and uses entry 0 instead.
        try {
            int value = Integer.valueOf(icon);
            return ExpressionTable.getExpressionMap().get(value).localResInt;
        } catch (Exception e) {
            return ExpressionTable.getExpressionMap().get(0).localResInt;
        }
    }

    public int getPageCount() {
        return PAGE_NUM;
    }


    public void setColumAndRow(int column, int row) {
        COLUMN_NUM = column;
        ROW_NUM = row;
        COUNT_PER_PAGE = column * row;
        // Ceiling division: with 25 entries and an 8 x 3 grid, 25 / 24 = 1 with remainder 1,
        // giving 2 pages. Column and row must both be positive, because a product of zero makes
        // this division throw.
        int pageCount = list.size() / COUNT_PER_PAGE;
        if(list.size() % COUNT_PER_PAGE > 0){
            pageCount = pageCount + 1;
        }
        PAGE_NUM = pageCount;
    }

    public ExpressionPackage(@NonNull List<Expression> list, String icon, @NonNull String id) {
        this(list, icon, id, null, null);
    }

    /**
     * @param list        表情列表
     * @param icon        图标
     * @param id          id
     * @param name        展示的名称
     * @param description 描述信息
     */
    public ExpressionPackage(@NonNull List<Expression> list, String icon, @NonNull String id, String name, String description) {
        this.list = list;
        this.icon = icon;
        this.id = id;
        this.name = name;
        this.description = description;

        // Uses the default 24 cells per page, since field initializers run before this body; 48
        // entries gives exactly 2 pages and an empty list gives 0.
        int pageCount = list.size() / COUNT_PER_PAGE;
        if(list.size() % COUNT_PER_PAGE > 0){
            pageCount = pageCount + 1;
        }
        PAGE_NUM = pageCount;
    }

}
