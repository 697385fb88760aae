/*
 * Maps a biz type string to a Types record (cvsType, entityType, dataSourceType) by looking it up
 * in a JSON table read from the config center. When the config center has no entry, it falls back
 * to the built-in JSON default and, in the degrade path, to fixed numeric ranges. Lookups go
 * through getTypesFromBizType, which parses the config on each miss and memoises non-null results
 * in a static synchronized cache shared by every caller. preload seeds four keys into that cache
 * and registers a config listener that rewrites every cached entry when a new, non-cached config
 * version arrives. The instance methods getCvsTypeFromBizType and getTypesFromBizTypeAllowDegrade
 * both end in that static lookup.
 */
package com.taobao.message.launcher.provider;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state; every instance reads and writes the same static cache and version
 * field.
 */
public class CvsBizTypeMapper implements ICvsBizTypeMapperProvider {
    /**
     * Key of the JSON table in the config center; the update listener reads the same key but
     * spells it as a literal.
     */
    private static final String KEY_CVS_BIZ_TYPE = "cvsBizTypeMap";
    /**
     * Built-in table, used as the default value when the config center has none and as the per-key
     * fallback. Keys are biz types as strings, each mapping to the three Types fields, with
     * cvsType given as a string that is converted when parsed into the int field. Keys are 0 to
     * 21, 23, 24, selected codes from 10001 to 20007, and -1; 22 is absent, so it resolves only
     * through the degrade ranges.
     */
    public static final String CVS_BIZ_TYPE_DEFAULT =   "{\n" +
            "    \"0\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"1\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"2\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"3\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"4\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"5\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"6\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"7\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"8\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"9\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"10\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"11\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"12\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"13\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"14\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"15\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"16\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"17\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"18\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"19\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"20\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"21\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"23\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"24\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"G\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"10001\": {\n" +
            "        \"cvsType\": \"1\",\n" +
            "        \"entityType\": \"U\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"10002\": {\n" +
            "        \"cvsType\": \"1\",\n" +
            "        \"entityType\": \"U\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"10003\": {\n" +
            "        \"cvsType\": \"1\",\n" +
            "        \"entityType\": \"U\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"10004\": {\n" +
            "        \"cvsType\": \"1\",\n" +
            "        \"entityType\": \"U\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"10005\": {\n" +
            "        \"cvsType\": \"1\",\n" +
            "        \"entityType\": \"U\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"10006\": {\n" +
            "        \"cvsType\": \"2\",\n" +
            "        \"entityType\": \"U\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"10007\": {\n" +
            "        \"cvsType\": \"3\",\n" +
            "        \"entityType\": \"U\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"10008\": {\n" +
            "        \"cvsType\": \"1\",\n" +
            "        \"entityType\": \"U\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"10009\": {\n" +
            "        \"cvsType\": \"1\",\n" +
            "        \"entityType\": \"U\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"10010\": {\n" +
            "        \"cvsType\": \"1\",\n" +
            "        \"entityType\": \"U\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"10011\": {\n" +
            "        \"cvsType\": \"1\",\n" +
            "        \"entityType\": \"U\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"10012\": {\n" +
            "        \"cvsType\": \"1\",\n" +
            "        \"entityType\": \"U\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"10013\": {\n" +
            "        \"cvsType\": \"5\",\n" +
            "        \"entityType\": \"U\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"11001\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"U\",\n" +
            "        \"dataSourceType\": \"im_bc\"\n" +
            "    },\n" +
            "    \"12001\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"U\",\n" +
            "        \"dataSourceType\": \"im_dingtalk\"\n" +
            "    },\n" +
            "    \"13000\": {\n" +
            "        \"cvsType\": \"4\",\n" +
            "        \"entityType\": \"U\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    },\n" +
            "    \"20000\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"PU\",\n" +
            "        \"dataSourceType\": \"imba\"\n" +
            "    },\n" +
            "    \"20001\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"PU\",\n" +
            "        \"dataSourceType\": \"imba\"\n" +
            "    },\n" +
            "    \"20003\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"PU\",\n" +
            "        \"dataSourceType\": \"imba\"\n" +
            "    },\n" +
            "    \"20004\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"PU\",\n" +
            "        \"dataSourceType\": \"imba\"\n" +
            "    },\n" +
            "    \"20007\": {\n" +
            "        \"cvsType\": \"0\",\n" +
            "        \"entityType\": \"PU\",\n" +
            "        \"dataSourceType\": \"imba\"\n" +
            "    },\n" +
            "    \"-1\": {\n" +
            "        \"cvsType\": \"1\",\n" +
            "        \"entityType\": \"U\",\n" +
            "        \"dataSourceType\": \"im_cc\"\n" +
            "    }\n" +
            "}";

