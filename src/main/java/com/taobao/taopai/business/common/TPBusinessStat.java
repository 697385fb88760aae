package com.taobao.taopai.business.common;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.TPUTUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Business statistics of a taopai page: which business entered it with which scene and type.
 */
public class TPBusinessStat {

    public static void trackParams(TaopaiParams params) {
        if (params == null) {
            return;
        }
        Map<String, String> properties = new HashMap<>();
        properties.put("biz_scene", String.valueOf(params.bizScene));
        properties.put("biz_type", String.valueOf(params.bizType));
        properties.put("biz_code", String.valueOf(params.bizCode));
        TPUTUtil.sendCustomEvent("Page_Taopai", "taopai_params", properties);
    }
}
