package com.taobao.message.kit.constant;

/**
 * Points and error codes of the SLS reports (Env.slsReport), by module.
 */
public class SlSConstant {

    /**
     * The picture picker ("im_sdk_gallery").
     */
    public static class Gallery {
        public static final String POINT_NO_PERMISSION = "no_permission";
        public static final String ERROR_CODE_NO_PERMISSION = "-1";
    }
}
