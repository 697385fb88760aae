/*
 * Picks the channel (for example an mtop or http endpoint) used to fetch app info, using a JSON
 * router config read from the "miniapp-appinfo-router-config" group of IConfigProxy.
 * parseRouterConfig turns that JSON into named ChannelModel entries plus strategy lists ordered by
 * descending weight, and stores them in mConfig under mConfigLock. getChannel(appId, url) loads
 * the config on first use, then walks the strategies, testing app-id whitelists, URL substring
 * rules and percentage rules. The percentage rules compare against a per-device bucket from 0 to
 * 9999 computed once from the utdid when the shared instance is built.
 */
package com.alibaba.triver.appinfo.channel;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.Triver;
import com.alibaba.triver.appinfo.channel.RouterConfigModel.BasePriority;
import com.alibaba.triver.appinfo.channel.RouterConfigModel.ChannelModel;
import com.alibaba.triver.appinfo.channel.RouterConfigModel.GuardConfig;
import com.alibaba.triver.appinfo.channel.RouterConfigModel.PriorityModel;
import com.alibaba.triver.appinfo.channel.RouterConfigModel.RatioPriority;
import com.alibaba.triver.appinfo.channel.RouterConfigModel.UrlParamsPriority;
import com.alibaba.triver.appinfo.channel.RouterConfigModel.WhiteListPriority;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 渠道路由
 */
public class AppInfoChannelRouter {
    
    public static final String TAG = "AppInfoCenter";
    private static AppInfoChannelRouter mInstance;
    /**
     * Per-device bucket used by the ratio rules; stays -1 when no utdid is available, so a ratio
     * rule can then match only if its ratioStart is below -1.
     */
    private int mCurrentHashCode = -1;
    /**
     * Replaced only by a parse that yields at least one valid channel; until then it is null and
     * getChannel(appId, url) tries to load it.
     */
    private RouterConfigModel mConfig;
    /**
     * Serialises parsing against the lookups, so a lookup never sees a config whose fields are
     * still being filled in.
     */
    private final Object mConfigLock = new Object();

    public AppInfoChannelRouter() {
        String utdid = Triver.getUtdid();
        if (!TextUtils.isEmpty(utdid)) {
            // The bucket is fixed for the lifetime of the instance; a utdid that appears later is
            // not picked up.
            mCurrentHashCode = generateHashCode(utdid);
            if (mCurrentHashCode < 0) {
                mCurrentHashCode = generateHashCode(utdid);
            }
        }
    }

