/*
 * Serializable model holding a mini program's safety info, name and icon as plain strings.
 */
package com.taobao.windmill.bundle.network.request.safe;

import java.io.Serializable;

public class NavSafeInfoModel implements Serializable {

    /**
     * 小程序安全信息
     */
    public String safe;
    /**
     * 小程序名字
     */
    public String appName;
    /**
     * 小程序图标
     */
    public String appUrl;
}
