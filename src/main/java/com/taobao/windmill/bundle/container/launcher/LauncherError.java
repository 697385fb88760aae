/*
 * Launch failure details: code, message, user-facing text with Chinese defaults, a logo and
 * related app info.
 */
package com.taobao.windmill.bundle.container.launcher;

import com.taobao.windmill.bundle.container.core.AppInfoModel;

public class LauncherError {
    public String errorCode;
    public String errorMsg;
    public String errorInfo = "服务竟然出错了";
    public String errorSubInfo = "一定是哪里出了问题，请稍后试试";
    public String errorLogo;
    public AppInfoModel data;
}
