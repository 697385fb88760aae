/*
 * Config keys with "true" and "false" string values. DEFAULT_LOCAL_VIDEO_SIZE works out to 128 ×
 * 1000 × 1000 = 128,000,000, using decimal thousands rather than 1024.
 */
package com.taobao.taopai.constdef;

public interface OrangeConst {

    String KEY_PISSARRO_REPLACE = "pissarro_replace";

    String KEY_MATERIAL_CENTER_REQUEST = "materialCenterRequestEnable";

    String VALUE_ON = "true";

    String VALUE_OFF = "false";

    /**
     * 本地相册展示视频限制
     */
    long DEFAULT_LOCAL_VIDEO_SIZE = 128 * 1000 * 1000L;
}
