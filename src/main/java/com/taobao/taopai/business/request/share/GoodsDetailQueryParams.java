/*
 * Query for the details of several items. The ids are stored as an array and exposed to fastjson
 * as a single comma-joined itemIds value.
 */
package com.taobao.taopai.business.request.share;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GoodsDetailQueryParams implements Serializable {

    private String[] itemIds;

    @JSONField
    public String getItemIds() {
        // For example, ids "1" and "2" become "1,2"; if no ids were set, the result is null.
        return itemIds != null ? TextUtils.join(",", itemIds) : null;
    }

    public void setItemIdList(String... ids) {
        itemIds = ids;
    }

}
