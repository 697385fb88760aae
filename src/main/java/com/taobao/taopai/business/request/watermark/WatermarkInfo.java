/*
 * Parses a watermark JSON response into title, subtitle, logo and popup-flag fields, or returns
 * null when the expected nesting is missing.
 */
package com.taobao.taopai.business.request.watermark;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WatermarkInfo {
    public String title;
    public String subTitle;
    public String iconLogo;
    public String textLogo;
    public boolean popNickSettingCard;

    /**
     * Expects {"<MS_CODE as decimal text>": {"data": {...}}}; empty input, a missing level or
     * malformed JSON gives null, while absent fields inside data become "" or false.
     */
    public static WatermarkInfo parse(String json) {
        if (TextUtils.isEmpty(json))
            return null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject realObj = obj.optJSONObject(String.valueOf(WatermarkRequest.MS_CODE));
            if (realObj == null)
                return null;
            JSONObject data = realObj.optJSONObject("data");
            if (data == null)
                return null;
            WatermarkInfo watermarkInfo = new WatermarkInfo();
            watermarkInfo.title = data.optString("title");
            watermarkInfo.popNickSettingCard = data.optBoolean("popNickSettingCard");
            watermarkInfo.iconLogo = data.optString("iconLogo");
            watermarkInfo.subTitle = data.optString("subTitle");
            watermarkInfo.textLogo = data.optString("textLogo");
            return watermarkInfo;
        } catch (JSONException e) {
            // Parse errors are only printed, and the method then falls through to return null.
            e.printStackTrace();
        }
        return null;
    }
}
