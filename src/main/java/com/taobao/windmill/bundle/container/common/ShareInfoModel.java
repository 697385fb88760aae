/*
 * Serializable holder of share content, with free-form extra parameters kept as a fastjson
 * JSONObject.
 */
package com.taobao.windmill.bundle.container.common;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class ShareInfoModel implements Serializable {
    public String title;
    public String description;
    public String imageUrl;
    public JSONObject extraParams;
}
