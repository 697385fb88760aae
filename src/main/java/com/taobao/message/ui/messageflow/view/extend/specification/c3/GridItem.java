/*
 * Turns one grid entry from a message's JSON payload into a flat GridItem holding its image, click
 * action and overlay text or pictures. convertList applies convert to each element of a JSON
 * array. The overlay title is split here into one or two lines, so the adapter only checks which
 * fields are set.
 */
package com.taobao.message.ui.messageflow.view.extend.specification.c3;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GridItem {
    public String middleTextType1;
    public String middleTextType2Upper;
    public String middleTextType2Down;
    public String bottomType1Text;
    public String bottomType1Pic;
    public String bottomType2Pic;
    public String pic;
    public String action;

    /**
     * Never returns null: a null object gives an item with every field null, and each string stays
     * null when its key is missing.
     */
    public static GridItem convert(JSONObject object) {
        GridItem item = new GridItem();
        if (object == null) {
            return item;
        }

        item.pic = object.getString("itemImageUrl");
        String fullFirstLength = object.getString("itemMaskFullFirstSinkLength");
        String fullTitle = object.getString("itemMaskFullTitle");
        // A split length of 0 or none keeps the whole title as the one-line text. A length within
        // the title splits it, e.g. "AbcDef" with 3 gives upper "Abc" and lower "Def". A longer
        // length puts the whole title in the upper line and leaves the lower null.
        if (!TextUtils.isEmpty(fullTitle)) {
            int fistLength = 0;
            if (!TextUtils.isEmpty(fullFirstLength)) {
                fistLength = Integer.parseInt(fullFirstLength);
            }

            if (fistLength == 0) {
                item.middleTextType1 = fullTitle;
            } else {
                if (fistLength <= fullTitle.length()) {
                    item.middleTextType2Upper = fullTitle.substring(0, fistLength);
                    item.middleTextType2Down = fullTitle.substring(fistLength);
                } else {
                    item.middleTextType2Upper = fullTitle;
                }
            }
        }
        item.bottomType1Text = object.getString("itemMaskTitle");
        item.bottomType1Pic = object.getString("itemMaskIconUrl");
        item.bottomType2Pic = object.getString("itemMaskImageUrl");
        item.action = object.getString("itemAction");
        return item;
    }

    public static List<GridItem> convertList(JSONArray itemList) {
        List<GridItem> result = new ArrayList<>();
        // Null or empty input gives an empty list; an element whose read throws JSONException is
        // logged and skipped, so the result can be shorter than the array.
        if (itemList == null || itemList.size() == 0) {
            return result;
        }
        for (int i = 0; i < itemList.size(); i++) {
            GridItem item = null;
            try {
                item = convert(itemList.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }
}