    /**
     * Memo of resolved biz types. The synchronized wrapper guards single calls, and the listener
     * also locks it while iterating. A key can be present with a null value when preload or a
     * refresh found no entry for it.
     */
    private static Map<String, Types> typesCache = Collections.synchronizedMap(new HashMap<String, Types>());
    /**
     * Last configVersion accepted by the listener, starting at "0"; an update carrying the same
     * version is skipped.
     */
    private static String sLastVersion = "0";

    /**
     * Resolves bizType from the cache, then the config table, then the built-in table; returns
     * null when none of them has it.
     */
    @Nullable
    @Deprecated
    public static Types getTypesFromBizType(String bizType) {
        // A hit, including a key stored with null, returns without reading the config, so the
        // cached value stays until the listener rewrites it.
        if (typesCache.containsKey(bizType)) {
            return typesCache.get(bizType);
        }
        // On a miss the whole JSON table is reparsed from the config center, with the built-in
        // table passed as the default value.
        Map<String, Object> innerMap = JSON.parseObject(
                ConfigCenterManager.getDataConfig(KEY_CVS_BIZ_TYPE,
                        CVS_BIZ_TYPE_DEFAULT)).getInnerMap();
        if (innerMap == null || innerMap.isEmpty()) {
            // NOTE: map 为空时取缺省值
            Types types = getTypesFromBizTypeLocal(bizType);
            if (types != null) {
                typesCache.put(bizType, types);
            }
            return types;
        }
        // Only non-null results are cached, so a biz type found in neither table is looked up and
        // parsed again on every call.
        Types types = typesFromMapOrLocal(innerMap, bizType);
        if (types != null) {
            typesCache.put(bizType, types);
        }
        return types;
    }

    /**
     * The biz type's entry in the given config map, or the built-in table's when that is null.
     */
    @Nullable
    private static Types typesFromMapOrLocal(Map<String, Object> innerMap, String bizType) {
        // Serialising the raw entry and parsing it back turns the generic JSON object into a Types
        // bean; an absent key becomes the text null and parses to null.
        Types t = JSON.parseObject(JSON.toJSONString(innerMap.get(bizType)), Types.class);
        return t != null ? t : getTypesFromBizTypeLocal(bizType);
    }

    @Nullable
    private static Types getTypesFromBizTypeLocal(String bizType) {
        // The constant is parsed on every call; as written it is never empty, so this returns the
        // entry for bizType or null when the key is absent.
        Map<String, Object> innerMap = JSON.parseObject(
                CVS_BIZ_TYPE_DEFAULT).getInnerMap();
        if (innerMap == null || innerMap.isEmpty()) {
            return null;
        }
        return JSON.parseObject(JSON.toJSONString(innerMap.get(bizType))
                , Types.class);
    }

