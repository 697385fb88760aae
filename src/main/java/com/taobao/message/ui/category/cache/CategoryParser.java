/*
 * Turns JSON array text back into a list of CategoryModel with fastjson.
 */
package com.taobao.message.ui.category.cache;

import com.alibaba.fastjson.JSON;
import com.taobao.message.ui.category.model.CategoryModel;

import java.util.List;

/**
 * Reads back category entries kept as JSON text.
 */
public class CategoryParser {

    public static List<CategoryModel> parse(String json) {
        try {
            return JSON.parseArray(json, CategoryModel.class);
        } catch (Exception e) {
            // Malformed text yields null, not an exception, so callers must check for null.
            return null;
        }
    }
}
