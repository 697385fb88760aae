/*
 * Answers feature switches and a device whitelist from the "taopai" namespace of OrangeConfig. The
 * boolean switches default to true and share one text-to-boolean rule; the whitelist is either "*"
 * or a JSON array of model names, checked against the running device's Build.MODEL.
 */
package com.taobao.taopai.orange;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.tixel.logging.Log;

import java.util.List;

public class TpSdkOrangeHelper {
    /**
     * 判断当前机型是否在camera_pic_optimize_white_list白名单中，"*"表示全部机型
     */
    public static boolean isCameraPicOptimizeWhiteListed() {
        String whiteList = getConfigString("camera_pic_optimize_white_list", "");
        // Only the exact text "*" enables every model; the default empty string matches none.
        if (TextUtils.equals("*", whiteList))
            return true;
        return isModelInList(whiteList, Build.MODEL);
    }

    /**
     * 读取enable_audio_permission开关
     */
    public static boolean isAudioPermissionEnabled() {
        return getConfigBoolean("enable_audio_permission", true);
    }

    /**
     * 读取enable_camera_pic_optimize开关
     */
    public static boolean isCameraPicOptimizeEnabled() {
        return getConfigBoolean("enable_camera_pic_optimize", true);
    }

    /**
     * 读取enable_face_shape_update开关
     */
    public static boolean isFaceShapeUpdateEnabled() {
        return getConfigBoolean("enable_face_shape_update", true);
    }



    // ----------- private ------------------
    private static boolean isModelInList(String jsonArray, String targetInfo) {
        // Empty list text or an empty model name yields false without parsing.
        if (!TextUtils.isEmpty(jsonArray) && !TextUtils.isEmpty(targetInfo)) {
            try {
                List<String> phoneLists = JSON.parseArray(jsonArray, String.class);
                for (String model : phoneLists) {
                    // The match ignores letter case but otherwise needs the whole model name.
                    if (targetInfo.equalsIgnoreCase(model)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // A list that fails to parse is logged and treated as no match.
                Log.error("Taopai", "%s", e);
            }
        }

        return false;
    }

    private static String getConfigString(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig("taopai", key, defaultValue);
    }

    private static boolean getConfigBoolean(String key, boolean defaultValue) {
        return readConfigBoolean(OrangeConfig.getInstance(), key, defaultValue);
    }

    private static boolean readConfigBoolean(OrangeConfig config, String key, boolean defaultValue) {
        String val = config.getConfig("taopai", key, defaultValue ? "true" : "false");
        // Null config text falls back to the default.
        if (val == null)
            return defaultValue;

        try {
            // Only "true" in any letter case gives true; any other text, such as "1", gives false
            // regardless of the default.
            return Boolean.parseBoolean(val);
        } catch (Exception e) {
            return defaultValue;
        }
    }

}
