/*
 * Describes one guide from the strategy together with its show counter. The same type is stored in
 * preferences to persist the counts.
 */
package com.taobao.taopai.business.unipublish.guide;

import android.text.TextUtils;

public class RecordGuideItem {

    public int showCount;

    public int maxShowCount;

    public String type;

    public String page;

    public String startTime;

    public String endTime;

    public String guideId;

    /**
     * Identity ignores counts and times: two items match when type, page and guideId are all
     * equal, nulls included.
     */
    public boolean matches(RecordGuideItem item){
        if(item == null){
            return false;
        }

        return TextUtils.equals(type,item.type) && TextUtils.equals(page,item.page) && TextUtils.equals(guideId,item.guideId);
    }

    @Override
    public RecordGuideItem clone() {
        RecordGuideItem item = new RecordGuideItem();
        item.showCount = this.showCount;
        item.maxShowCount = this.maxShowCount;
        item.type = this.type;
        item.page = this.page;
        item.startTime = this.startTime;
        item.endTime = this.endTime;
        item.guideId = this.guideId;
        return item;
    }
}
