/*
 * Resolves a business-type string into a triple of conversation type, entity type and data-source
 * type, held in a Types object. A lookup checks an in-memory cache first, then a JSON table read
 * through ConfigCenterManager, then the built-in JSON table, and the degrading variant finally
 * falls back to fixed numeric ranges. preload seeds four cache entries and registers an Orange
 * listener that re-reads the table when a new config version arrives and rewrites only the entries
 * already cached. The cache is shared by lookup callers and that listener. Lookups work without
 * preload, but cached entries are refreshed only after preload has registered the listener.
 */
package com.taobao.message.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: cvs和后段biztype类型映射，采用orange自动更新
 *
 * */
public class CvsBizTypeMapper {
    /**
     * Built-in mapping table, keyed by business type as a string, whose values carry the three
     * Types fields. It is the default handed to both config reads and the last source a lookup
     * tries. For example "10007" yields cvsType 3, entityType "U", dataSourceType "im_cc". Keys
     * not listed, such as "22" or "13001", produce no entry here, so getTypesFromBizType returns
     * null for them.
     */
    public static final String CVS_BIZ_TYPE_DEFAULT = "{\n" +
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
     * Config version the listener last applied. Because it starts at "0", an update that reports
     * configVersion "0" is skipped until some other version has been seen.
     */
    private static String sLastVersion = "0";
    /**
     * Written both by the config listener and by lookups, so it is a synchronized map and the
     * listener's refresh loop holds its lock.
     */
    private static Map<String, CvsBizTypeMapper.Types> typesCache
            = Collections.synchronizedMap(new HashMap<String, CvsBizTypeMapper.Types>());

    /**
     * Key of the mapping table, used both with ConfigCenterManager and inside the Orange namespace
     * the listener watches.
     */
    private static final String KEY_CVS_BIZ_TYPE = "cvsBizTypeMap";

    /**
     * preload bc yw ww
     */
    public static void preload(){
        // The whole configured table is parsed once, and only four entries are copied into the
        // cache. If the config is absent, the built-in table is passed as its default value.
        Map<String, Object> map = JSON.parseObject(ConfigCenterManager.getDataConfig(KEY_CVS_BIZ_TYPE, CVS_BIZ_TYPE_DEFAULT)).getInnerMap();
        if(map != null && !map.isEmpty()){
            // Each value is turned back into JSON and re-parsed as Types. If the table lacks one
            // of these keys, "null" parses to null and a null entry is stored. getTypesFromBizType
            // then returns that null straight from the cache, because it tests containsKey and not
            // the value.
            typesCache.put("10001", JSON.parseObject(JSON.toJSONString(
                    map.get("10001")), CvsBizTypeMapper.Types.class));
            typesCache.put("0", JSON.parseObject(JSON.toJSONString(
                    map.get("0")), CvsBizTypeMapper.Types.class));
            typesCache.put("11001", JSON.parseObject(JSON.toJSONString(
                    map.get("11001")), CvsBizTypeMapper.Types.class));
            typesCache.put("12001", JSON.parseObject(JSON.toJSONString(
                    map.get("12001")), CvsBizTypeMapper.Types.class));
        }

        //配置修改监听器
        OrangeConfig.getInstance().registerListener(new String[]{"mpm_data_switch"
        }, new OConfigListener() {
            // Runs for every update of the "mpm_data_switch" namespace. It acts only when the
            // version differs from the last one applied and the update is not flagged as coming
            // from a cache.
            public void onConfigUpdate(String namespace, Map<String, String> configs) {
                String configVersion = configs.get("configVersion");
                if (!configVersion.equals(sLastVersion)) {
                    // An update counts as fresh when "fromCache" is absent or exactly "false".
                    // Cached notifications leave sLastVersion unchanged, so a later fresh update
                    // with the same version is still applied.
                    if (configs.get("fromCache") == null || "false".equals(configs.get("fromCache"))) {
                        // The version is recorded before the value is read and parsed, so an
                        // update with this version is not processed a second time, whatever
                        // happens below.
                        sLastVersion = configVersion;
                        // Reads the table straight from Orange rather than through
                        // ConfigCenterManager. The built-in table is the default when the key is
                        // missing.
                        String val = OrangeConfig.getInstance().getConfig(namespace,
                                KEY_CVS_BIZ_TYPE, CVS_BIZ_TYPE_DEFAULT);
                        if(!TextUtils.isEmpty(val)){
                            Map<String, Object> newMap = JSON.parseObject(val).getInnerMap();
                            if(newMap != null && !newMap.isEmpty()) {
                                // Only keys already in the cache are refreshed, so an update never
                                // adds entries. A key missing from the new map is serialized as
                                // null, parses to null and falls back to the built-in table; its
                                // cached entry becomes null only if that table lacks it too.
                                synchronized (typesCache) {
                                    for(Map.Entry<String, Types> entry: typesCache.entrySet()){
                                        // Replacing the value of a key already present is not a
                                        // structural change to the backing HashMap, so putting
                                        // while iterating its entrySet does not throw
                                        // ConcurrentModificationException.
                                        typesCache.put(entry.getKey(), typesFrom(newMap, entry.getKey()));
                                    }
                                }

                            }

                        }
                    }
                }
            }
        }, false);
    }

