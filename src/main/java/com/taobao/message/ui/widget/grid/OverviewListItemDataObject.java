/*
 * Holds one grid cell's values; type tells operation buttons from normal items, and isValid starts
 * true.
 */
package com.taobao.message.ui.widget.grid;

public class OverviewListItemDataObject {
    public String id;
    public String headUrl;
    public String content;
    public String description;
    public int type;
    public boolean isValid = true;//default item status is valid

    public static final int TYPE_OPERATION_ITEM = 1;
    public static final int TYPE_NORMAL_ITEM = 2;
}
