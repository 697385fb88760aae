/*
 * Reads settings from the "taopai" namespace of OrangeConfig, using built-in defaults when a key
 * has no value. The face-shape call parses a JSON array of "index|value" strings into a map; the
 * boolean call turns the config text into true or false.
 */
package com.taobao.taopai.orange;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.util.NumberUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabOrangeHelper {
    /**
     * 读取默认的faceShapeParams配置，每项格式为"序号|数值"
     */
    public static Map<Integer, Float> getDefaultFaceShapeParams() {
        // The fallback text is the JSON array used when the key has no value.
        final String json = getConfigString("defaultFaceShapeParams", "[\n" +
                "\"0|0.34\",\n" +
                "\"1|0.74\",\n" +
                "\"2|0.35\",\n" +
                "\"3|0.46\",\n" +
                "\"5|0.55\",\n" +
                "\"6|0.11\",\n" +
                "\"7|0.40\",\n" +
                "\"8|0.41\",\n" +
                "\"14|0.40\",\n" +
                "\"15|0.19\",\n" +
                "\"17|0.09\",\n" +
                "\"18|0.09\"\n" +
                " ]");
        // Stays null if parsing throws before the map is created; a throw inside the loop returns
        // the entries added so far.
        Map<Integer, Float> map = null;
        try {
            final List<String> list = JSON.parseArray(json, String.class);
            if (list == null) {
                return null;
            }
            map = new HashMap<>();
            for (String s : list) {
                // Example: "3|0.46" splits into "3" and "0.46" and becomes key 3 mapped to 0.46f;
                // a string without exactly one "|" is skipped, and a repeated index keeps the last
                // value.
                final String[] split = s.split("\\|");
                if (split != null && split.length == 2) {
                    // -10000 and 0.0f are the fallbacks passed to the two parsers.
                    map.put(NumberUtil.parseInt(split[0], -10000), NumberUtil.parseFloat(split[1], 0.0f));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return map;
    }

    public static boolean isMaterialNewRequest() {
        return getConfigBoolean("material_newrequest", false);
    }



    // --------------private--------------------
    private static String getConfigString(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig("taopai", key, defaultValue);
    }

    private static boolean getConfigBoolean(String key, boolean defaultValue) {
        return readConfigBoolean(OrangeConfig.getInstance(), key, defaultValue);
    }

    private static boolean readConfigBoolean(OrangeConfig config, String key, boolean defaultValue) {
        String val = config.getConfig("taopai", key, defaultValue ? "true" : "false");
        if (val == null)
            return defaultValue;

        try {
            // parseBoolean never throws and returns true only for "true" in any letter case, so a
            // value such as "1" or "yes" reads as false even when the default is true.
            return Boolean.parseBoolean(val);
        } catch (Exception e) {
            return defaultValue;
        }
    }

}
