/*
 * Reads a per-tag monitoring configuration as a JSON string from the app's configurable info
 * provider and parses it with fastjson into MonitorConfig, whose points map holds one
 * TracePointConfig per entry. The result is null when the provider is absent or when reading or
 * parsing throws, so callers must handle a missing config.
 */
package com.taobao.message.container.common.event.processor.monitor;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;

import java.util.List;
import java.util.Map;

public class MonitorConfigHelper {

    @Nullable
    public static MonitorConfig getMonitorConfig(String tag){

        ConfigurableInfoProvider configurableInfoProvider = ConfigManager.getInstance().getConfigurableInfoProvider();
        if(configurableInfoProvider != null){
            MonitorConfig config = null;
            try {
                // The key is "monitorTag_" plus the tag, read from the "mpm_container_switch"
                // group with a null default; for tag "chat" the key is "monitorTag_chat". If a
                // non-string value comes back, the cast throws and the catch turns it into null.
                String json = (String) configurableInfoProvider.getConfig("mpm_container_switch", "monitorTag_"+tag, null);
                config = JSON.parseObject(json, MonitorConfig.class);
            }catch (Exception exception){
                return null;
            }

            return config;
        }

        return null;
    }


    public static class MonitorConfig{

        public boolean whitelist;

        public Map<String,TracePointConfig> points;

        public String writeType;

        public int writeValue;
    }

    public static class TracePointConfig{
        public boolean ignore;
        public boolean start;
        public boolean pvStart;
        public boolean pvEnd;
        public boolean end;
        public long delay;
        public long interval;
        public List<String> ss;
        public List<String> env;
        public Map<String,String> ext;

    }
}
