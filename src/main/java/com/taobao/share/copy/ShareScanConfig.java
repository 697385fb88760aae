package com.taobao.share.copy;

import com.taobao.share.utils.ShareSwitches;

/**
 * 扫码回流的配置, 读远程配置的 android_share 组: scanMode 决定短链怎样换成地址 (0 只认完整地址, 1 本地拼短链前缀,
 * 2 和 3 向服务端查), shortUrlPrefix 是本地拼接用的前缀
 */
public class ShareScanConfig {

    public static int getScanMode() {
        try {
            return Integer.parseInt(ShareSwitches.getConfig("scanMode", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getShortUrlPrefix() {
        return ShareSwitches.getConfig("shortUrlPrefix", "");
    }
}
