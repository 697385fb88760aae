/*
 * Reads optional "margin" and "padding" arrays from a JSON style object and applies them,
 * converted to pixels, to a margin layout helper.
 */
package com.taobao.android.dxcontainer.layout;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.android.dxcontainer.vlayout.layout.MarginLayoutHelper;

public class DXContainerLayoutStyleUtils {

    public static void applyStyle(final Context context, final MarginLayoutHelper layoutHelper, final JSONObject jsonObject) {
        // A missing style object or helper leaves the helper untouched.
        if (jsonObject == null || layoutHelper == null) {
            return;
        }

        JSONArray margin = jsonObject.getJSONArray("margin");
        if (margin != null) {
            String[] marginArr = new String[4];
            // Only the first four entries are read, and extras are ignored; positions beyond a
            // shorter array stay null and go to getPx with fallback 0.
            for (int i = 0; i < 4; i++) {
                if (i < margin.size()) {
                    marginArr[i] = margin.getString(i);
                }
            }
            int[] marginResult = new int[4];
            for (int i = 0; i < 4; i++) {
                marginResult[i] = DXScreenTool.getPx(context, marginArr[i], 0);
            }
            // array order is top, right, bottom, left
            layoutHelper.setMargin(marginResult[3], marginResult[0], marginResult[1], marginResult[2]);
        }

        JSONArray padding = jsonObject.getJSONArray("padding");
        if (padding != null) {
            String[] paddingArr = new String[4];
            for (int i = 0; i < 4; i++) {
                if (i < padding.size()) {
                    paddingArr[i] = padding.getString(i);
                }
            }
            int[] paddingResult = new int[4];
            for (int i = 0; i < 4; i++) {
                paddingResult[i] = DXScreenTool.getPx(context, paddingArr[i], 0);
            }
            // Same reordering as the margin: index 3 becomes left, then indexes 0, 1 and 2 become
            // top, right and bottom.
            layoutHelper.setPadding(paddingResult[3], paddingResult[0], paddingResult[1], paddingResult[2]);
        }
    }

}
