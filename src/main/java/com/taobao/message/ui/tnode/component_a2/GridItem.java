/*
 * Turns a JSON array into GridItem rows, one per element and in the same order, mapping the "type"
 * string to an int code and reading the remaining fields with fastjson's defaulting getters.
 */
package com.taobao.message.ui.tnode.component_a2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GridItem {
    public String url;
    public String text;
    /**
     * 1 when "type" is "normal"; 2 for any other value, including a missing one.
     */
    public int type;
    public int roundCorner;
    public boolean isValid;


    public static List<GridItem> gridItemConvert(JSONArray data) {
        // A null or empty array gives a new empty list, never null.
        if (data == null || data.size() == 0) {
            return new ArrayList<>();
        }
        List<GridItem> dataList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // Each element must be a JSONObject, or the cast throws.
            JSONObject object = (JSONObject) data.get(i);

            GridItem item = new GridItem();
            item.url =  object.getString("url");
            item.text = object.getString("text");
            String type = object.getString("type");
            if("normal".equals(type)) {
                item.type  = 1;
            } else {
                item.type = 2;
            }
            // A missing "roundCorner" reads as 0, which turns off corner rounding in
            // GridViewAdapter.
            item.roundCorner = object.getIntValue("roundCorner");
            // getBooleanValue reads a missing "isValid" as false.
            item.isValid = object.getBooleanValue("isValid");
            dataList.add(item);
        }

        return dataList;
    }

}
