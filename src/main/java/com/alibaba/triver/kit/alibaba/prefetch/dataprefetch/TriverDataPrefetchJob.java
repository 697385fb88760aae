/*
 * Runs data prefetching for a mini app when the preload scheduler fires the data-prefetch point.
 * preLoad reads the app model, start token, start params and app node from the point map. It
 * builds prefetch configs, chaining each dependent config behind the one it names, and starts
 * every top-level chain on the network executor. Each step in a chain picks a prefetcher by type,
 * guards its request with the shared cache's loading status, saves a successful result to the
 * cache and the app node, reports a monitor alarm, and only then continues to its chained config.
 * Separately, when a url is given, the raw configs are filtered and rewritten into mtop request
 * configs and handed to the DataPreloadPoint extension, and that extension's answer decides
 * whether the result model is returned.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.jsapi.mtop.MtopHeadUtils;
import com.alibaba.ariver.jsapi.security.TBAccessToken;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.extension.auth.TRVOpenAuthHelper;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PermissionModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud.TriverCloudAppPrefetcher;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud.TriverCloudFuncPrefetcher;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud.TriverDataPrefetchResultMap;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud.TriverHttpPrefetcher;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud.TriverMtopPrefetcher;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud.TriverTopPrefetcher;
import com.alibaba.triver.kit.api.preload.annotation.PreloadThreadType;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.point.DataPreloadPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.common.util.StringUtils;
import mtopsdk.xstate.XState;

/**
 * Implemented as a preload job whose result type is the nested DataPreloadResultModel;
 * getResultClazz returns that same class.
 */
public class TriverDataPrefetchJob implements IPreloadJob<TriverDataPrefetchJob.DataPreloadResultModel>, Serializable {

    private static final String TAG = "TDataPrefetch.Job";

    @Override
    public String getJobName() {
        return "triver-data-prefetch";
    }

    /**
     * Walks the raw config array and keeps only entries it can turn into request configs, in their
     * original order. Http entries are checked against domain patterns, mtop entries get headers
     * and keys added, and cloudFunc entries are first rebuilt as mtop entries. Any other type is
     * dropped. Null elements are skipped, and every kept entry is stamped with the trigger and
     * bizCode fields.
     */
    private DataPreloadResultModel configProcessFilter(AppModel appInfo, PermissionModel permissionModel,
                                                       JSONArray orgPrefetchConfig, long token, Bundle startParams) {
        DataPreloadResultModel result = new DataPreloadResultModel();
        // Without a permission model, http entries skip the domain check and are always kept.
        boolean domainCheckEnabled = permissionModel != null;
        List<JSONObject> filteredJson = new ArrayList<>();

        for (Object conf : orgPrefetchConfig) {
            if (conf == null) {
                continue;
            }
            JSONObject configJsonObj = (JSONObject) conf;
            try {
                String preloadType = TriverDataPrefetchUtils.getPreloadType(configJsonObj);

                if ("http".equals(preloadType)) {
                    if (domainCheckEnabled) {
                        if (!hasHttpPermission(permissionModel.getValidDomains(), configJsonObj, result)) {
                            continue;
                        }
                    }
                } else if ("mtop".equals(preloadType)) {
                    // Rewrites the entry in place; null means the app info, params or generated
                    // header was missing, so the entry is dropped.
                    configJsonObj = transMtopConfig(appInfo, configJsonObj, token, startParams);
                    if (configJsonObj == null) {
                        continue;
                    }

                } else if ("cloudFunc".equals(preloadType)) {
                    // A cloud function entry becomes a new mtop config, so both this conversion
                    // and the following mtop rewrite must succeed for it to be kept.
                    configJsonObj = transCloudFuncConfig(configJsonObj);
                    if (configJsonObj == null) {
                        continue;
                    }
                    configJsonObj = transMtopConfig(appInfo, configJsonObj, token, startParams);
                    if (configJsonObj == null) {
                        continue;
                    }
                } else {
                    //other unsupported type
                    continue;
                }
            } catch (Exception e) {
                // A failure in any rewrite drops only that entry; the loop goes on with the next
                // one.
                RVLogger.e("DataPreloadJob", "preload config merge error", e);
                continue;
            }
            // Stamped after the rewrite so the fields land on the object actually kept, which for
            // cloudFunc is the newly built config.
            configJsonObj.put("trigger", "triver");
            configJsonObj.put("bizCode", "miniApp");
            filteredJson.add(configJsonObj);
        }
        result.orgData = filteredJson;
        return result;
    }

