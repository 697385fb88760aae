/*
 * Feeds Orange configuration from the android_layermanager namespace into the pop-layer layer
 * manager. addConfigObserver registers a listener, and each update re-reads the two multi-process
 * switches and marks the config ready. Once PopLayer is set up, the update also runs
 * dealOtherConfig, calls the layer manager's config manager to update, and logs and tracks the
 * config version. dealOtherConfig reads further keys in turn and pushes them into
 * OrangeConfigManager or TrackConfigManager. Each of those steps sits in its own try, so one
 * malformed value does not stop the others. getConfigByKey is the single read path and supplies an
 * empty default for absent keys.
 */
package com.daldafen.lite.component.poplayer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.layermanager.ILayerMgrAdapter;
import com.alibaba.poplayer.layermanager.LayerManager;
import com.alibaba.poplayer.track.UserTrackManager;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.daldafen.lite.component.poplayer.info.OrangeConfigManager;
import com.daldafen.lite.component.poplayer.track.TrackConfigManager;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 专门用于适配layermanager 组件的配置适配器
 */
public class LayerMgrAdapter implements ILayerMgrAdapter {
    /**
     * Set from the listener callback on every update; volatile so other threads see the latest
     * values, and configReady is never reset to false in this class.
     */
    private volatile boolean configReady;
    private volatile String multiProcessSwitch;
    private volatile String multiProcessBindSwitch;