    /**
     * Warms the cache for 10001, 0, 11001 and 12001 and registers the update listener. Within this
     * class, cached entries are refreshed only by that listener, so without a call here they keep
     * their first resolved value.
     */
    public static void preload() {
        Map<String, Object> innerMap = JSON.parseObject(
                ConfigCenterManager.getDataConfig(KEY_CVS_BIZ_TYPE,
                        CVS_BIZ_TYPE_DEFAULT)).getInnerMap();
        if (innerMap != null && !innerMap.isEmpty()) {
            // The parsed value is stored even when the key is missing from the config, leaving a
            // null entry that getTypesFromBizType then returns as a cache hit.
            typesCache.put("10001", JSON.parseObject(JSON.toJSONString(innerMap.get("10001"))
                    , Types.class));
            typesCache.put("0", JSON.parseObject(JSON.toJSONString(innerMap.get("0"))
                    , Types.class));
            typesCache.put("11001", JSON.parseObject(JSON.toJSONString(innerMap.get("11001"))
                    , Types.class));
            typesCache.put("12001", JSON.parseObject(JSON.toJSONString(innerMap.get("12001"))
                    , Types.class));
        }
        // Runs on each update of the namespace registered below; the map it receives carries
        // configVersion and optionally fromCache.
        final OConfigListener listener = new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> map) {
                String newVersion = map.get("configVersion");
                // Example: with sLastVersion at "0", an update with version "5" proceeds, and a
                // second call with "5" returns here.
                if (newVersion.equals(sLastVersion)) {
                    return;
                }
                // A fromCache value other than "false" skips the refresh without advancing
                // sLastVersion, so a later live update with the same version still refreshes.
                if (map.get("fromCache") == null || "false".equals(map.get("fromCache"))) {
                    sLastVersion = newVersion;
                    // Reads the table directly from the notified namespace, with the built-in
                    // table as default, rather than going through ConfigCenterManager.
                    String value = OrangeConfig.getInstance().getConfig(namespace ,"cvsBizTypeMap", CVS_BIZ_TYPE_DEFAULT);
                    if (!TextUtils.isEmpty(value)) {
                        Map<String, Object> innerMap = JSON.parseObject(value).getInnerMap();
                        if (innerMap == null || innerMap.isEmpty()) {
                            return;
                        }
                        // refresh every cached biz type from the updated config
                        synchronized (typesCache) {
                            // Holding the map's own lock is required when iterating a synchronized
                            // map, and it also blocks lookups and puts from other threads until
                            // the refresh ends.
                            for (Map.Entry<String, Types> entry : typesCache.entrySet()) {
                                // Only keys already in the cache are refreshed; new keys are not
                                // added. Overwriting an existing key leaves the HashMap's structure
                                // unchanged, so the loop can keep iterating. A key missing from the
                                // new config serialises to "null", parses back to null, and falls
                                // back to the built-in table; it is cached as null only if that
                                // table lacks it too.
                                entry.setValue(typesFromMapOrLocal(innerMap, entry.getKey()));
                            }
                        }
                    }
                }
            }
        };
        // Registers only the mpm_data_switch namespace; the listener reads cvsBizTypeMap from
        // whichever namespace it is notified for.
        OrangeConfig.getInstance().registerListener(new String[]{"mpm_data_switch"}, listener, true);
    }

    @Override
    public int getCvsTypeFromBizType(String bizType) {
        // Yields 0 when neither the config, the built-in table nor the ranges resolve the biz
        // type, for example "13500" or "-5".
        Types types = getTypesFromBizTypeAllowDegrade(bizType);
        if (types == null) {
            return 0;
        }
        return types.cvsType;
    }

    @Nullable
    @Override
    public Types getTypesFromBizTypeAllowDegrade(String bizType) {
        System.currentTimeMillis();
        // The cache, config and built-in table are tried first; the ranges below apply only when
        // all of them give null.
        Types types = getTypesFromBizType(bizType);
        if (types == null) {
            // derive the types from the numeric range of the biz type
            types = new Types();
            try {
                // The ranges are disjoint, so the order of checks does not change the result. For
                // example, "10500" gives im_cc/1/U, "22" gives im_cc/0/G, and "25000" gives
                // imba/0/PU.
                int bizTypeNumber = Integer.valueOf(bizType);
                if (bizTypeNumber >= 10000 && bizTypeNumber < 11000) {
                    types.dataSourceType = "im_cc";
                    types.cvsType = 1;
                    types.entityType = "U";
                } else if (bizTypeNumber >= 0 && bizTypeNumber < 10000) {
                    types.dataSourceType = "im_cc";
                    types.cvsType = 0;
                    types.entityType = "G";
                } else if (bizTypeNumber >= 11000 && bizTypeNumber < 12000) {
                    types.dataSourceType = "im_bc";
                    types.cvsType = 0;
                    types.entityType = "U";
                } else if (bizTypeNumber >= 12000 && bizTypeNumber < 13000) {
                    types.dataSourceType = "im_dingtalk";
                    types.cvsType = 0;
                    types.entityType = "U";
                } else if (bizTypeNumber >= 20000 && bizTypeNumber < 30000) {
                    types.dataSourceType = "imba";
                    types.cvsType = 0;
                    types.entityType = "PU";
                } else {
                    // Negative numbers, 13000 to 19999 and 30000 upward fall through here, so
                    // "13500" yields null.
                    return null;
                }
            } catch (Exception e) {
                MessageLog.e("CvsBizTypeMapper", Log.getStackTraceString(e));
                return null;
            }
        }
        // Derived types are built fresh and never put in typesCache, so the range logic runs again
        // on each call for such a biz type.
        return types;
    }
}