    /**
     * Runs the whole chain on the network executor, so preLoad starts all chains without waiting
     * for any request to finish.
     */
    private void doPrefetch(@NonNull final TriverDataPrefetchConfig config, final AppNode app, final AppModel appInfo, final Bundle startParams) {
        ExecutorUtils.execute(ExecutorType.NETWORK, new Runnable() {
            @Override
            public void run() {
                doPrefetchInternal(config, app, appInfo, startParams);
            }
        });
    }

    /**
     * Executes one config and, on success, its chained dependents in order on the same thread, one
     * recursion level per link.
     */
    private void doPrefetchInternal(@NonNull final TriverDataPrefetchConfig config, AppNode app, AppModel appModel, Bundle startParams) {
        try {
            ITriverDataPrefetcher prefetcher = makeDataPrefetcher(config.type);
            if (prefetcher != null) {
                prefetcher.init(config.params, app, appModel, startParams);

                // The prefetcher is initialised before this check, so the interception decision
                // can use the config params and app.
                if (prefetcher.interceptPrefetch()) {
                    RVLogger.d(TAG, "doPrefetch fail, type = " + config.type + " is intercepted");
                    return;
                }

                String cacheKey = prefetcher.getCacheKey();

                // The cache is a shared singleton, so a request whose cache key is already loading
                // elsewhere is skipped rather than sent twice.
                if (TriverDataPrefetchCache.getInstance().isCacheLoading(cacheKey)) {
                    return;
                }

                // set cache status to loading
                TriverDataPrefetchCache.getInstance().setCacheStatus(cacheKey, true);

                // Only the request itself is timed, and the alarm is sent whether the request
                // succeeded or failed.
                long beginTime = System.currentTimeMillis();
                TriverDataPrefetchResult prefetchResult = prefetcher.doPrefetch();
                monitorPrefetchRequest(app, prefetchResult, config.type, System.currentTimeMillis() - beginTime);
                if (prefetchResult != null && prefetchResult.success) {
                    RVLogger.d(TAG, "doPrefetch success , type = " + config.type + " cacheKey = " + cacheKey);
                    // Reusability and validity time come from the prefetcher, so each type decides
                    // how long its cached result may be served.
                    TriverDataPrefetchCache.getInstance().saveCache(cacheKey, prefetcher.isCacheReusable(), prefetcher.getCacheValidTime(), prefetchResult);

                    // save prefetch result
                    saveConfigResultToApp(config, app, prefetchResult);

                    // A dependent config runs only after its parent succeeds; if the parent fails,
                    // nothing later in the chain is requested.
                    if (config.nextPrefetchConfig != null) {
                        doPrefetchInternal(config.nextPrefetchConfig, app, appModel, startParams);
                    }
                } else {
                    // Clears the loading flag so a later launch can retry this cache key.
                    TriverDataPrefetchCache.getInstance().setCacheStatus(cacheKey, false);
                    if (prefetchResult == null) {
                        RVLogger.d(TAG, "doPrefetch fail , type = " + config.type + " cacheKey = " + cacheKey + " result = null");
                    } else {
                        RVLogger.d(TAG, "doPrefetch fail , type = " + config.type + " cacheKey = " + cacheKey + " resp " + prefetchResult.errorCode + " " + prefetchResult.errorMsg);
                    }
                }
            } else {
                RVLogger.w(TAG, "doPrefetch fail with prefetcher null, type = " + config.type);
            }
        } catch (Exception e) {
            // Errors from init, the request or a null type end the chain here and are only logged.
            RVLogger.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns null when prefetching is switched off for this app. Otherwise it returns only the
     * configs that start a chain, with dependents reachable through nextPrefetchConfig.
     */
    private List<TriverDataPrefetchConfig> getPrefetchConfig(AppModel appInfo, JSONArray prefetchInfo) {
        if (TriverDataPrefetchUtils.isDataPrefetchClose(appInfo)) {
            RVLogger.d(TAG, "data prefetch is off with config");
            return null;
        }

        List<TriverDataPrefetchConfig> configList = new ArrayList<>();
        Map<String, TriverDataPrefetchConfig> prefetchConfigMap = new HashMap<>();
        List<TriverDataPrefetchConfig> dependPrefetchConfigList = new ArrayList<>();

        if (prefetchInfo != null) {
            for (int i = 0; i < prefetchInfo.size(); i++) {
                // Caps how many entries are read: with a maximum of 3 and 5 entries, only indexes
                // 0 to 2 become configs.
                if (i >= TriverDataPrefetchUtils.getMaxPrefetchCount()) {
                    RVLogger.d(TAG, "data prefetch stops while meets max count = " + i);
                    break;
                }
                TriverDataPrefetchConfig config = new TriverDataPrefetchConfig();

                JSONObject configJson = prefetchInfo.getJSONObject(i);
                config.id = configJson.getString("id");
                config.prefetchDepends = configJson.getString("prefetchDepends");
                config.type = TriverPrefetchType.from(configJson.getString("type"));
                config.params = configJson.getJSONObject("params");

                // Only configs with a non-empty id can be the target of a dependency.
                if (!TextUtils.isEmpty(config.id)) {
                    prefetchConfigMap.put(config.id, config);
                }

                if (!TextUtils.isEmpty(config.prefetchDepends)) {
                    dependPrefetchConfigList.add(config);
                }

                configList.add(config);
            }

            // Links each dependent behind the config it names. For example, if A has id "a" and B
            // has prefetchDepends "a", then A.next becomes B and B leaves the top-level list, so B
            // runs after A. If no config has that id, B stays top-level and runs on its own.
            for (TriverDataPrefetchConfig dependPrefetchConfig : dependPrefetchConfigList) {
                if (!TextUtils.isEmpty(dependPrefetchConfig.prefetchDepends)) {
                    TriverDataPrefetchConfig prefetchConfig = prefetchConfigMap.get(dependPrefetchConfig.prefetchDepends);
                    if (prefetchConfig != null) {
                        prefetchConfig.nextPrefetchConfig = dependPrefetchConfig;
                        configList.remove(dependPrefetchConfig);
                    }
                }
            }
        }

        return configList;
    }


    /**
     * Each valid domain is compiled as a regular expression and searched anywhere in the url, so a
     * pattern "api" grants any url containing "api". The first match returns true. No domains or
     * no params returns false. Each pattern tried without a match records the url as
     * NO_PERMISSION, keyed by url.
     */
    private boolean hasHttpPermission(Set<String> validDomains, @NonNull JSONObject orgJsonObj, DataPreloadResultModel result) {
        if (validDomains == null || validDomains.isEmpty()) {
            return false;
        } else {
            JSONObject params = orgJsonObj.getJSONObject("params");
            if (params == null) {
                return false;
            }

            String url = orgJsonObj.getJSONObject("params").getString("url");
            for (String item : validDomains) {
                Pattern pattern = Pattern.compile(item);
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    return true;
                } else {
                    result.addInvalidateConfig(url, "http", "NO_PERMISSION");
                    //url不满足要求
                    continue;
                }
            }
        }

        return false;
    }

    /**
     * Maps the five supported types to new prefetcher instances; any other value returns null, and
     * a null type throws at the switch, which the caller's catch logs.
     */
    private ITriverDataPrefetcher makeDataPrefetcher(TriverPrefetchType type) {
        ITriverDataPrefetcher prefetcher = null;
        switch (type) {
            case HTTP: {
                prefetcher = new TriverHttpPrefetcher();
                break;
            }
            case MTOP: {
                prefetcher = new TriverMtopPrefetcher();
                break;
            }
            case TOP: {
                prefetcher = new TriverTopPrefetcher();
                break;
            }
            case CloudApplication: {
                prefetcher = new TriverCloudAppPrefetcher();
                break;
            }
            case CloudFunction: {
                prefetcher = new TriverCloudFuncPrefetcher();
                break;
            }
        }
        return prefetcher;
    }

    /**
     * Stores only successful results of configs that have an id. Results are keyed by config id in
     * a map kept on the app node, and a later result with the same id replaces the earlier one.
     */
    private void saveConfigResultToApp(TriverDataPrefetchConfig config, AppNode app, TriverDataPrefetchResult result) {
        if (config != null && !TextUtils.isEmpty(config.id) && app != null && result != null && result.success) {
            TriverDataPrefetchResultMap resultMap = app.getData(TriverDataPrefetchResultMap.class);
            // The map is created on first use and set back on the app below, so later results for
            // other ids are added to the same map.
            if (resultMap == null) {
                resultMap = new TriverDataPrefetchResultMap();
            }
            resultMap.put(config.id, result);
            app.setData(TriverDataPrefetchResultMap.class, resultMap);
        }
    }

    /**
     * Builds a new mtop config that calls the cloud function invoke api. Name and handler are
     * required, otherwise it returns null. The original object is not changed.
     */
    private JSONObject transCloudFuncConfig(@NonNull JSONObject orgJsonObj) {
        JSONObject configParams = orgJsonObj.getJSONObject("params");
        if (configParams == null) {
            return null;
        }
        String fcName = configParams.getString("name");
        String handler = configParams.getString("handler");
        if (TextUtils.isEmpty(fcName) || TextUtils.isEmpty(handler)) {
            return null;
        }
        String timeOut = configParams.getString("timeout");
        String env = configParams.getString("env");
        Object dataObj = configParams.get("data");
        JSONObject apiParams = new JSONObject();
        apiParams.put("handler", handler);
        apiParams.put("fcName", fcName);

        // The function data is always sent as a string: an absent value becomes the text "null",
        // and an object becomes its JSON text.
        if (dataObj == null) {
            apiParams.put("data", "null");
        } else {
            apiParams.put("data", dataObj.toString());
        }

        JSONObject protocolJson = new JSONObject();
        protocolJson.put("mc-env", env);
        protocolJson.put("Content-Type", "application/json");
        protocolJson.put("mc-timestamp", System.currentTimeMillis());
        // The protocols object is sent as a JSON string and named in mtopIgnore below, so it
        // appears in the request as it is.
        apiParams.put("protocols", protocolJson.toJSONString());

        JSONObject newConfig = new JSONObject();
        newConfig.put("type", "mtop");
        newConfig.put("version", "1");
        JSONObject params = new JSONObject();
        params.put("api", "mtop.miniapp.cloud.invoke.fc");
        params.put("version", "1.0");
        params.put("requestType", "get");
        params.put("timeout", timeOut);
        params.put("apiParams", apiParams);
        JSONArray mtopIgnoreArray = new JSONArray();
        mtopIgnoreArray.add("protocols");
        params.put("mtopIgnore", mtopIgnoreArray);

        newConfig.put("params", params);
        // The alias joins name and handler, for example name "f" and handler "h" give "f.h".
        newConfig.put("alias", fcName + "." + handler);

        return newConfig;
    }

    /**
     * Adds the mtop header, access token, app keys, host and response type to the config's params
     * in place and returns the same object. It returns null when the app info, params or generated
     * header is missing.
     */
    private JSONObject transMtopConfig(AppModel appInfo, @NonNull JSONObject orgJsonObj, long token, Bundle startParams) {
        if (appInfo == null) {
            return null;
        }

        JSONObject confiParams = orgJsonObj.getJSONObject("params");
        if (confiParams == null) {
            return null;
        }
        //get the mtop header
        Map<String, String> mtopHead = MtopHeadUtils.genMtopHead(null, appInfo, null);
        // An empty generated header means the request cannot be signed for this app, so the entry
        // is dropped.
        if (mtopHead.isEmpty()) {
            return null;
        }
        AppManager appManager = RVProxy.get(AppManager.class);
        App app = appManager.findAppByToken(token);
        boolean shouldExitApp = false;
        // The permission key is built from an App, so when no running app matches the token a
        // temporary one is created; it is exited again at the end.
        if (app == null) {
            //no app for this token: use a temporary one, exited at the end
            app = new AppNode(appManager);
            app.init(appInfo.getAppId(), startParams, new Bundle());
            shouldExitApp = true;
        }
        //set access token
        String accessToken = RVProxy.get(KVStorageProxy.class).getString(appInfo.getAppId(), TRVOpenAuthHelper.buildPermissionKey(app, appInfo.getAppInfoModel().getAppKey() + "token"));
        // The access token is stored per app under a permission key derived from the app key. When
        // present, it is added to the header twice and also written to XState under a key built
        // from the app key.
        if (!TextUtils.isEmpty(accessToken)) {
            TBAccessToken token1 = new TBAccessToken(accessToken);
            mtopHead.put("x-extdata", String.format("openappkey=%s;accesstoken=%s", appInfo.getAppInfoModel().getAppKey(), token1.accessToken));
            mtopHead.put(MtopHeadUtils.KEY_ACT, token1.accessToken);
            XState.setValue(StringUtils.concatStr("INNER", appInfo.getAppInfoModel().getAppKey()), "accessToken", token1.accessToken);
        }
        JSONObject headersJson = confiParams.getJSONObject("headers");
        String appKey = appInfo.getAppInfoModel().getAppKey();
        if (headersJson != null) {
            // putAll means generated values replace configured headers that have the same name,
            // while other configured headers stay.
            headersJson.putAll(mtopHead);
        } else {
            confiParams.put("headers", mtopHead);
        }
        // openAppKey is set only when the app declares permissions, but both app key fields below
        // are always set.
        if (appInfo.getPermissionModel() != null) {
            confiParams.put("openAppKey", appKey);
        }
        confiParams.put("miniAppkey", appKey);
        confiParams.put("requestAppkey", appKey);
        confiParams.put("openBizCode", "mini-app");
        confiParams.put("openBizData", mtopHead.get("x-open-biz-data"));
        // The request host depends on the app group reported by the environment proxy.
        if ("AliApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup())) {
            confiParams.put("customHost", "guide-acs4miniapp-inner.m.taobao.com");
        } else {
            confiParams.put("customHost", "acs4baichuan.m.taobao.com");
        }

        //merge the extParams type
        JSONObject extParams = confiParams.getJSONObject("extParams");
        // Defaults the response type to originaljson but keeps a type the config already sets.
        if (extParams == null) {
            extParams = new JSONObject();
            extParams.put("type", "originaljson");
            confiParams.put("extParams", extParams);
        } else {
            //only set the type if it is missing
            if (extParams.getString("type") == null) {
                extParams.put("type", "originaljson");
            }
        }
        // The temporary app is exited on the idle executor once it is no longer needed for the key
        // lookup.
        if (shouldExitApp) {
            final App finalApp = app;
            ExecutorUtils.execute(ExecutorType.IDLE, new Runnable() {
                @Override
                public void run() {
                    finalApp.exit();
                }
            });
        }
        return orgJsonObj;
    }

    @Override
    public Class<DataPreloadResultModel> getResultClazz() {
        return DataPreloadResultModel.class;
    }

    /**
     * Reports one alarm per request with the success flag, error code and message, and extra data
     * holding the app id, version, template id, cost and type. Errors while building or sending it
     * are logged and never reach the prefetch flow.
     */
    protected void monitorPrefetchRequest(App app, TriverDataPrefetchResult result, TriverPrefetchType prefetchType, long costTime) {
        try {
            JSONObject alarmExtra = new JSONObject();
            if (app != null) {
                alarmExtra.put("miniAppId", app.getAppId());
                alarmExtra.put("miniAppVersion", app.getAppVersion());

                AppModel appModel = app.getData(AppModel.class);
                if (appModel != null && appModel.getAppInfoModel() != null) {
                    TemplateConfigModel templateConfig = appModel.getAppInfoModel().getTemplateConfig();
                    if (templateConfig != null) {
                        final String templateId = templateConfig.getTemplateId();
                        alarmExtra.put("templateId", templateId);
                    }
                }
            }
            alarmExtra.put("timeCost", costTime);
            // The type is reported with a prefix, so MTOP is sent as "TypeMTOP".
            alarmExtra.put("prefetchType", "Type" + prefetchType.name());
            final ITriverAppMonitorProxy proxy = RVProxy.get(ITriverAppMonitorProxy.class);
            proxy.trackAlarm(result.success, "Triver", "dataPrefetchRequest",
                    result.errorCode, result.errorMsg, alarmExtra.toString());
        } catch (Exception e) {
            RVLogger.e(TAG, "monitorPrefetchRequest", e);
        }
    }

    /**
     * Acts only on the DATA_PREFETCH point and returns null on every other path or error. The
     * point map must carry appInfo and may carry url, startToken, startParams and appNode.
     */
    @PreloadThreadType(ExecutorType.NORMAL)
    @Override
    public DataPreloadResultModel preLoad(Map preLoadPoint, PreloadScheduler.PointType pointType) {
        try {
            if (pointType == PreloadScheduler.PointType.DATA_PREFETCH) {
                RVLogger.d(TAG, "preLoad: method begin ");
                if (preLoadPoint != null && preLoadPoint.get("appInfo") != null) {
                    String url = null;
                    if (preLoadPoint.get("url") != null) {
                        url = preLoadPoint.get("url").toString();
                    }
                    // The cast unboxes, so a missing startToken throws; the outer catch then logs
                    // it and null is returned.
                    long token = (long) preLoadPoint.get("startToken");
                    AppModel appInfo = (AppModel) preLoadPoint.get("appInfo");
                    Bundle startParams = (Bundle) preLoadPoint.get("startParams");
                    AppNode app = (AppNode) preLoadPoint.get("appNode");

                    // This switch turns off both the prefetch chains and the url-based extension
                    // path below.
                    if (TriverDataPrefetchUtils.closeNewDataPrefetch()) {
                        return null;
                    }

                    JSONArray orgPrefetchConfig = TriverDataPrefetchUtils.getAvailableConfig(appInfo);
                    if (orgPrefetchConfig != null) {
                        // Chains are started asynchronously, so the filtering below runs while
                        // their requests may still be in flight.
                        List<TriverDataPrefetchConfig> prefetchConfigList = getPrefetchConfig(appInfo, orgPrefetchConfig);
                        if (prefetchConfigList != null) {
                            for (TriverDataPrefetchConfig config : prefetchConfigList) {
                                doPrefetch(config, app, appInfo, startParams);
                            }
                        }

                        if (url != null) {
                            // The extension path works from the same raw array, not from the
                            // chained configs, and uses the app's permission model for the http
                            // domain check.
                            DataPreloadResultModel result = configProcessFilter(appInfo, appInfo.getPermissionModel(), orgPrefetchConfig, token, startParams);
                            if (result != null && result.orgData != null && !result.orgData.isEmpty()) {
                                // The result is returned only when the extension accepts the
                                // filtered configs for this url and token.
                                if (url != null && ExtensionPoint.as(DataPreloadPoint.class).create().onPreload(url, token, result.orgData)) {
                                    return result;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Holds the converted configs plus per-url success and failure entries. Both maps are keyed by
     * url, so a second entry for the same url replaces the first, and each map is created on first
     * use.
     */
    public class DataPreloadResultModel implements Serializable {

        //数据预加载的转换后的数据
        public List<JSONObject> orgData;

        //不可信任的数据列表
        public Map<String, DataPreloadResultItemModel> invalidateConfig;

        public Map<String, DataPreloadResultItemModel> successConfig;

        public void addInvalidateConfig(String url, String type, String errorCode) {
            if (invalidateConfig == null) {
                invalidateConfig = new HashMap<>();
            }
            invalidateConfig.put(url, new DataPreloadResultItemModel(url, type, errorCode));
        }

        public void addSuccessConfig(String url, String type, boolean hit) {
            if (successConfig == null) {
                successConfig = new HashMap<>();
            }
            successConfig.put(url, new DataPreloadResultItemModel(url, type, hit));
        }

        /**
         * Moves a url's success entry into the failure map with the given error code, keeping its
         * hit flag; unknown urls are ignored.
         */
        public void moveSuccessConfig2Invalidate(String url, String errorCode) {
            if (successConfig == null) {
                return;
            }

            DataPreloadResultItemModel item = successConfig.remove(url);
            if (item == null) {
                return;
            }

            if (invalidateConfig == null) {
                invalidateConfig = new HashMap<>();
            }
            item.errorCode = errorCode;
            invalidateConfig.put(url, item);
        }
    }

    /**
     * Describes one url's outcome. The success constructor sets hit, while the failure constructor
     * leaves hit false and sets errorCode.
     */
    public class DataPreloadResultItemModel implements Serializable {
        public DataPreloadResultItemModel(String name, String type, boolean hit) {
            this.name = name;
            this.type = type;
            this.hit = hit;
        }

        public void setHit(boolean hit) {
            this.hit = hit;
        }

        public DataPreloadResultItemModel(String name, String type, String errorCode) {
            this.name = name;
            this.type = type;
            this.errorCode = errorCode;
        }

        public String name; //url

        public String type; //http mtop

        public boolean hit = false;

        public String errorCode; //invalidate reason
    }
}
