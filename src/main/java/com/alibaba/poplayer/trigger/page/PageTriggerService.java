/*
 * Holds the page and event trigger configs. prepareConfigs reads the uuid list, fetches and parses
 * each uuid's JSON with fastjson, and swaps in the new list. findConfigs then returns the items
 * for one uri. Because the list is replaced whole, a reader keeps a consistent snapshot during a
 * reload.
 */
package com.alibaba.poplayer.trigger.page;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面和事件触发的配置：配置中心的 poplayer_config 是逗号分隔的 uuid 列表，每个 uuid 下是一条配置项 JSON。
 */
public class PageTriggerService {
    private static final PageTriggerService sInstance = new PageTriggerService();

    private final PageConfigManager mConfigManager = new PageConfigManager();

    public static PageTriggerService instance() {
        return sInstance;
    }

    public PageConfigManager getConfigManager() {
        return mConfigManager;
    }

    public static class PageConfigManager {
        /**
         * Volatile and never changed in place; prepareConfigs builds a new list and assigns it
         * once.
         */
        private volatile List<BaseConfigItem> mConfigs = new ArrayList<>();

        public String getConfigSetKey() {
            return "poplayer_config";
        }

        /**
         * 从配置适配器重新读取全部配置项；读不到或解析失败的项跳过。
         */
        public void prepareConfigs() {
            List<BaseConfigItem> configs = new ArrayList<>();
            try {
                PopLayer popLayer = PopLayer.getInstance();
                String keys = popLayer.getConfigAdapter().getConfigItemByKey(popLayer.getApp(), getConfigSetKey());
                if (!TextUtils.isEmpty(keys)) {
                    // A value such as "a, b,,c" gives the keys a, b and c: each is trimmed and
                    // empty ones are skipped.
                    for (String key : keys.split(",")) {
                        key = key.trim();
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        // Errors are caught per key, so one bad entry is logged and the others
                        // still load.
                        try {
                            String value = popLayer.getConfigAdapter().getConfigItemByKey(popLayer.getApp(), key);
                            BaseConfigItem item = TextUtils.isEmpty(value) ? null : JSON.parseObject(value, BaseConfigItem.class);
                            if (item != null) {
                                // An item whose JSON has no uuid takes its key as uuid.
                                if (TextUtils.isEmpty(item.uuid)) {
                                    item.uuid = key;
                                }
                                configs.add(item);
                            }
                        } catch (Throwable e) {
                            PopLayerLog.log("PageConfigManager.prepareConfigs.parse.error.key=" + key, e);
                        }
                    }
                }
            } catch (Throwable e) {
                PopLayerLog.log("PageConfigManager.prepareConfigs.error.", e);
            }
            // Assigned even after an outer failure, so a failed read leaves an empty or partial
            // list rather than the old one.
            mConfigs = configs;
            PopLayerLog.log("configUpdate", "", "prepareConfigs.size=%s", configs.size());
        }

        public List<BaseConfigItem> getConfigs() {
            return mConfigs;
        }

        /**
         * uri 相同的配置项，按 priority 从小到大。
         */
        public List<BaseConfigItem> findConfigs(String uri) {
            List<BaseConfigItem> result = new ArrayList<>();
            if (TextUtils.isEmpty(uri)) {
                return result;
            }
            for (BaseConfigItem item : mConfigs) {
                // Exact, case-sensitive match on item.uri; a null or empty uri has already
                // returned an empty list.
                if (uri.equals(item.uri)) {
                    result.add(item);
                }
            }
            // Collections.sort is stable, so items of equal priority keep their config order;
            // priorities 5, 1, 5 come back as 1, 5, 5.
            java.util.Collections.sort(result, new java.util.Comparator<BaseConfigItem>() {
                @Override
                public int compare(BaseConfigItem o1, BaseConfigItem o2) {
                    return Integer.compare(o1.priority, o2.priority);
                }
            });
            return result;
        }
    }
}
