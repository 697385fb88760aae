/*
 * Wraps the search bar JSON from the gate and turns it into homepage field parameters that carry a
 * placeholder list.
 */
package com.daldafen.lite.module.biz.homepage.domain;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class SearchBarResult {
    public static final SearchBarResult EMPTY = new SearchBarResult(new JSONObject());
    private final JSONObject json;

    public SearchBarResult(JSONObject json) {
        this.json = json;
    }

    /**
     * Precondition: json must hold a "search" object, since getJSONObject returns null otherwise
     * and the put throws. Null or empty input becomes one placeholder with empty text fields.
     */
    public JSONObject buildPlaceholderParams(@Nullable List<JSONObject> placeholder) {
        JSONArray placeholderArray = new JSONArray();
        if (placeholder == null || placeholder.size() == 0) {
            JSONObject emptyHolder = new JSONObject();
            emptyHolder.put("displayText", "");
            emptyHolder.put("searchText", "");
            emptyHolder.put("highlightText", "");
            placeholderArray.add(emptyHolder);
        } else {
            placeholderArray.addAll(placeholder);
        }
        // Writes into the stored json itself, so each call replaces the earlier placeholder, and
        // the returned object wraps that same json.
        json.getJSONObject("search").put("placeholder", placeholderArray);
        JSONObject homepage = new JSONObject();
        homepage.put("fields", json);
        return homepage;
    }

}
