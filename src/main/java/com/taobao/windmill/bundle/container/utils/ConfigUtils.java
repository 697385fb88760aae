/*
 * Returns the about-page URL stored under "aboutUrlForWeb" in the remote config group
 * "group_windmill_common". It falls back to a built-in URL when the service returns no configs or
 * an empty value.
 */
package com.taobao.windmill.bundle.container.utils;

import android.text.TextUtils;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.service.IWMLRemoteConfigService;

import java.util.Map;

public class ConfigUtils {
    public static String getAboutUrl(IWMLContext context){
        Map<String, String> configs = WMLServiceManager.getService(IWMLRemoteConfigService.class).getConfigsByGroup("group_windmill_common");
        if(configs!=null&&!TextUtils.isEmpty(configs.get("aboutUrlForWeb"))){
            return configs.get("aboutUrlForWeb");
        }
        return "http://market.m.shop.example/app/mobile/shop-app-more/pages/about";
    }
}
