// Stand-in for the sign-in SDK (com.ali.user): the risk-control device id (umid); there is no risk-control SDK in this build, so it is null.
package com.ali.user.mobile.info;

/**
 * 设备风控标识（umid）：本构建没有风控SDK，取不到时为null
 */
public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    private String umidToken;

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getUmidToken() {
        return umidToken;
    }
}