    //first try to hit the orange config
    @Override
    public void addConfigObserver(final LayerManager layerManager) {

        OrangeConfig.getInstance().getConfigs("android_layermanager");
        OrangeConfig.getInstance().registerListener(new String[]{"android_layermanager"}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> configMap) {
                try {
                    multiProcessSwitch = getConfigByKey("multiProcessSwitch");
                    multiProcessBindSwitch = getConfigByKey("multiProcessBindSwitch");

                    // The switches and the ready flag are stored even before PopLayer is set up,
                    // but everything after the isSetup check waits until then.
                    configReady = true;
                    if (!PopLayer.getInstance().isSetup()) {
                        return;
                    }
                    // Stays empty when the update map lacks configVersion or holds an empty value,
                    // so logging and tracking always get a string.
                    String configVersion = "";
                    if (configMap != null && configMap.containsKey("configVersion")) {
                        String newVersion = configMap.get("configVersion");
                        if (!TextUtils.isEmpty(newVersion)) {
                            configVersion = newVersion;
                        }
                    }
                    // Runs before updateConfig, so the OrangeConfigManager values are already
                    // stored when the layer manager's config manager is asked to update.
                    dealOtherConfig();
                    layerManager.getConfigManager().updateConfig();
                    PopLayerLog.log("configUpdate", "", "configGroup=%s.configVersion=%s.",
                            new Object[]{"android_layermanager", configVersion});
                    Map<String, String> argsMap = new HashMap<String, String>();
                    argsMap.put("orangeUpdateVersion", configVersion);
                    argsMap.put("orangeNamespace", "android_layermanager");
                    UserTrackManager.instance().trackAction("configUpdate", "", null, argsMap);
                } catch (Throwable throwable) {
                    // Any failure, including in updateConfig or tracking, is logged here and does
                    // not reach the caller of onConfigUpdate.
                    PopLayerLog.log("LayerMgrAdapter.onConfigUpdate error", throwable);
                }
            }
        }, false);

    }

    @Override
    public void initializeConfigContainer(LayerManager layerManager) {

    }

    @Override
    public String getConfigByKey(String configKey) {
        String result = OrangeConfig.getInstance().getConfig("android_layermanager", configKey, "");
        return result;
    }

    public static LayerMgrAdapter getInstance() {
        return LayerMgrAdapter.SingletonHolder.instance;
    }

    /**
     * Holder-class idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that happen once even with concurrent first calls.
     */
    private static class SingletonHolder {
        private static LayerMgrAdapter instance = new LayerMgrAdapter();
    }

    private void dealOtherConfig() {
        try {
            //== 1. dispatch the configuration for the subProcess
            try {
                String subProcessHit = getConfigByKey("subProcessHit");
                OrangeConfigManager.getInstance().updateSubProcessShouldPop(subProcessHit);
            } catch (Throwable throwable) {
                PopLayerLog.log("LayerMgrAdapter.dealOtherConfig.updateSubProcessShouldPop.error", throwable);
            }

            try {
                //===========2. 数据为一个json格式
                String abConfigJson = getConfigByKey("abConfig");
                // abConfig is a JSON object such as {"enableAB":true,"enableABKeyList":["a","b"]}.
                // A missing enableAB counts as false, and the key list is parsed as a JSON string
                // array.
                JSONObject jsonObject = JSON.parseObject(abConfigJson);
                if (jsonObject != null) {
                    Boolean enableAB = jsonObject.getBoolean("enableAB");
                    OrangeConfigManager.getInstance().setIsAbEnable(enableAB != null ? enableAB.booleanValue() : false);
                    List<String> abKeyList = JSON.parseObject(jsonObject.getString("enableABKeyList"), new TypeReference<ArrayList<String>>() {
                    }.getType());
                    OrangeConfigManager.getInstance().setEnableABConfigKey(new CopyOnWriteArrayList<>(abKeyList));
                }
            } catch (Throwable throwable) {
                PopLayerLog.log("LayerMgrAdapter.dealOtherConfig.abConfig.error", throwable);
            }

            //===========3. 更新全局TRACK的配置信息
            try {
                TrackConfigManager.getInstance().updateConfig();
            } catch (Throwable throwable) {
                PopLayerLog.log("LayerMgrAdapter.dealOtherConfig.updateConfig.error", throwable);
            }

            //===========4. 所有不允许展示弹框的页面
            try {
                String inValidActivitiesJson = getConfigByKey("invalid_activity");
                if (!TextUtils.isEmpty(inValidActivitiesJson)) {
                    // invalid_activity is plain comma-separated text, not JSON. For example, "A,B"
                    // gives [A, B], and entries are not trimmed, so a space after a comma stays
                    // part of the next name.
                    String[] activityArry = inValidActivitiesJson.split(",");
                    List<String> inValidActivities = Arrays.asList(activityArry);
                    OrangeConfigManager.getInstance().setInValidActivities(new CopyOnWriteArrayList<String>(inValidActivities));
                }

                //===========4.1 所有不允许展示弹窗的windvaneApi
                String invalidWindVaneMethods = getConfigByKey("windvaneApiBlackList");
                // Unlike invalid_activity this key holds a JSON array, and it shares the activity
                // step's try, so an exception in the activity step skips it.
                if (!TextUtils.isEmpty(invalidWindVaneMethods)) {
                    List<String> inValidActivities = JSON.parseObject(invalidWindVaneMethods, new TypeReference<ArrayList<String>>() {
                    }.getType());
                    OrangeConfigManager.getInstance().setInValidWindvaneMethods(new CopyOnWriteArrayList<String>(inValidActivities));
                }

            } catch (Throwable throwable) {
                PopLayerLog.log("LayerMgrAdapter.dealOtherConfig.inValidActivitiesJson invalidWindVaneMethods" + ".error", throwable);
            }

            //===========5. 人群的站内人群的过滤规则
            try {
                String crowdToken = getConfigByKey("crowdToken");
                if (!TextUtils.isEmpty(crowdToken)) {
                    OrangeConfigManager.getInstance().setCrowdToken(crowdToken);
                }
            } catch (Throwable throwable) {
                PopLayerLog.log("LayerMgrAdapter.dealOtherConfig.setCrowdToken.error", throwable);
            }

            //===========5.1 人群接口的超时时间
            try {
                String crowdTimeout = getConfigByKey("crowdTimeout");
                if (!TextUtils.isEmpty(crowdTimeout)) {
                    // An unparsable value falls back to 5000 instead of skipping the setter, so
                    // "abc" sets 5000 and "3000" sets 3000. An empty value leaves the timeout
                    // unchanged.
                    long timeoutLong = 5000L;
                    try {
                        timeoutLong = Long.parseLong(crowdTimeout);
                    } catch (Throwable throwable) {

                    }
                    OrangeConfigManager.getInstance().setCrowdTimeout(timeoutLong);
                }
            } catch (Throwable throwable) {
                PopLayerLog.log("LayerMgrAdapter.dealOtherConfig.setCrowdTimeout.error", throwable);
            }

            //===========6 增量更新的配置信息
            String accsPushConfig;
            try {
                accsPushConfig = getConfigByKey("accsPushConfig");
                // An empty accsPushConfig returns from the whole method; being the last step, it
                // skips nothing else.
                if (TextUtils.isEmpty(accsPushConfig)) {
                    return;
                }
            } catch (Throwable throwable) {
                PopLayerLog.log("LayerMgrAdapter.dealOtherConfig.setCrowdTimeout.error", throwable);
                return;
            }

            try {
                // Failures in this block are dropped without logging. A missing enable counts as
                // true, so only an explicit false disables. A maxEffectTime that is missing, zero
                // or negative becomes Long.MAX_VALUE, so -1 gives Long.MAX_VALUE while 60000 stays
                // 60000.
                JSONObject jsonObject = JSON.parseObject(accsPushConfig);
                Boolean enable = jsonObject.getBoolean("enable");
                long maxEffectTime = jsonObject.getLongValue("maxEffectTime");
                OrangeConfigManager.getInstance().updateIsIncrementEnable(enable == null || enable.equals(Boolean.TRUE) ? true :
                        false);
                OrangeConfigManager.getInstance().updateIncrementMaxEffectTime(maxEffectTime <= 0 ? Long.MAX_VALUE :
                        maxEffectTime);
            } catch (Throwable ex) {
            }
        } catch (Throwable throwable) {
            // Only errors thrown outside the per-step try blocks reach this log.
            PopLayerLog.log("LayerMgrAdapter.dealOtherConfig.error.", throwable);
        }
    }
}
