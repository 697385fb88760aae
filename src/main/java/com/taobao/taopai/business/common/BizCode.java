/*
 * String constants that name business codes, shared between modules for comparison.
 */
package com.taobao.taopai.business.common;

public interface BizCode {
    String BIZ_CODE_WEITAO_SELLER = "wantu_weitao_seller";
    String BIZ_CODE_WANTU_HUICHANG = "wantu_huichang";
    String BIZ_CODE_WANTU_BUSINESS = "wantu_business";
    String BIZ_CODE_WANTU_VIDEO = "wantu_video";
}
