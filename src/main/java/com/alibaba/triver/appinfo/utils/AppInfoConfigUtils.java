/*
 * Reads switches and fallback data from remote config groups, fetched through the IConfigProxy
 * that RVProxy supplies, and turns them into booleans, whitelist models and code lists for app
 * info loading. Each method fetches its group again on every call, so nothing is cached here; a
 * missing group, a missing key or an empty value gives the method's default. The whitelist readers
 * parse JSON values with fastjson inside try blocks, log failures under the "AriverTriver" tag and
 * then fall back to that default. The two static code lists are filled once when the class loads
 * and serve as the built-in base that configured codes are added to.
 */
package com.alibaba.triver.appinfo.utils;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * config
 *
 */
public class AppInfoConfigUtils {

    /**
     * Built-in error codes that always count as template-degradable, whatever the config holds;
     * isErrorCodeMatch appends them to the configured list or uses them alone.
     */
    private static final List<String> TEMPLATE_ERROR_CODE = new ArrayList<>();
    /**
     * Same codes as TEMPLATE_ERROR_CODE but without "101"; read by isPluginInfoErrorCode.
     */
    private static final List<String> PLUGININFO_ERROR_CODE = new ArrayList<>();
    static {
        TEMPLATE_ERROR_CODE.add("ANDROID_SYS_NO_NETWORK");
        TEMPLATE_ERROR_CODE.add("ANDROID_SYS_NETWORK_ERROR");
        TEMPLATE_ERROR_CODE.add("ANDROID_SYS_MTOP_APICALL_ASYNC_TIMEOUT");
        TEMPLATE_ERROR_CODE.add("ANDROID_SYS_JSONDATA_PARSE_ERROR");
        TEMPLATE_ERROR_CODE.add("101");

        PLUGININFO_ERROR_CODE.add("ANDROID_SYS_NO_NETWORK");
        PLUGININFO_ERROR_CODE.add("ANDROID_SYS_NETWORK_ERROR");
        PLUGININFO_ERROR_CODE.add("ANDROID_SYS_MTOP_APICALL_ASYNC_TIMEOUT");
        PLUGININFO_ERROR_CODE.add("ANDROID_SYS_JSONDATA_PARSE_ERROR");
    }

    /**
     * 将vhost改为代理域名hybrid.miniapp.taobao.com
     */
    public static void changeAppInfoVHost(AppInfoModel appInfoModel) {
        if(null == appInfoModel) {
            return;
        }

        String templateId = null;
        // The template config is optional, so templateId stays null when it is absent and
        // enableRenderPreload receives null.
        if (appInfoModel.getTemplateConfig() != null) {
            templateId = appInfoModel.getTemplateConfig().getTemplateId();
        }
        // The vhost is rewritten only when render preload is enabled for this app and template and
        // closeChangeVHost is not exactly "true"; a value such as "TRUE" leaves that switch off.
        if (!TROrangeController.enableRenderPreload(appInfoModel.getAppId(), templateId)) {
            //业务配置忽略渲染预加载特性
            return;
        }
        Map<String, String> commonConfigs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (commonConfigs != null && "true".equals(commonConfigs.get("closeChangeVHost"))) {
            return;
        }
        // The model is changed in place, so callers see the new vhost on the same object they
        // passed in.
        String mobilePrefix = "https://hybrid";
        appInfoModel.setVhost(mobilePrefix + ".miniapp.taobao.com");
    }

    /**
     * 关闭deepClone
     */
    public static boolean closeAppInfoManagerDeepClone() {
        Map<String, String> commonConfigs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (commonConfigs != null) {
            // Only the exact string "true" turns the switch on; a missing key gives null, and so
            // false.
            return "true".equals(commonConfigs.get("closeAppInfoManagerDeepClone"));
        }
        return false;
    }

