/*
 * Feeds PopLayer its configuration from OrangeConfig groups, and the single group given to the
 * constructor is the only entry ever placed in configGroups. addConfigObserver registers a
 * listener that asks PopLayer to refresh its cached config for adapterType and then records a
 * tracking event, but only once PopLayer is set up and no persistent mock is active.
 * getConfigItemByKey reads from the same groups. It merges values only for the page-trigger key,
 * which initializeConfigContainer stores when adapterType is 2.
 */
package com.daldafen.lite.component.poplayer;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.info.mock.PopLayerMockManager;
import com.alibaba.poplayer.norm.IConfigAdapter;
import com.alibaba.poplayer.track.UserTrackManager;
import com.alibaba.poplayer.trigger.page.PageTriggerService;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TxpConfigAdapter implements IConfigAdapter {
    //orange服务方式
    private final int adapterType;
    //主配置组名
    private final String primaryGroup;
    /**
     * 配置组列表
     */
    private final List<String> configGroups = new ArrayList<>();
    /**
     * 页面触发器对应的配置key
     */
    private String triggerKey;

    public TxpConfigAdapter(int adapterType,String key) {
        this.adapterType = adapterType;
        this.primaryGroup = key;
        this.configGroups.add(this.primaryGroup);
    }

    /**
     * 添加configContainer的observer
     * 将会在OrangeConfig更新时候收到回调
     */
    @Override
    public void addConfigObserver(final Context context, final PopLayer popLayer) {
        String observerInfo = "addConfigObserver:" + configGroups.toString();
        // The returned map is discarded, so the call matters only for what it does inside
        // OrangeConfig before the listener is attached.
        OrangeConfig.getInstance().getConfigs(this.primaryGroup);
        OrangeConfig.getInstance().registerListener(configGroups.toArray(new String[0]), new OConfigListener() {
            @Override
            public void onConfigUpdate(String configGroup, Map<String, String> configName2Value) {
                try {
                    String updateInfo = "addConfigObserver onConfigUpdate:" + configGroup;
                    // Updates that arrive before PopLayer.getInstance().isSetup() holds are dropped, not queued.
                    if (!PopLayer.getInstance().isSetup()) {
                        return;
                    }
                    String configInfo = "addConfigObserver:" + configName2Value;
                    // Stays empty when the update map is null, lacks "configVersion" or holds an
                    // empty value, and that empty string is then what gets passed on and tracked.
                    String configVersion = "";

                    if (configName2Value != null && configName2Value.containsKey("configVersion") && !TextUtils.isEmpty(configName2Value.get("configVersion"))) {
                        configVersion = configName2Value.get("configVersion");
                    }

                    /**
                     * 如果是mock模式，那么忽略configVersion的变化
                     */
                    if (PopLayerMockManager.instance().isPersistentMocking()) {
                        PopLayerLog.log("configUpdate", "", "is mocking. configGroup=%s.configVersion=%s.", configGroup, configVersion);

                        // Returning before updateCacheConfigAsync means no cache refresh and no
                        // tracking event happen while mocking persists; the update is only logged.
                        return;
                    }

                    popLayer.updateCacheConfigAsync(adapterType, configVersion);

                    PopLayerLog.log("configUpdate", "", "configGroup=%s.configVersion=%s.", configGroup, configVersion);

                    Map<String, String> extraInfo = new HashMap<String, String>();
                    extraInfo.put("orangeUpdateVersion", configVersion);
                    extraInfo.put("orangeNamespace", configGroup);

                    UserTrackManager.instance().trackAction("configUpdate", "", null, extraInfo);
                } catch (Throwable throwable) {
                    PopLayerLog.log("onConfigUpdate error", throwable);
                }
            }
        }, false);
    }

    @Override
    public String getConfigItemByKey(Context context, String key) {
        String value = "";

        // For the trigger key, every group's non-empty value is appended in group order, separated
        // by commas. With the constructor group holding "x" the result is "x", and with no value
        // anywhere it is the empty string.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(triggerKey) && key.equals(triggerKey)) {
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < configGroups.size(); i++) {
                String group = configGroups.get(i);
                String configItem = OrangeConfig.getInstance().getConfig(group, key, "");

                if (!TextUtils.isEmpty(configItem)) {
                    if (i > 0) {
                        builder.append(",");
                    }

                    builder.append(configItem);
                }
            }

            return builder.toString();
        } else {
            if (TextUtils.isEmpty(value)) {
                // Other keys take the value from the first group, in list order, whose lookup is
                // non-empty.
                for (String group : configGroups) {
                    value = OrangeConfig.getInstance().getConfig(group, key, "");

                    if (!TextUtils.isEmpty(value)) {
                        break;
                    }
                }
            }
        }

        return value;
    }


    @Override
    public void initializeConfigContainer(Context context, PopLayer popLayer) {
        if (adapterType == 2) {
            triggerKey = PageTriggerService.instance().getConfigManager().getConfigSetKey();
        }
    }

}
