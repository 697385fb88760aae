/*
 * Reads this module's remote switches, limits, device-model lists and page addresses from
 * OrangeConfig, and turns the text into booleans, numbers or lists with fallbacks. Most keys live
 * in one namespace, while the publish-page, nickname and goods-choice keys read a second one. Each
 * getter queries the config when it is called and caches nothing, so a changed remote value shows
 * on the next call. The only static state is runtimeConfiguration, which overrides the open switch
 * when set. Model lists are JSON string arrays, compared with Build.MODEL ignoring case.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.dsl.WorkflowParser;
import com.taobao.taopai.logging.Log;

import java.util.List;

public class OrangeUtil {

    /**
     * When non-null, isTaopaiOpened asks this object and ignores the remote openTaoPai value.
     */
    private static RuntimeConfiguration runtimeConfiguration;

    private static String configNamespace = "taopai";
    private static String zoneConfigNamespace = "onion_zone";

    /**
     * Passes an empty string as the fallback, which is why callers below test the result with
     * isEmpty.
     */
    private static String getConfigValue(String key) {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        return orangeConfig.getConfig(configNamespace, key, "");
    }

    /**
     * The default goes to getConfig in text form, and only the exact lower-case "true" passes, so
     * a configured "TRUE" or "1" reads as false whatever defaultValue is.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        return "true".equals(orangeConfig.getConfig(configNamespace, key, String.valueOf(defaultValue)));
    }

    public static boolean isHighResPhotoDisabled() {
        return getBoolean("disableHighResPhoto", false);
    }

    /**
     * "true" when stickers load in their low-memory form on devices at or below the threshold.
     */
    public static String getLowMemoryEnabled() {
        return getConfigValue("lowMemoryEnabled");
    }

    /**
     * The device memory (MB) at or below which a device counts as low on memory.
     */
    public static String getLowMemoryThreshold() {
        return getConfigValue("lowMemoryThreshold");
    }

    public static boolean isSupportTextHidden() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        return "true".equals(orangeConfig.getConfig(configNamespace, "hideSupportText", "false"));
    }

    /**
     * Degraded unless told otherwise: an unset or empty value gives true, and any other value
     * gives true only when it is exactly "true".
     */
    public static Boolean isNewEditDegraded() {
        String value = getConfigValue("newEditDegrede");
        if (TextUtils.isEmpty(value)) {
            return true;
        }

        return TextUtils.equals(value, "true");
    }

    /**
     * high Resolution sticker enable or not
     */
    public static String getHdStickerSetting() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        return orangeConfig.getConfig(configNamespace, "enableHDSticker", "");
    }

    public static String getHdStickerMemLevel() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        return orangeConfig.getConfig(configNamespace, "enableHDStickerMemLevel", "");
    }

    /**
     * The three draft switches default to on, and any configured value other than the exact "true"
     * turns them off.
     */
    public static boolean isImageDraftEnabled() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        return "true".equals(orangeConfig.getConfig(configNamespace, "imageDraftEnable", "true"));
    }

    public static boolean isDraftAutoSaveEnabled() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        return "true".equals(orangeConfig.getConfig(configNamespace, "draftAutoSaveEnable", "true"));
    }

    public static boolean isDraftRestoreEnabled() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        return "true".equals(orangeConfig.getConfig(configNamespace, "draftRestoreEnable", "true"));
    }

    public static boolean useNewOnionPreview() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        return "true".equals(orangeConfig.getConfig(configNamespace, "useNewOnionPreview", "false"));
    }

    /**
     * A malformed JSON value is caught, printed and turned into null, which
     * isModelInImportBlackList treats as "not listed".
     */
    private static List<String> getImportBlackList() {
        String importBlackList = getConfigValue("importBlackList");
        List<String> list;
        try {
            list = JSON.parseArray(importBlackList, String.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            list = null;
        }

        return list;
    }

    public static String getQnaPageUrl() {
        return getConfigValue("qnaPageUrl");
    }

    /**
     * Same parsing and null-on-failure rule as getImportBlackList, but for the record list and
     * public.
     */
    public static List<String> getRecordBlackList() {
        String configv = getConfigValue("recordBlackList");
        List<String> list;
        try {
            list = JSON.parseArray(configv, String.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * @return 智能推荐配置是否生效
     */
    public static boolean isSmartRecommendEnabled() {
        // An empty value means off; otherwise only the exact "true" turns it on.
        String value = getConfigValue("smartRecommendStateV2");
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        return TextUtils.equals(value, "true");
    }

    public static boolean isUpdateArchRoundOneDowngraded() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        return "true".equals(
                orangeConfig.getConfig(configNamespace, "update_arch_round_one_downgrade", "false"));
    }

    /**
     * Whether the social record page goes straight to its post-recording page instead of letting the
     * workflow's next step take the result first; off unless configured.
     */
    public static boolean isForceNavigateRouter() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        return "true".equals(orangeConfig.getConfig(configNamespace, "force_navigate_router", "false"));
    }

    public static String getWorkflowDsl() {
        return getConfigValue("workflowdsl");
    }

    /**
     * Any parse failure yields null rather than a partial list, so callers must handle null.
     */
    public static List<WorkflowParser.Parser> getWorkflowParsers() {
        String parserString = getConfigValue("workflowparse");
        List<WorkflowParser.Parser> list;
        try {
            list = JSON.parseArray(parserString, WorkflowParser.Parser.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            list = null;
        }

        return list;
    }

    /**
     * Unset or empty means false. Any other text goes through Boolean.parseBoolean, so "TRUE"
     * counts as true and all other text as false.
     */
    public static boolean isImportTaopaiVideoOnly() {
        String importTaopaiVideoOnlyConfig = getConfigValue("importTaopaiVideoOnly");
        if (TextUtils.isEmpty(importTaopaiVideoOnlyConfig)) {
            return false;
        }
        try {
            return Boolean.parseBoolean(importTaopaiVideoOnlyConfig);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Stops at the first entry equal to Build.MODEL ignoring case; for example, an entry "abc-100"
     * matches a device reporting "ABC-100".
     */
    public static boolean isModelInImportBlackList() {
        List<String> blackList = getImportBlackList();
        if (blackList == null) {
            return false;
        }

        for (String model : blackList) {
            if (model.equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAlwaysEnabled() {
        return true;
    }

    /**
     * Unlike the blacklists, this parses inline and catches any exception, logging it and
     * answering false. It compares from Build.MODEL's side, so a null entry is simply no match.
     */
    public static boolean isModelInRecordWhiteList() {
        String recordWhiteList = getConfigValue("recordWhiteList");
        if (TextUtils.isEmpty(recordWhiteList)) {
            return false;
        }

        try {
            List<String> list = JSON.parseArray(recordWhiteList,
                                                String.class);
            for (String model : list) {
                if (Build.MODEL.equalsIgnoreCase(model)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.errorFormatted("Taopai", e, "");
        }
        return false;
    }

    public static boolean isModelInRecordBlackList() {
        List<String> recordBlackList = getRecordBlackList();
        if (recordBlackList == null) {
            return false;
        }

        for (String model : recordBlackList) {
            if (model.equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Open by default: with no runtime configuration, any value except the exact "false", an empty
     * one included, counts as open.
     */
    public static boolean isTaopaiOpened() {
        if (runtimeConfiguration != null) {
            return runtimeConfiguration.isOpened();
        }
        return !getConfigValue("openTaoPai").equals("false");
    }

    /**
     * Unlike getConfigValue, this lets the caller choose the fallback. The typed readers below
     * pass null so that a null result can be routed to their own default.
     */
    private static String readStringConfig(OrangeConfig orangeConfig, String key,
                                           String defaultValue) {
        return orangeConfig.getConfig(configNamespace, key, defaultValue);
    }

    /**
     * A null result and text that Integer.parseInt rejects both give defaultValue; for example,
     * "300" gives 300 while "300MB" or "" gives the default.
     */
    private static int readIntConfig(OrangeConfig orangeConfig, String key, int defaultValue) {
        String temp = readStringConfig(orangeConfig, key, null);
        if (temp == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(temp);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Same rule as readIntConfig but with Long.parseLong, so values past the int range, like
     * 3000000000, still parse.
     */
    private static long readLongConfig(OrangeConfig orangeConfig, String key, long defaultValue) {
        String temp = readStringConfig(orangeConfig, key, null);
        if (temp == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(temp);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Boolean.parseBoolean reads "true" in any case and every other text as false, so a configured
     * "yes" gives false, not defaultValue.
     */
    private static boolean readBooleanConfig(OrangeConfig orangeConfig, String key,
                                             boolean defaultValue) {
        String temp = readStringConfig(orangeConfig, key, null);
        if (temp == null) {
            return defaultValue;
        }
        try {
            return Boolean.parseBoolean(temp);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Reads from the OrangeConfig passed in rather than the shared instance; 128000000 applies
     * when the key is unset or not a long.
     */
    public static long getUploadFileSizeMax(OrangeConfig orangeConfig) {
        return readLongConfig(orangeConfig, "uploadFileSizeMax", 128000000L);
    }

    public static boolean isTrackPathReplaceDisabled() {
        return readBooleanConfig(OrangeConfig.getInstance(), "trackPathReplaceDisabled", false);
    }

    /**
     * The size up to which an untouched imported clip is handed on as it is: the value for the
     * biz scene ("reuseSourceSizeLimit_" + scene) before the general one, which defaults to the
     * upload size limit.
     */
    public static long getReuseSourceSizeLimit(String bizScene, OrangeConfig orangeConfig) {
        // The general limit is read first because it is the fallback for the scene key. For
        // example, with no reuse keys and uploadFileSizeMax unset, scene "x" reads
        // reuseSourceSizeLimit_x, finds nothing and gets 128000000; a null scene skips that second
        // read.
        long limit = readLongConfig(orangeConfig, "reuseSourceSizeLimit", getUploadFileSizeMax(orangeConfig));
        return null == bizScene ? limit : readLongConfig(orangeConfig, "reuseSourceSizeLimit_" + bizScene, limit);
    }

    /**
     * The code an export carries when it reuses the source file; -1 (no reuse) unless configured.
     */
    public static int getReuseCode() {
        return readIntConfig(OrangeConfig.getInstance(), "reuseCode", -1);
    }

    /**
     * Defaults to 200 when unset or non-numeric; the image version below defaults to 100.
     */
    public static int getVideoEditDiskCapacity(OrangeConfig orangeConfig) {
        return readIntConfig(orangeConfig, "videoEditDiskCapacity", 200);
    }

    public static int getImageEditDiskCapacity(OrangeConfig orangeConfig) {
        return readIntConfig(orangeConfig, "imageEditDiskCapacity", 100);
    }

    /**
     * Reads the second namespace with Boolean.parseBoolean, so any casing of "true" enables it;
     * the default is on.
     */
    public static boolean isPublishPageReEditEnabled(OrangeConfig orangeConfig) {
        return Boolean.parseBoolean(
                orangeConfig.getConfig(zoneConfigNamespace, "publishPageReEditEnable", "true"));
    }

    /**
     * Looks the key's name up in the main namespace, falling back to the key's own default.
     */
    public static boolean getBooleanFlag(Context context, RuntimeConfiguration.Key<Boolean> key) {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        return readBooleanConfig(orangeConfig, key.key, key.defaultValue);
    }

    public static String getDefaultNickName(OrangeConfig orangeConfig) {
        return orangeConfig.getConfig(zoneConfigNamespace, "setNickName", "");
    }

    /**
     * The built-in address is both the fallback handed to getConfig and the replacement for an
     * empty configured value, so the result is never empty.
     */
    public static String getGoodsChoiceWeexUrl(OrangeConfig orangeConfig) {
        String url = orangeConfig.getConfig(zoneConfigNamespace, "goodsChoiceWeexUrl",
                                            "https://market.m.taobao.com/app/mtb/app-onion-note-weex/pages/goods-chioce?wh_weex=true");
        if (TextUtils.isEmpty(url)) {
            url = "https://market.m.taobao.com/app/mtb/app-onion-note-weex/pages/goods-chioce?wh_weex=true";
        }
        return url;
    }

    /**
     * An empty remote title also falls back to defaultValue, so only a non-empty remote title
     * overrides the caller's.
     */
    public static String getPublishPageTitle(OrangeConfig orangeConfig, String defaultValue) {
        String publishPageTitle = orangeConfig
                .getConfig(zoneConfigNamespace, "publishPageTitle", defaultValue);
        if (TextUtils.isEmpty(publishPageTitle)) {
            publishPageTitle = defaultValue;
        }
        return publishPageTitle;
    }

    /**
     * Falls back to a bundled string resource when the configured value is empty.
     */
    public static String getUploadPageUrl(Context context) {
        String uploadPageUrl = getConfigValue("uploadPageUrl");
        if (TextUtils.isEmpty(uploadPageUrl)) {
            uploadPageUrl = context.getString(R.string.taopai_upload_manager_url);
        }
        return uploadPageUrl;
    }
}