    /**
     * 关闭appinfo的组装
     */
    public static boolean closeAssembleAppInfo() {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");
        if (configs != null) {
            String closeAssembleAppInfo = configs.get("closeAssembleAppInfo");
            // An empty value is treated like a missing key and gives false; any value other than
            // exactly "true" also gives false.
            if (!TextUtils.isEmpty(closeAssembleAppInfo)) {
                return "true".equals(closeAssembleAppInfo);
            }
        }
        return false;
    }

    /**
    * 关闭离线打开
    */
    public static boolean closeOfflineOpen() {
        Map<String, String> commonConfigs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (commonConfigs != null) {
            return "true".equals(commonConfigs.get("closeOfflineOpen"));
        }
        return false;
    }

    /**
     * 关闭pluginInfo备份
     */
    public static boolean closePluginInfoBackUp() {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");
        if (configs != null) {
            String closePluginInfoBackUp = configs.get("closePluginInfoBackUp");
            if (!TextUtils.isEmpty(closePluginInfoBackUp)) {
                return "true".equals(closePluginInfoBackUp);
            }
        }
        return false;
    }

    /**
     * 是否降级插件依赖关系检查
     */
    public static boolean downgradePluginRelationCheck() {
        // Unlike the other switches here, this one is read from the "ariver_common_config" group.
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
        if (configs != null) {
            String closePluginInfoBackUp = configs.get("downgradePluginRelationCheck");
            if (!TextUtils.isEmpty(closePluginInfoBackUp)) {
                return "true".equals(closePluginInfoBackUp);
            }
        }
        return false;
    }

