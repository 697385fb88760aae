package com.taobao.share.core.config;

import com.taobao.share.utils.ShareSwitches;

/**
 * 分享回流的配置 (远程配置 android_share 组)
 */
public class BackflowConfig {

    /**
     * 口令生成失败时提示的文字; 没有配置时为空串, 界面用自己的文字
     */
    public static String getFailTip() {
        return ShareSwitches.getConfig("failTip", "");
    }

    /**
     * 这个业务分享到微信, QQ 前先截下页面存到相册: android_share 的 screenShotBizList (以逗号分隔的业务), 默认没有
     */
    public static boolean isScreenShotBiz(String businessId) {
        if (businessId == null) {
            return false;
        }
        for (String biz : ShareSwitches.getConfig("screenShotBizList", "").split(",")) {
            if (businessId.equals(biz.trim())) {
                return true;
            }
        }
        return false;
    }
}
