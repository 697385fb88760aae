/*
 * Flattens an ItemViewObject's data map into typed display fields for one category header item,
 * with empty strings as text fallbacks, and keeps the row's original data object.
 */
package com.taobao.message.ui.category.view.head;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.message.ui.utils.ObjectUtil;

public class MsgCenterCategoryViewItem {
    public String title;
    public boolean isShowCount = true;
    public boolean isRemind = true;
    public String headUrl;
    public String content; //前台暂时没用到
    public int unreadNum;
    public boolean isNewTip;
    @ColorInt public int gradientColorStart;
    @ColorInt public int gradientColorEnd;
    public String sourceIconUrl;

    // 保留原数据对象
    public Object dataObject;

    public MsgCenterCategoryViewItem(@NonNull ItemViewObject data) {
        // Each text field reads a fixed key from data.data and falls back to an empty string;
        // data.data must not be null, or the get call throws.
        this.title = ObjectUtil.toString(data.data.get("view.title"),"");
        this.headUrl = ObjectUtil.toString(data.data.get("view.headIcon"),"");
        this.content = ObjectUtil.toString(data.data.get("view.content"),"");
        this.unreadNum = ObjectUtil.toInt(data.data.get("view.tipNumber"));
        int tipType = ObjectUtil.toInt(data.data.get("view.tipType"));
        // Counts are shown only for tip type 0; any other value, such as 1, sets isShowCount to
        // false, while isRemind keeps its default of true.
        this.isShowCount = tipType==0?true:false;
        // Any non-zero newTip value, such as 1 or -1, marks the item as a new tip.
        this.isNewTip = ObjectUtil.toInt(data.data.get("view.newTip"))==0?false:true;
        this.sourceIconUrl = ObjectUtil.toString(data.data.get("view.animateImg"),"");
        this.dataObject = data.dataObject;
    }
}