    /**
     * Looks one business type up in a parsed table, falling back to the built-in table. A missing
     * key serializes to "null", which parses to null. For instance, if a configured table lacks
     * "10006", the result comes from the built-in entry with cvsType 2.
     */
    private static Types typesFrom(Map<String, Object> map, String bizType) {
        Types types = JSON.parseObject(JSON.toJSONString(map.get(bizType)), Types.class);
        return types != null ? types : getTypesFromBizTypeLocal(bizType);
    }

    /**
     * A cache hit is returned as is, even when the cached value is null. On a miss, the configured
     * table is parsed in full on every call. Only non-null results are cached, so an unknown type
     * repeats the full parse each time it is asked for.
     */
    @Deprecated
    @Nullable
    public static CvsBizTypeMapper.Types getTypesFromBizType(String bizType) {
        if(typesCache.containsKey(bizType)){
            return typesCache.get(bizType);
        }
        // The config read gets the built-in table as its default, so normally this map is
        // non-empty and the lookup goes through typesFrom. The other branch consults the built-in
        // table directly.
        Map<String, Object> map = JSON.parseObject(ConfigCenterManager.getDataConfig(KEY_CVS_BIZ_TYPE, CVS_BIZ_TYPE_DEFAULT)).getInnerMap();
        if(map != null && !map.isEmpty()){
            CvsBizTypeMapper.Types types = typesFrom(map, bizType);
            if(types != null) {
                typesCache.put(bizType, types);
            }
            return types;
        } else {
            CvsBizTypeMapper.Types types = getTypesFromBizTypeLocal(bizType);
            if(types != null) {
                typesCache.put(bizType, types);
            }
            return types;
        }
    }

    /**
     * Parses the entire built-in JSON on each call and picks one key. The result is null when the
     * key is not in the table, for example "22".
     */
    @Nullable
    private static CvsBizTypeMapper.Types getTypesFromBizTypeLocal(String bizType) {
        Map<String, Object> map = JSON.parseObject(CVS_BIZ_TYPE_DEFAULT).getInnerMap();
        if(map != null && !map.isEmpty()){
            return JSON.parseObject(JSON.toJSONString(
                    map.get(bizType)), CvsBizTypeMapper.Types.class);
        }
        return null;
    }

    /**
     * Same as getTypesFromBizType, but when every table misses, it builds a Types from the numeric
     * range the business type falls in. It returns null only for types outside every range.
     */
    @Nullable
    public static CvsBizTypeMapper.Types getTypesFromBizTypeAllowDegrade(String bizType) {
        System.currentTimeMillis();
        CvsBizTypeMapper.Types types = getTypesFromBizType(bizType);
        if(types == null ) {
            // fall back to the range the biz type belongs to
            types = new CvsBizTypeMapper.Types();
            // The business type must be a decimal integer string. Anything else makes
            // Integer.valueOf throw NumberFormatException, but only after the table lookups have
            // missed.
            int type = Integer.valueOf(bizType);

            // The ranges are disjoint, so their order does not matter. [10000, 11000) gives
            // 1/U/im_cc, [0, 10000) gives 0/G/im_cc, [11000, 12000) gives 0/U/im_bc, [12000,
            // 13000) gives 0/U/im_dingtalk, and [20000, 30000) gives 0/PU/imba. For example
            // "10014", absent from the built-in table, becomes cvsType 1, entity "U", source
            // "im_cc".
            if(type >= 10000 && type < 11000) {
                types.dataSourceType = "im_cc";
                types.cvsType = 1;
                types.entityType = "U";
            } else if(type >= 0 && type < 10000) {
                types.dataSourceType = "im_cc";
                types.cvsType = 0;
                types.entityType = "G";
            } else if(type >= 11000 && type < 12000) {
                types.dataSourceType = "im_bc";
                types.cvsType = 0;
                types.entityType = "U";
            } else if(type >= 12000 && type < 13000) {
                types.dataSourceType = "im_dingtalk";
                types.cvsType = 0;
                types.entityType = "U";
            } else {
                // Negative values, 13000 to 19999, and 30000 or more reach this branch and return
                // null. So "13001" and "-5" yield null, while "13000" and "-1" resolve only
                // because the tables list them.
                if(type < 20000 || type >= 30000) {
                    return null;
                }

                types.dataSourceType = "imba";
                types.cvsType = 0;
                types.entityType = "PU";
            }
        }

        return types;
    }

    /**
     * Maps 20001 to 20301, 20002 to 20502, 20003 to 20203, 20004 to 20304 and 20008 to 20308. Both
     * 20007 and every other value come back unchanged.
     */
    public static int compatOfficialBizType(int bizType) {
        return bizType == 20001?20301:(bizType == 20002?20502:(bizType == 20003?20203:(bizType == 20004?20304:(bizType == 20007?bizType:(bizType == 20008?20308:bizType)))));
    }

    /**
     * Plain holder filled by fastjson from the table's field names, or set directly by the range
     * fallback. There is no constructor logic, so fields a JSON entry lacks keep their Java
     * defaults, 0 or null.
     */
    public static class Types {
        /**
         * Stored as a quoted string in the JSON tables but held here as an int, so fastjson
         * converts values such as "3" to 3 while parsing.
         */
        public int cvsType;
        public String entityType;
        public String dataSourceType;
    }
}