    /**
     * Polynomial string hash with multiplier 131 kept in a long, folded into 0..9999. Example for
     * "ab": h = 97, then 98 + 131 * 97 = 12805, and 12805 % 10000 = 2805.
     */
    private int generateHashCode(String value) {
        long h = 0L;
        int count = value.length();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // The long may overflow on long strings; it wraps silently, which is fine because
                // only the low 31 bits are used below.
                h = value.charAt(i) + 131 * h;
            }
        }
        // Masking with 0x7FFFFFFF makes h non-negative before the modulo, so the result always
        // lies in 0..9999.
        return (int)(Math.abs((h & 0x7FFFFFFFL) % 10000L));
    }
    
    /**
     * Lazy singleton with double-checked locking; the constructor computes the bucket once.
     */
    public static AppInfoChannelRouter getInstance() {
        if (mInstance == null) {
            synchronized (AppInfoChannelRouter.class) {
                if (mInstance == null) {
                    mInstance = new AppInfoChannelRouter();
                }
            }
        }
        return mInstance;
    }

    /**
     * A channel needs a type. An "mtop" channel also needs an api, and an "http" channel also
     * needs an onlineHost. Any other type passes with the type alone.
     */
    private boolean isChannelValid(ChannelModel channelModel) {
        if (TextUtils.isEmpty(channelModel.type)) {
            return false;
        }
        // mtop渠道必须要有接口
        if (TextUtils.equals(channelModel.type, "mtop") && TextUtils.isEmpty(channelModel.api)) {
            return false;
        }
        // http渠道必须要有线上地址
        if (TextUtils.equals(channelModel.type, "http") && TextUtils.isEmpty(channelModel.onlineHost)) {
            return false;
        }
        return true;
    }
    
    /**
     * Bounds are compared strictly, so start == end describes an empty range and is rejected.
     */
    private boolean isPriorityValid(RatioPriority ratioPriority) {
        return ratioPriority.ratioEnd > ratioPriority.ratioStart;
    }

    /**
     * A URL rule needs a non-empty range and a non-empty substring to look for in the URL.
     */
    private boolean isPriorityValid(UrlParamsPriority priority) {
        if (priority.ratioEnd <= priority.ratioStart) {
            return false;
        }
        return !TextUtils.isEmpty(priority.containsQuery);
    }

    /**
     * 根据权重从大到小插入
     */
    private void sortAddByWeight(List<PriorityModel> priorityModelList, PriorityModel priorityModel) {
        if (priorityModelList.size() == 0) {
            priorityModelList.add(priorityModel);
            return;
        }
        // 先跟第一个比较
        PriorityModel first = priorityModelList.get(0);
        if (priorityModel.weight <= first.weight) {
            // 从大到小排序，找到列表中第一个比自己小的那个元素
            int size = priorityModelList.size();
            int foundIndex = -1;
            // The scan starts at 1 because index 0 was already compared above; a found index is
            // therefore always at least 1.
            for (int i = 1; i < size; i++) {
                PriorityModel priorityModel1 = priorityModelList.get(i);
                if (priorityModel.weight > priorityModel1.weight) {
                    foundIndex = i;
                    break;
                }
            }
            // 找到了，插在前面那个元素的后面
            if (foundIndex > 0) {
                priorityModelList.add(foundIndex, priorityModel);
            } else {
                // 遍历到最后也没找到比自己权重小的，那就放到最后面
                priorityModelList.add(priorityModel);
            }
        } else {
            // 直接插到首位
            priorityModelList.add(0, priorityModel);
        }
    }
    
    /**
     * An empty string, unparseable JSON, missing channels or no valid channel all return early and
     * leave the previous mConfig in place.
     */
    public void parseRouterConfig(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        synchronized (mConfigLock) {
            try {
                JSONObject configJson = JSON.parseObject(configStr);
                if (configJson == null || configJson.isEmpty()) {
                    return;
                }
                // 解析出渠道
                JSONObject channels = configJson.getJSONObject("channels");
                if (channels == null || channels.isEmpty()) {
                    return;
                }
                Map<String, ChannelModel> channelModelMap = new HashMap<>();
                // Each key under "channels" becomes the channel's name, which strategies later
                // refer to through channelName.
                for (String key : channels.keySet()) {
                    JSONObject channelJson = channels.getJSONObject(key);
                    if (channelJson == null || channelJson.isEmpty()) {
                        continue;
                    }
                    ChannelModel channelModel = new ChannelModel();
                    channelModel.name = key;
                    channelModel.type = channelJson.getString("type");
                    channelModel.api = channelJson.getString("api");
                    channelModel.version = channelJson.getString("version");
                    channelModel.preHost = channelJson.getString("preHost");
                    channelModel.onlineHost = channelJson.getString("onlineHost");
                    // A guard config is attached only when it names a channel and has at least one
                    // non-empty string error code. Entries that are not strings fail the cast and
                    // are skipped.
                    JSONObject guardConfig = channelJson.getJSONObject("guardConfig");
                    if (guardConfig != null) {
                        String guardChannel = guardConfig.getString("channel");
                        if (!TextUtils.isEmpty(guardChannel)) {
                            JSONArray errorCode = guardConfig.getJSONArray("errorCode");
                            if (errorCode != null) {
                                List<String> errorCodeList = new ArrayList<>();
                                for (Object ec : errorCode) {
                                    try {
                                        String e = (String)ec;
                                        if (!TextUtils.isEmpty(e)) {
                                            errorCodeList.add(e);
                                        }
                                    } catch (Exception e) {
                                        // ignored
                                    }
                                }
                                if (!errorCodeList.isEmpty()) {
                                    GuardConfig config = new GuardConfig();
                                    config.channel = guardChannel;
                                    config.errorCode = errorCodeList;
                                    channelModel.guardConfig = config;
                                }
                            }
                        }
                    }
                    // Channels that fail isChannelValid are dropped, so strategies that name them
                    // are dropped below too.
                    if (isChannelValid(channelModel)) {
                        channelModelMap.put(key, channelModel);
                    }
                }
                if (channelModelMap.isEmpty()) {
                    return;
                }
                // The new config is assigned here, before strategies are parsed. If strategy
                // parsing throws later, the new channels stay in effect without the strategies
                // assigned by this method.
                mConfig = new RouterConfigModel();
                mConfig.channels = channelModelMap;
                mConfig.deployVersion = configJson.getString("deployVersion");
                mConfig.protocolVersion = configJson.getString("protocolVersion");
                mConfig.defaultChannel = configJson.getString("defaultChannel");
                // Falls back to "mtop" when the config gives no defaultChannel.
                mConfig.defaultChannel = TextUtils.isEmpty(mConfig.defaultChannel) ? "mtop" : mConfig.defaultChannel;
                List<PriorityModel> priorityModelList = new ArrayList<>();
                try {
                    JSONArray routerStrategies = configJson.getJSONArray("routerStrategies");
                    if (routerStrategies != null && !routerStrategies.isEmpty()) {
                        for (Object o : routerStrategies) {
                            if (o == null) {
                                continue;
                            }
                            JSONObject routerStrategy;
                            try {
                                // A non-object array element makes the cast throw and is skipped.
                                routerStrategy = (JSONObject)o;
                            } catch (Exception e) {
                                continue;
                            }
                            String name = routerStrategy.getString("name");
                            if (TextUtils.isEmpty(name)) {
                                continue;
                            }
                            JSONArray data = routerStrategy.getJSONArray("data");
                            if (data == null || data.isEmpty()) {
                                continue;
                            }
                            List<BasePriority> basePriorityList = new ArrayList<>();
                            for (Object da : data) {
                                if (da == null) {
                                    continue;
                                }
                                JSONObject d;
                                try {
                                    d = (JSONObject)da;
                                } catch (Exception e) {
                                    continue;
                                }
                                String channelName = d.getString("channelName");
                                if (TextUtils.isEmpty(channelName)) {
                                    continue;
                                }
                                // The strategy name picks the rule type. "commonPriorities" yields
                                // percentage rules, "appIdPriorities" yields app-id whitelists and
                                // "urlParamsPriorities" yields URL-substring percentage rules.
                                // Entries of any other name add nothing, leaving that strategy's
                                // data empty.
                                if (TextUtils.equals(name, "commonPriorities")) {
                                    RatioPriority ratioPriority = new RatioPriority();
                                    ratioPriority.channelName = channelName;
                                    ratioPriority.ratioStart = d.getInteger("ratioStart");
                                    ratioPriority.ratioEnd = d.getInteger("ratioEnd");
                                    if (isPriorityValid(ratioPriority) && channelModelMap.containsKey(channelName)) {
                                        basePriorityList.add(ratioPriority);
                                    }
                                } else if (TextUtils.equals(name, "appIdPriorities")) {
                                    WhiteListPriority whiteListPriority = new WhiteListPriority();
                                    whiteListPriority.channelName = channelName;
                                    JSONArray appIds = d.getJSONArray("appIds");
                                    // A whitelist entry without app ids is skipped entirely.
                                    if (appIds == null || appIds.isEmpty()) {
                                        continue;
                                    }
                                    whiteListPriority.appIds = JSONUtils.toStringArray(appIds);
                                    if (channelModelMap.containsKey(channelName)) {
                                        basePriorityList.add(whiteListPriority);
                                    }
                                } else if (TextUtils.equals(name, "urlParamsPriorities")) {
                                    UrlParamsPriority urlParamsPriority = new UrlParamsPriority();
                                    urlParamsPriority.channelName = channelName;
                                    urlParamsPriority.ratioStart = d.getInteger("ratioStart");
                                    urlParamsPriority.ratioEnd = d.getInteger("ratioEnd");
                                    urlParamsPriority.containsQuery = d.getString("containsQuery");
                                    if (isPriorityValid(urlParamsPriority) && channelModelMap.containsKey(channelName)) {
                                        basePriorityList.add(urlParamsPriority);
                                    }
                                }
                            }
                            // A strategy is still kept when all its entries were rejected; its
                            // data list is then simply empty.
                            PriorityModel priorityModel = new PriorityModel();
                            priorityModel.name = name;
                            priorityModel.data = basePriorityList;
                            Integer weight = routerStrategy.getInteger("weight");
                            // A strategy without a weight is discarded, because it cannot be
                            // placed in the ordered list.
                            if (weight == null) {
                                continue;
                            }
                            priorityModel.weight = weight;
                            sortAddByWeight(priorityModelList, priorityModel);
                        }
                        // Set only when the config has a non-empty routerStrategies array.
                        mConfig.routerStrategies = priorityModelList;
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, "parse routerStrategies error", e);
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "parse config error", e);
            }
        }
    }
    
    /**
     * Looks up a channel by its config name; returns null when the name is empty or no config has
     * been parsed.
     */
    public ChannelModel getChannel(String channelName) {
        synchronized (mConfigLock) {
            if (!TextUtils.isEmpty(channelName) && mConfig != null) {
                return mConfig.findChannelByName(channelName);
            } else {
                return null;
            }
        }
    }

    /**
     * Returns null until a config has been parsed.
     */
    public String getDeployVersion() {
        synchronized (mConfigLock) {
            if (mConfig != null) {
                return mConfig.deployVersion;
            } else {
                return null;
            }
        }
    }
    
    public int getHashCode() {
        return mCurrentHashCode;
    }
    
    /**
     * Plain substring test on the whole URL, not a parsed query-parameter match; an empty URL
     * never matches.
     */
    private boolean urlHasQuery(String url, String query) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains(query);
    }
    
    /**
     * The null check on mConfig happens outside the lock, so concurrent first calls may each fetch
     * and parse the config. Each parse takes the lock and replaces mConfig in turn.
     */
    public ChannelModel getChannel(String appId, String url) {
        if (mConfig == null) {
            IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
            String configStr = configProxy.getCustomConfigsByGroup("miniapp-appinfo-router-config");
            if (TextUtils.isEmpty(configStr)) {
                return null;
            }
            parseRouterConfig(configStr);
            // Still null here when the fetched config had no valid channels.
            if (mConfig == null) {
                return null;
            }
        }
        synchronized (mConfigLock) {
            List<PriorityModel> priorityModelList = mConfig.routerStrategies;
            if (priorityModelList == null || priorityModelList.isEmpty()) {
                // With no strategies at all, every app goes to the default channel.
                return mConfig.getDefaultChannel();
            }
            int size = priorityModelList.size();
            // 权重由大到小的顺序遍历每个策略
            for (int i = 0; i < size; i++) {
                PriorityModel priorityModel = priorityModelList.get(i);
                if (priorityModel == null || priorityModel.data == null) {
                    continue;
                }
                // 遍历每个具体策略
                for (BasePriority priority : priorityModel.data) {
                    if (priority instanceof WhiteListPriority) {
                        WhiteListPriority whiteListPriority = (WhiteListPriority)priority;
                        if (whiteListPriority.appIds != null && whiteListPriority.appIds.contains(appId)) {
                            // 找到了就直接返回
                            return mConfig.findChannelByName(whiteListPriority.channelName);
                        }
                    } else if (priority instanceof UrlParamsPriority) {
                        UrlParamsPriority urlParamsPriority = (UrlParamsPriority)priority;
                        // URL上包含指定关键词，按百分比路由到新渠道
                        if (urlParamsPriority.containsQuery != null && urlHasQuery(url, urlParamsPriority.containsQuery)) {
                            // Both bounds are exclusive. Example: with range 0..5000, bucket 2805
                            // picks the rule's channel, while bucket 0 or 5000 gets the default
                            // channel.
                            if (urlParamsPriority.ratioStart < mCurrentHashCode && urlParamsPriority.ratioEnd > mCurrentHashCode) {
                                return mConfig.findChannelByName(urlParamsPriority.channelName);
                            } else {
                                // The URL matched but the device is outside the range, so later
                                // rules and strategies are not consulted.
                                return mConfig.getDefaultChannel();
                            }
                        }
                    } else if (priority instanceof RatioPriority) {
                        // 按百分比路由到新渠道
                        RatioPriority ratioPriority = (RatioPriority)priority;
                        // A percentage rule has no other condition, so whenever one is reached it
                        // ends the search.
                        if (ratioPriority.ratioStart < mCurrentHashCode && ratioPriority.ratioEnd > mCurrentHashCode) {
                            return mConfig.findChannelByName(ratioPriority.channelName);
                        } else {
                            return mConfig.getDefaultChannel();
                        }
                    }
                }
            }
        }
        // Reached when only non-matching whitelist or URL rules exist, or when every strategy's
        // data is empty.
        return mConfig.getDefaultChannel();
    }
}
