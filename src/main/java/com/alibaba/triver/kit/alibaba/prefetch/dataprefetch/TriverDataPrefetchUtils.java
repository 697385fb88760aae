/*
 * Holds static helpers for data prefetch. They read the per-app prefetch config, either from the
 * launch params or from a remote config group, and read kill switches and the prefetch count limit
 * from other config groups. They also resolve placeholder strings in a request config against
 * launch params, app info, template ext data and results already stored on the app node, and build
 * hashed cache keys from request parts. No state is kept between calls; matchPlaceHolder writes
 * EMPTY_PLACE_HOLDER for every placeholder it cannot resolve, and isPlaceHolderNotMatch searches a
 * resolved object for that same marker.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud.TriverDataPrefetchResultMap;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.utils.CommonUtils;
import com.alibaba.triver.utils.TriverSignUtils;

import java.util.List;
import java.util.Map;

public class TriverDataPrefetchUtils {

    /**
     * Written by matchPlaceHolder in place of any unresolved placeholder; isPlaceHolderNotMatch
     * does a substring search for it, so any value that contains this text also counts as
     * unresolved.
     */
    public static final String EMPTY_PLACE_HOLDER = "@emptyPlaceHolder";
    /**
     * Fallback for getMaxPrefetchCount when the config group or its entry is missing, empty or not
     * a number.
     */
    private static final int MAX_PREFETCH_COUNT = 3;
    /**
     * Placed between the fixed parts of a cache key and between each entry's key and value, but
     * not between one entry and the next, so data {a:1, b:2} adds "a_1b_2".
     */
    private static final String SPLIT = "_";

    private static final String TAG = "TDataPrefetch.Utils";

    /**
     * 获取可用的预取配置
     */
    public static JSONArray getAvailableConfig(AppModel model) {
        //首先查找launchParam中是否有preloadConfig信息，如果有直接使用config信息
        if (model.getContainerInfo() != null) {
            // A non-null "preloadConfig" in the launch params wins outright, even if it is an
            // empty array, and the remote config is then never read.
            JSONObject launchParam = model.getContainerInfo().getLaunchParams();
            if (launchParam != null) {
                JSONArray preloadConfig = launchParam.getJSONArray("preloadConfig");
                if (preloadConfig != null) {
                    return preloadConfig;
                }
            }
        }
        // The remote group maps an app id to a JSON array string; a missing group or an empty
        // entry gives null.
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_data_prefetch_config");
        if (configMap == null) {
            return null;
        }
        String configStr = configMap.get(model.getAppId());
        if (TextUtils.isEmpty(configStr)) {
            return null;
        }
        // A string that fails to parse is logged and gives null, just as an absent entry does, so
        // callers only have to handle null.
        try {
            JSONArray parsedConfig = JSON.parseArray(configStr);
            if (parsedConfig != null) {
                return parsedConfig;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "getAvailableConfig() parseConfig error", e);
        }
        return null;
    }

    //关闭Prefetch，可以通过配置动态关闭。
    public static boolean isDataPrefetchClose(AppModel model) {
        // A null model counts as "not closed", so prefetch stays on by default.
        if (model == null) {
            return false;
        }
        try {
            String appId = model.getAppId();
            Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");
            if (configMap == null) {
                return false;
            }
            // When the app-id list is present and parses, its answer is final and the template
            // list is not checked. For example, with closeDataPrefetchAppIds ["x"], app "y" gets
            // false even if its template is on the template list; "all" closes every app.
            String allAppIdsConfig = configMap.get("closeDataPrefetchAppIds");
            if (!TextUtils.isEmpty(allAppIdsConfig)) {
                JSONArray ids = JSON.parseArray(allAppIdsConfig);
                if (ids != null) {
                    return ids.contains(appId) || ids.contains("all");
                }
            }
            // Reached only when the app-id list is missing, empty or parses to null; without app
            // info or a template config, prefetch stays on.
            AppInfoModel appInfoModel = model.getAppInfoModel();
            if (appInfoModel == null) {
                return false;
            }
            TemplateConfigModel templateConfigModel = appInfoModel.getTemplateConfig();
            if (templateConfigModel == null) {
                return false;
            }
            String templateId = templateConfigModel.getTemplateId();
            String templateIdsConfig = configMap.get("closeDataPrefetchTemplateIds");
            if (!TextUtils.isEmpty(templateIdsConfig)) {
                JSONArray templateIds = JSON.parseArray(templateIdsConfig);
                if (templateIds != null) {
                    // Matches the template id exactly, or "all" for every template.
                    if (templateIds.contains(templateId) || templateIds.contains("all")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors and other exceptions are logged, and the method returns false, so a
            // broken config never turns prefetch off.
            RVLogger.e(TAG, "isDataPrefetchClose", e);
        }
        return false;
    }

    public static boolean closeNewDataPrefetch() {
        try {
            Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (configMap == null) {
                return false;
            }
            String closeNewDataPrefetchConfig = configMap.get("closeNewDataPrefetch");
            if (!TextUtils.isEmpty(closeNewDataPrefetchConfig)) {
                // Only the exact lowercase string "true" switches it off; "TRUE", "1" or a missing
                // entry give false.
                return "true".equals(closeNewDataPrefetchConfig);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "closeNewDataPrefetch", e);
        }
        return false;
    }

    public static int getMaxPrefetchCount() {
        try {
            Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (configMap == null) {
                return MAX_PREFETCH_COUNT;
            }
            String maxPrefetchCount = configMap.get("maxPrefetchCount");
            if (!TextUtils.isEmpty(maxPrefetchCount)) {
                // A value that is not a number throws NumberFormatException, which is caught and
                // gives the default of 3; any parsed integer, including 0 or a negative one, is
                // returned as it is.
                return Integer.parseInt(maxPrefetchCount);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "getMaxPrefetchCount", e);
        }
        return MAX_PREFETCH_COUNT;
    }

    public static String getPreloadType(JSONObject config) {
        // Returns null when the config or its "type" entry is missing.
        if (config == null || config.getString("type") == null) {
            return null;
        }
        return config.getString("type");
    }

    /**
     * 进行占位匹配，支持的占位符：@miniAppId、@miniAppKey、@url.page. + key、@url.query. + key、@url. + key、
     * 模版配置中的 @template.ext. + key，以及预取结果中的 @prefetch. + 路径。
     * 无法匹配的占位符替换为 EMPTY_PLACE_HOLDER，嵌套的 JSONObject 递归处理。
     */
    public static JSONObject matchPlaceHolder(JSONObject config, Bundle launchParam, AppModel model, AppNode appNode) {
        // Always returns a new object and never changes the input; a null config or model gives an
        // empty object, so each key drops out.
        JSONObject realPlaceHolderConfig = new JSONObject();
        if (config == null || model == null) {
            return realPlaceHolderConfig;
        }

        // String values are checked against the placeholder forms, nested objects are handled by
        // recursion, and all other values, including arrays, are copied as they are, so
        // placeholders inside arrays stay unresolved.
        for (String key : config.keySet()) {
            Object valueObj = config.get(key);
            if (valueObj instanceof String) {
                String value = config.getString(key);
                //按照占位符类型进行匹配
                if (TextUtils.equals(value, "@miniAppId")) {
                    realPlaceHolderConfig.put(key, model.getAppId());
                    continue;
                }
                if (TextUtils.equals(value, "@miniAppKey")) {
                    if (model.getAppInfoModel() != null) {
                        realPlaceHolderConfig.put(key, model.getAppInfoModel().getAppKey());
                        continue;
                    }
                    //占位符不匹配
                    realPlaceHolderConfig.put(key, EMPTY_PLACE_HOLDER);
                    continue;
                }
                // The page and query forms must be tested before the plain @url. form; otherwise
                // "@url.page.id" would look up a launch param named "page.id".
                if (value.startsWith("@url.")) {
                    if (value.startsWith("@url.page.")) {
                        // replace removes every occurrence of the prefix, so "@url.page.id" gives
                        // the parameter name "id".
                        String key1 = value.replace("@url.page.", "");
                        if (launchParam != null) {
                            // The "page" launch param is parsed as a URI, and the named query
                            // parameter is taken from it; for example, page "pages/index?id=5"
                            // with "@url.page.id" gives "5". A missing param, or a URI that cannot
                            // be read, ends in the catch and gives the marker.
                            String pageValue = launchParam.getString("page");
                            try {
                                Uri uri = Uri.parse(pageValue);
                                if (uri != null && uri.getQueryParameter(key1) != null) {
                                    realPlaceHolderConfig.put(key, uri.getQueryParameter(key1));
                                    continue;
                                }
                                //占位符不匹配
                                realPlaceHolderConfig.put(key, EMPTY_PLACE_HOLDER);
                                continue;
                            } catch (Exception e) {
                                RVLogger.e(TAG, e);
                                //占位符不匹配
                                realPlaceHolderConfig.put(key, EMPTY_PLACE_HOLDER);
                                continue;
                            }
                        }
                        //占位符不匹配
                        realPlaceHolderConfig.put(key, EMPTY_PLACE_HOLDER);
                        continue;
                    }
                    if (value.startsWith("@url.query.")) {
                        String key1 = value.replace("@url.query.", "");
                        if (launchParam != null) {
                            // Works like the page form on the "query" launch param; because it is
                            // parsed as a URI, a parameter is found only after a '?' in that
                            // string.
                            String queryValue = launchParam.getString("query");
                            try {
                                Uri uri = Uri.parse(queryValue);
                                if (uri != null && uri.getQueryParameter(key1) != null) {
                                    realPlaceHolderConfig.put(key, uri.getQueryParameter(key1));
                                    continue;
                                }
                                //占位符不匹配
                                realPlaceHolderConfig.put(key, EMPTY_PLACE_HOLDER);
                                continue;
                            } catch (Exception e) {
                                RVLogger.e(TAG, e);
                                //占位符不匹配
                                realPlaceHolderConfig.put(key, EMPTY_PLACE_HOLDER);
                                continue;
                            }
                        }
                        //占位符不匹配
                        realPlaceHolderConfig.put(key, EMPTY_PLACE_HOLDER);
                        continue;
                    }
                    // Any other @url.<name> reads the launch param <name> straight from the Bundle
                    // as a string; a missing param gives the marker.
                    String key1 = value.replace("@url.", "");
                    if (launchParam != null) {
                        String matchValue = launchParam.getString(key1);
                        if (matchValue != null) {
                            realPlaceHolderConfig.put(key, matchValue);
                            continue;
                        }
                        //占位符不匹配
                        realPlaceHolderConfig.put(key, EMPTY_PLACE_HOLDER);
                        continue;
                    }
                    //占位符不匹配
                    realPlaceHolderConfig.put(key, EMPTY_PLACE_HOLDER);
                    continue;
                }
                //模版占位符
                if (value.startsWith("@template.ext.")) {
                    String key1 = value.replace("@template.ext.", "");
                    if (model.getAppInfoModel() != null) {
                        TemplateConfigModel templateConfigModel = model.getAppInfoModel().getTemplateConfig();
                        if (templateConfigModel == null || !templateConfigModel.isTemplateValid() || templateConfigModel.getExtModel() == null) {
                            realPlaceHolderConfig.put(key, EMPTY_PLACE_HOLDER);
                            continue;
                        }
                        JSONObject extObj = templateConfigModel.getExtModel().getExtObj();
                        if (extObj != null && extObj.get(key1) != null) {
                            realPlaceHolderConfig.put(key, extObj.get(key1));
                            continue;
                        }
                        //占位符不匹配
                        realPlaceHolderConfig.put(key, EMPTY_PLACE_HOLDER);
                        continue;
                    } else {
                        //占位符不匹配
                        realPlaceHolderConfig.put(key, EMPTY_PLACE_HOLDER);
                        continue;
                    }
                }
                // 预取结果占位符，@prefetch.${prefechItem}
                // 例如 @prefetch.A.data 或者 @prefetch.A.data.path
                if (value.startsWith("@prefetch.")) {
                    try {
                        String[] keys = value.split("\\.");
                        String nodeKey = keys[1];
                        // Results come from the app node, so a @prefetch placeholder resolves only
                        // after the item it names has been stored there. A null appNode, a missing
                        // middle object or "@prefetch." with no name throws and ends in the catch.
                        TriverDataPrefetchResultMap prefetchResultMap = appNode.getData(TriverDataPrefetchResultMap.class);
                        if (prefetchResultMap != null) {
                            TriverDataPrefetchResult prefetchResult = prefetchResultMap.get(nodeKey);
                            if (prefetchResult != null && prefetchResult.data != null) {
                                JSONObject currNode = prefetchResult.data;
                                Object matchValue = null;
                                for (int i = 2; i < keys.length; i++) {
                                    String childKey = keys[i];
                                    if (i == keys.length - 1) {
                                        //最后一个直接获取
                                        matchValue = currNode.get(childKey);
                                    } else {
                                        currNode = currNode.getJSONObject(childKey);
                                    }
                                }

                                if (matchValue != null) {
                                    realPlaceHolderConfig.put(key, matchValue);
                                    continue;
                                }
                                //占位符不匹配
                                realPlaceHolderConfig.put(key, EMPTY_PLACE_HOLDER);
                                continue;
                            }
                            realPlaceHolderConfig.put(key, EMPTY_PLACE_HOLDER);
                            continue;
                        }
                        realPlaceHolderConfig.put(key, EMPTY_PLACE_HOLDER);
                        continue;
                    } catch (Exception e) {
                        RVLogger.e(TAG, e);
                        realPlaceHolderConfig.put(key, EMPTY_PLACE_HOLDER);
                        continue;
                    }
                }

                //非占位符，原样保留
                realPlaceHolderConfig.put(key, value);
                continue;
            }
            if (valueObj instanceof JSONObject) {
                // Nested objects are resolved with the same launch params, model and node, and the
                // new object replaces the original.
                JSONObject realObj = matchPlaceHolder(((JSONObject) valueObj), launchParam, model, appNode);
                realPlaceHolderConfig.put(key, realObj);
                continue;
            }
            realPlaceHolderConfig.put(key, valueObj);
        }
        return realPlaceHolderConfig;
    }

    public static boolean isPlaceHolderNotMatch(JSONObject info) {
        // Serializes the whole object, so a marker at any depth, including inside arrays, is
        // found; a null object gives false.
        return info != null && info.toString() != null && info.toString().contains(EMPTY_PLACE_HOLDER);
    }

    /**
     * Builds the key as miniAppKey_api_ followed by data, headers and apiVersionList entries, each
     * written as key_value in the order TriverSignUtils.sortString returns the keys. For example,
     * key "k", api "m.get", data {a:1}, headers {h:x} gives "k_m.get_a_1h_x", which is then hashed
     * with CommonUtils.MD5.
     */
    public static String generateMtopCacheKey(String miniAppKey, String api, JSONObject data, JSONObject headers, JSONObject apiVersionList) {
        StringBuilder keyString = new StringBuilder();
        keyString.append(miniAppKey).append(SPLIT).append(api).append(SPLIT);
        if (data != null) {
            List<String> dataKeys = TriverSignUtils.sortString(data.keySet());
            if (dataKeys != null) {
                for (String key : dataKeys) {
                    // StringBuilder.append(Object) writes a null value as "null", so a missing
                    // value and the string "null" give the same key.
                    keyString.append(key).append(SPLIT).append(data.get(key));
                }
            }
        }
        if (headers != null) {
            List<String> headerKeys = TriverSignUtils.sortString(headers.keySet());
            if (headerKeys != null) {
                for (String key : headerKeys) {
                    keyString.append(key).append(SPLIT).append(headers.get(key));
                }
            }
        }
        if (apiVersionList != null) {
            List<String> headerKeys = TriverSignUtils.sortString(apiVersionList.keySet());
            if (headerKeys != null) {
                for (String key : headerKeys) {
                    keyString.append(key).append(SPLIT).append(apiVersionList.get(key));
                }
            }
        }
        return CommonUtils.MD5(keyString.toString());
    }


    /**
     * Same layout as the mtop key, but there is no separator after type, so appId "a", region "r",
     * api "f", type "t" and data {x:1} give "a_r_f_tx_1" before hashing.
     */
    public static String generateCloudAppKey(String appId, String region, String api, String type, JSONObject data, JSONObject headers, JSONObject apiVersionList) {
        StringBuilder keyString = new StringBuilder();
        keyString.append(appId).append(SPLIT).append(region).append(SPLIT).append(api).append(SPLIT).append(type);
        if (data != null) {
            List<String> dataKeys = TriverSignUtils.sortString(data.keySet());
            if (dataKeys != null) {
                for (String key : dataKeys) {
                    keyString.append(key).append(SPLIT).append(data.get(key));
                }
            }
        }
        if (headers != null) {
            List<String> headerKeys = TriverSignUtils.sortString(headers.keySet());
            if (headerKeys != null) {
                for (String key : headerKeys) {
                    keyString.append(key).append(SPLIT).append(headers.get(key));
                }
            }
        }
        if (apiVersionList != null) {
            List<String> headerKeys = TriverSignUtils.sortString(apiVersionList.keySet());
            if (headerKeys != null) {
                for (String key : headerKeys) {
                    keyString.append(key).append(SPLIT).append(apiVersionList.get(key));
                }
            }
        }
        return CommonUtils.MD5(keyString.toString());
    }

    /**
     * Only appId, region, api and data are used, with no separator after api: "a", "r", "f" and
     * data {x:1} give "a_r_fx_1".
     */
    public static String generateCloudFuncKey(String appId, String region, String api, JSONObject data) {
        StringBuilder keyString = new StringBuilder();
        keyString.append(appId).append(SPLIT).append(region).append(SPLIT).append(api);
        if (data != null) {
            List<String> dataKeys = TriverSignUtils.sortString(data.keySet());
            if (dataKeys != null) {
                for (String key : dataKeys) {
                    keyString.append(key).append(SPLIT).append(data.get(key));
                }
            }
        }
        return CommonUtils.MD5(keyString.toString());
    }

    /**
     * Holds just the api and the data entries, with no app id, so the same api and data give the
     * same key for any app; api "top.get" with data {id:7} gives "top.getid_7".
     */
    public static String generateTOPKey(String api, JSONObject data) {
        StringBuilder keyString = new StringBuilder();
        keyString.append(api);
        if (data != null) {
            List<String> dataKeys = TriverSignUtils.sortString(data.keySet());
            if (dataKeys != null) {
                for (String key : dataKeys) {
                    keyString.append(key).append(SPLIT).append(data.get(key));
                }
            }
        }
        return CommonUtils.MD5(keyString.toString());
    }

    /**
     * Built from miniAppKey_method_url_ followed by data and then header entries. The method and
     * url are written as passed, so "GET" and "get" give different keys.
     */
    public static String generateHttpCacheKey(String miniAppKey, JSONObject data, String method, JSONObject headers, String url) {
        StringBuilder keyString = new StringBuilder();
        keyString.append(miniAppKey).append(SPLIT).append(method).append(SPLIT).append(url).append(SPLIT);
        if (data != null) {
            List<String> dataKeys = TriverSignUtils.sortString(data.keySet());
            if (dataKeys != null) {
                for (String key : dataKeys) {
                    keyString.append(key).append(SPLIT).append(data.get(key));
                }
            }
        }
        if (headers != null) {
            List<String> headerKeys = TriverSignUtils.sortString(headers.keySet());
            if (headerKeys != null) {
                for (String key : headerKeys) {
                    keyString.append(key).append(SPLIT).append(headers.get(key));
                }
            }
        }
        return CommonUtils.MD5(keyString.toString());
    }
}
