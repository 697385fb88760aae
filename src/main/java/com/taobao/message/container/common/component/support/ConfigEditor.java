/*
 * Collects component config infos under prefixed keys and writes them into a Bundle, from which
 * getConfig later reads one back by the same name. bindConfigs has to run on a Bundle before a
 * component can read its config from it with getConfig.
 */
package com.taobao.message.container.common.component.support;

import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.kit.util.CollectionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 用于配置componentized的交互界面，在设置入参前先处理好（也需要配置流程），需要在node或者smartcontainer中使用
 */
public class ConfigEditor {

    private static final String PREFIX = "editor#";
    private Map<String,ComponentConfigurableInfo> map = new HashMap<>();

    public void addConfig(String name, ComponentConfigurableInfo config){
        // Keys carry the "editor#" prefix, so addConfig("bar", c) stores c under "editor#bar"; a
        // repeated name replaces the earlier config.
        if(!TextUtils.isEmpty(name) && config != null)
            this.map.put(PREFIX + name,config);
    }

    public void addConfigs(Map<String,ComponentConfigurableInfo> configs){
        if(!CollectionUtil.isEmpty(configs))
            JAVA8.forEach(configs, (entry)->{
                this.map.put(PREFIX + entry.getKey(),entry.getValue());
            });
    }

    public void bindConfigs(Bundle bundle){
        if(bundle != null && !CollectionUtil.isEmpty(this.map)){
            for(Map.Entry<String,ComponentConfigurableInfo> entry : this.map.entrySet()){
                // Overwrites any values the Bundle already holds under the same keys.
                bundle.putSerializable(entry.getKey(),entry.getValue());
            }
        }
    }

    public static ComponentConfigurableInfo getConfig(Bundle bundle,String name){
        // Returns null when no config was bound under the name.
        return (ComponentConfigurableInfo)bundle.getSerializable(PREFIX + name);
    }

}
