/*
 * Request body whose msCodes defaults to MS_CODE, the key WatermarkInfo.parse looks up.
 */
package com.taobao.taopai.business.request.watermark;

public class WatermarkRequest {
    public static final int MS_CODE = 2019021401;
    public int msCodes = MS_CODE;
    public String params;
}