    /**
     * plugin info 请求白名单
     * @param pluginId
     * @param requireVersion
     */
    public static PluginModel getPluginInfo(String pluginId, String requireVersion) {
        try {
            Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");
            if (configs != null) {
                String pluginInfo = configs.get("pluginInfo");
                if (!TextUtils.isEmpty(pluginInfo)) {
                    // The value must be a JSON object keyed by plugin id, with each entry mapping
                    // to a PluginModel; malformed JSON throws, is caught below and gives null.
                    Map<String, PluginModel> pluginModelMap = JSON.parseObject(pluginInfo, new TypeReference<Map<String, PluginModel>>(){});
                    if (pluginModelMap != null) {
                        PluginModel pluginModel = pluginModelMap.get(pluginId);
                        if (pluginModel != null) {
                            // A null or empty requireVersion is treated as the wildcard. For
                            // requireVersion "1.0", an entry whose requireVersion is "1.0" is
                            // returned, while "1.1" or an unknown pluginId gives null.
                            if (TextUtils.isEmpty(requireVersion)) {
                                requireVersion = "*";
                            }
                            boolean isPass = "*".equals(requireVersion) || requireVersion.equals(pluginModel.getRequireVersion());
                            return isPass ? pluginModel : null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "get pluginInfo error", e);
        }
        return null;
    }

    /**
     * template info 请求白名单
     * @param templateId
     */
    public static AppModel getTemplateInfo(String templateId) {
        try {
            Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");
            if (configs != null) {
                String templateInfo = configs.get("templateInfo");
                if (!TextUtils.isEmpty(templateInfo)) {
                    JSONObject jsonObject = JSON.parseObject(templateInfo);
                    if (jsonObject != null && jsonObject.containsKey(templateId)) {
                        // The entry is written back to a string and parsed again, so a nested
                        // JSONObject becomes a typed AppModel; a templateId that is not among the
                        // keys gives null.
                        return JSON.parseObject(JSON.toJSONString(jsonObject.get(templateId)), AppModel.class);
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "get templateInfo error", e);
        }
        return null;
    }

    /**
     * 错误码是否属于template可降级的错误码（默认错误码加上配置的错误码）
     * @param exceptionCode
     */
    public static boolean isErrorCodeMatch(String exceptionCode) {
        try {
            Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");
            if (configs != null) {
                String errorCodes = configs.get("templateErrorCodes");
                if (!TextUtils.isEmpty(errorCodes)) {
                    // The configured value is a JSON array of codes. The built-in codes are
                    // appended to the newly parsed list, so the test runs against the union:
                    // ["E1"] matches both "E1" and "101". The static list is left unchanged.
                    List<String> errorCodeList = JSON.parseObject(errorCodes, new TypeReference<List<String>>() {});
                    if (errorCodeList != null) {
                        errorCodeList.addAll(TEMPLATE_ERROR_CODE);
                        return errorCodeList.contains(exceptionCode);
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "get ErrorCodes failed", e);
        }
        // Reached when the config or key is missing, the value is empty or parsing fails; only the
        // built-in codes match then.
        return TEMPLATE_ERROR_CODE.contains(exceptionCode);
    }

    /**
     * Plugin info counterpart of isErrorCodeMatch: a configured "pluginInfoErrorCodes" array ["X"]
     * matches "X" plus the four built-in codes, and without config only those four match.
     */
    public static boolean isPluginInfoErrorCode(String exceptionCode) {
        try {
            Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");
            if (configs != null) {
                String errorCodes = configs.get("pluginInfoErrorCodes");
                if (!TextUtils.isEmpty(errorCodes)) {
                    List<String> errorCodeList = JSON.parseObject(errorCodes, new TypeReference<List<String>>() {});
                    if (errorCodeList != null) {
                        errorCodeList.addAll(PLUGININFO_ERROR_CODE);
                        return errorCodeList.contains(exceptionCode);
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "get PluginInfo ErrorCodes failed", e);
        }
        return PLUGININFO_ERROR_CODE.contains(exceptionCode);
    }

    /**
     * 是否触发templateId的白名单兜底容错
     * @param templateId
     */
    public static boolean isTemplateIdInWhiteList(String templateId) {
        try {
            Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");
            if (configs != null) {
                String errorCodes = configs.get("templateIdWhiteList");
                if (!TextUtils.isEmpty(errorCodes)) {
                    JSONArray jsonArray = JSON.parseArray(errorCodes);
                    if (jsonArray != null) {
                        // Membership is tested against the raw parsed elements, so only string
                        // entries equal to templateId match; a numeric entry 123 does not match
                        // the string "123".
                        return jsonArray.contains(templateId);
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "get templateIdWhiteList error", e);
        }
        // Defaults to true: with no config, an empty value or a parse error, every template id
        // counts as whitelisted, while a configured array allows only the ids it lists.
        return true;
    }
    
    /**
     * 打开小程序必须携带的参数
     */
    public static List<String> necessaryParamArray(){
        // This fixed-size list is returned as is when nothing is configured, so callers cannot add
        // to it.
        List<String> necessaryParams = Arrays.asList("templateId");
        try {
            Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");
            if (configs != null) {
                String necessaryParam = configs.get("necessaryParam");
                if (!TextUtils.isEmpty(necessaryParam)) {
                    List<String> necessaryParamList = JSON.parseObject(necessaryParam, new TypeReference<List<String>>() {});
                    if (necessaryParamList != null) {
                        // Configured parameters come first and "templateId" is appended, so ["a"]
                        // yields ["a","templateId"]; if the config already lists templateId, it
                        // appears twice.
                        necessaryParamList.addAll(necessaryParams);
                        return necessaryParamList;
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "get necessaryParam failed", e);
        }
        return necessaryParams;
    }

    /**
     * Boolean.parseBoolean accepts "true" in any letter case and returns false for any other value
     * without throwing, so the result is false unless the value is some form of "true".
     */
    public static boolean useDeveloperVersionForDB() {
        Map<String, String> commonConfigs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (commonConfigs != null) {
            String isUsedeveloperversion = commonConfigs.get("useDeveloperVersionForDB");
            if (!TextUtils.isEmpty(isUsedeveloperversion)) {
                try {
                    return Boolean.parseBoolean(isUsedeveloperversion);
                } catch (Exception e) {
                    RVLogger.e("AriverTriver", "useDeveloperVersionForDB error", e);
                    return false;
                }
            }
        }
        return false;
    }
}
