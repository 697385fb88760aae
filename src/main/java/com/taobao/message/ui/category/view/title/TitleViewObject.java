/*
 * Holds the title text and icon of one title row; the constructor tags it with
 * ComponentTitleItem's name so it is rendered by that component.
 */
package com.taobao.message.ui.category.view.title;

import com.taobao.message.ui.category.view.ItemViewObject;

public class TitleViewObject extends ItemViewObject {
    public static final int GONE = 0;
    public static final int VISIBLE = 1;
    public static final int LOADING = 2;
    public String title;
    public String icon;
    public int mButtonStates = GONE;
    private TitleViewHolder mViewHolder;

    public TitleViewObject(String name) {
        this.title = name;
        this.componentName = ComponentTitleItem.NAME;
    }
}
