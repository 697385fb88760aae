/*
 * Request code constants, 110 and 5, for pages started for a result.
 */
package com.taobao.taopai.business.util;

public interface PageRequestCodeConstants {

    int ACTIVITY_RESUT_FORWRAD_RQ_CODE = 110;

    /**
     * 选择音乐页面的requestCode
     */
    int ACTION_REQUEST_CODE_SELECT_MUSIC = 5;
}
