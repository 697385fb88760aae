/*
 * Reads three on/off switches from ConfigManager by app key, each enabled by the value "1".
 */
package com.taobao.message.wangxin.util;

import com.alibaba.mobileim.common.config.ConfigManager;
import com.alibaba.mobileim.common.config.ConfigUtils;

public class TBWangxinConfigUtils extends ConfigUtils{

    public static boolean enableWWSettingPage(String appKey){
    	// Compared ignoring case, though "1" has no case; a missing value gives false.
    	return "1".equalsIgnoreCase(ConfigManager.getConfig(appKey, "tb_common", "enable_ww_setting_page"));
    }
    
    public static boolean enableEServiceEvaluation(String appKey){
    	return "1".equals(ConfigManager.getConfig(appKey, "tb_common", "enable_customer_service_evaluation"));
    }
    
    /**
     * A missing value counts as enabled here, unlike the other two switches, where a missing value
     * means disabled.
     */
    public static boolean enableMessageRead(String appKey){
    	String config = ConfigManager.getConfig(appKey, "im_common", "enable_msg_readed");
    	return config==null || "1".equals(config);
    }

}
