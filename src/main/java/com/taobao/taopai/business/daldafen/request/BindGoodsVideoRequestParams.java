/*
 * Request parameters for binding goods to a video: a fixed biz type and a video JSON string, which
 * is logged when built.
 */
package com.taobao.taopai.business.daldafen.request;

import com.taobao.taopai.logging.Log;

import java.io.Serializable;

public class BindGoodsVideoRequestParams implements Serializable {
    public String bizType = "qn_seller";
    public String videoJson;

    public BindGoodsVideoRequestParams(String videoJson) {
        this.videoJson = videoJson;
        Log.info("qnbind", "BindGoodsVideoRequestParams: " + videoJson);
    }
}
