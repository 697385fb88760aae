/*
 * Builds the list of chat input bar buttons (ChatInputItemVO) for a conversation from JSON arrays
 * read from the config center namespace mpm_configcenter_switch, with built-in JSON strings as
 * fallbacks chosen by bizType range. preload registers an Orange listener and fills a static cache
 * with parsed lists for four keys; when a new config version arrives that is not marked as coming
 * from cache, the listener re-parses the cached keys. get tries bizType-specific keys built by
 * ofInputConfigKey first, then the cached list for the bizType's range, then that range's config
 * key with its built-in default. parseChatInputItemVOList turns each JSON object into an item,
 * resolves icon names to drawable or string resources through a small LRU lookup cache, and keeps
 * the last parsed plus button in a static field.
 */
package com.taobao.message.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;
import com.taobao.message.model.GroupBizType;
import com.taobao.message.ui.chatinput.model.ChatInputItemVO;
import com.taobao.message.ui.chatinput.view.IChatInputView;
import com.taobao.message.util.ConfigCenterManager;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.request.SchemeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import message.taobao.com.biz_tb_logic.R;

public class InputConfigManager {
    /**
     * Config version last applied by the Orange listener; starting at "0" lets the first update
     * with any other version refresh the cache.
     */
    private static String sLastVersion = "0";
    /*
     * 输入框配置
     *
     * value:
     * {
     * "iconType":2
     * "iconURL":"sound_light"
     * "selectIconURL":"keyboard_light"
     * "actionName":"voice"
     * }
     *
     */

    private static final String KEY_CONFIG_SINGLE = "mpm_chat_input_ccsingle_default";
    /**
     * Config center keys inside mpm_configcenter_switch, one per conversation kind; get and
     * preload read each key with the matching DEFAULT_* string below as its fallback.
     */
    private static final String KEY_CONFIG_GROUP = "mpm_chat_input_ccgroup_default";
    private static final String KEY_CONFIG_LIGHT_SHOP = "mpm_chat_input_light_shop_default";
    private static final String KEY_CONFIG_WX = "mpm_chat_input_bc_default";
    private static final String KEY_CONFIG_DT = "mpm_chat_input_dingtalk_default";
    private static final String KEY_CONFIG_OFFICIAL = "mpm_chat_input_official_default";
    private static final String KEY_CONFIG_SUBSCRIBE_OFFICIAL = "mpm_chat_input_official_subscribe";
    /**
     * Built-in fallback JSON arrays in the format described above; each "position" integer is
     * passed to ChatInputPosition.valueOf, and items whose position maps to PANEL take their icon
     * from iconURL, while the others take it as a title.
     */
    private static final String DEFAULT_OFFICIAL = "[\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"sound_light\",\n" +
            "        \"selectIconURL\": \"keyboard_light\",\n" +
            "        \"actionName\": \"voice\",\n" +
            "        \"position\": 0\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"round_down\",\n" +
            "        \"selectIconURL\": \"round_down\",\n" +
            "        \"actionName\": \"close\",\n" +
            "        \"position\": 0\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"emoji_light\",\n" +
            "        \"selectIconURL\": \"keyboard_light\",\n" +
            "        \"actionName\": \"emotion\",\n" +
            "        \"position\": 1\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 0,\n" +
            "        \"iconURL\": \"plus_normal\",\n" +
            "        \"selectIconURL\": \"plus_selected\",\n" +
            "        \"actionName\": \"plus\",\n" +
            "        \"position\": 2\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"camera_fill\",\n" +
            "        \"title\": \"拍照\",\n" +
            "        \"actionName\": \"takephoto\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"pic_fill\",\n" +
            "        \"title\": \"相册\",\n" +
            "        \"actionName\": \"album\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"video_fill\",\n" +
            "        \"title\": \"短视频\",\n" +
            "        \"actionName\": \"shortvideo\",\n" +
            "        \"position\": 3\n" +
            "    }\n" +
            "]";
    private static final String DEFAULT_SINGLE = "[\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"sound_light\",\n" +
            "        \"selectIconURL\": \"keyboard_light\",\n" +
            "        \"actionName\": \"voice\",\n" +
            "        \"position\": 0\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"emoji_light\",\n" +
            "        \"selectIconURL\": \"keyboard_light\",\n" +
            "        \"actionName\": \"emotion\",\n" +
            "        \"position\": 1\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 0,\n" +
            "        \"iconURL\": \"plus_normal\",\n" +
            "        \"selectIconURL\": \"plus_selected\",\n" +
            "        \"actionName\": \"plus\",\n" +
            "        \"position\": 2\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"goods_fill\",\n" +
            "        \"title\": \"宝贝\",\n" +
            "        \"actionName\": \"goods\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"shop_fill\",\n" +
            "        \"title\": \"店铺\",\n" +
            "        \"actionName\": \"shopItem\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"camera_fill\",\n" +
            "        \"title\": \"拍照\",\n" +
            "        \"actionName\": \"takephoto\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"pic_fill\",\n" +
            "        \"title\": \"相册\",\n" +
            "        \"actionName\": \"album\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"video_fill\",\n" +
            "        \"title\": \"短视频\",\n" +
            "        \"actionName\": \"shortvideo\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"redpacket_fill\",\n" +
            "        \"title\": \"红包\",\n" +
            "        \"actionName\": \"redpacket\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"profile_fill\",\n" +
            "        \"title\": \"个人名片\",\n" +
            "        \"actionName\": \"feedCards\",\n" +
            "        \"position\": 3\n" +
            "    }\n" +
            "]";
    private static final String DEFAULT_LIGHT_SHOP = "[\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"emoji_light\",\n" +
            "        \"selectIconURL\": \"keyboard_light\",\n" +
            "        \"actionName\": \"emotion\",\n" +
            "        \"position\": 1\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 0,\n" +
            "        \"iconURL\": \"plus_normal\",\n" +
            "        \"selectIconURL\": \"plus_selected\",\n" +
            "        \"actionName\": \"plus\",\n" +
            "        \"position\": 2\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"camera_fill\",\n" +
            "        \"title\": \"拍照\",\n" +
            "        \"actionName\": \"takephoto\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"pic_fill\",\n" +
            "        \"title\": \"相册\",\n" +
            "        \"actionName\": \"album\",\n" +
            "        \"position\": 3\n" +
            "    }\n" +
            "]";

    private static final String SUBSCRIBE_OFFICIAL = "[\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"emoji_light\",\n" +
            "        \"selectIconURL\": \"keyboard_light\",\n" +
            "        \"actionName\": \"emotion\",\n" +
            "        \"position\": 1\n" +
            "    }\n" +
            "]";
    private static final String DEFAULT_GROUP = "[\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"sound_light\",\n" +
            "        \"selectIconURL\": \"keyboard_light\",\n" +
            "        \"actionName\": \"voice\",\n" +
            "        \"position\": 0\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"emoji_light\",\n" +
            "        \"selectIconURL\": \"keyboard_light\",\n" +
            "        \"actionName\": \"emotion\",\n" +
            "        \"position\": 1\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 0,\n" +
            "        \"iconURL\": \"plus_normal\",\n" +
            "        \"selectIconURL\": \"plus_selected\",\n" +
            "        \"actionName\": \"plus\",\n" +
            "        \"position\": 2\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"goods_fill\",\n" +
            "        \"title\": \"宝贝\",\n" +
            "        \"actionName\": \"goods\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"shop_fill\",\n" +
            "        \"title\": \"店铺\",\n" +
            "        \"actionName\": \"shopItem\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"camera_fill\",\n" +
            "        \"title\": \"拍照\",\n" +
            "        \"actionName\": \"takephoto\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"pic_fill\",\n" +
            "        \"title\": \"相册\",\n" +
            "        \"actionName\": \"album\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"video_fill\",\n" +
            "        \"title\": \"短视频\",\n" +
            "        \"actionName\": \"shortvideo\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"redpacket_fill\",\n" +
            "        \"title\": \"红包\",\n" +
            "        \"actionName\": \"redpacket\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"profile_fill\",\n" +
            "        \"title\": \"个人名片\",\n" +
            "        \"actionName\": \"feedCards\",\n" +
            "        \"position\": 3\n" +
            "    }\n" +
            "]";
    private static final String DEFAULT_WX = "[\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"sound_light\",\n" +
            "        \"selectIconURL\": \"keyboard_light\",\n" +
            "        \"actionName\": \"voice\",\n" +
            "        \"position\": 0\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"emoji_light\",\n" +
            "        \"selectIconURL\": \"keyboard_light\",\n" +
            "        \"actionName\": \"emotion\",\n" +
            "        \"position\": 1\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 0,\n" +
            "        \"iconURL\": \"plus_normal\",\n" +
            "        \"selectIconURL\": \"plus_selected\",\n" +
            "        \"actionName\": \"plus\",\n" +
            "        \"position\": 2\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"goods_fill\",\n" +
            "        \"title\": \"宝贝\",\n" +
            "        \"actionName\": \"goods\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"camera_fill\",\n" +
            "        \"title\": \"拍照\",\n" +
            "        \"actionName\": \"takephoto\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"pic_fill\",\n" +
            "        \"title\": \"相册\",\n" +
            "        \"actionName\": \"album\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"video_fill\",\n" +
            "        \"title\": \"短视频\",\n" +
            "        \"actionName\": \"shortvideo\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"redpacket_fill\",\n" +
            "        \"title\": \"红包\",\n" +
            "        \"actionName\": \"redpacket\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"creative_fill\",\n" +
            "        \"title\": \"智能联想\",\n" +
            "        \"actionName\": \"associationInput\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"location_fill\",\n" +
            "        \"title\": \"位置\",\n" +
            "        \"actionName\": \"position\",\n" +
            "        \"position\": 3\n" +
            "    }\n" +
            "]";
    private static final String DEFAULT_DTALK = "[\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"sound_light\",\n" +
            "        \"selectIconURL\": \"keyboard_light\",\n" +
            "        \"actionName\": \"voice\",\n" +
            "        \"position\": 0\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"emoji_light\",\n" +
            "        \"selectIconURL\": \"keyboard_light\",\n" +
            "        \"actionName\": \"emotion\",\n" +
            "        \"position\": 1\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 0,\n" +
            "        \"iconURL\": \"plus_normal\",\n" +
            "        \"selectIconURL\": \"plus_selected\",\n" +
            "        \"actionName\": \"plus\",\n" +
            "        \"position\": 2\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"camera_fill\",\n" +
            "        \"title\": \"拍照\",\n" +
            "        \"actionName\": \"takephoto\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"pic_fill\",\n" +
            "        \"title\": \"相册\",\n" +
            "        \"actionName\": \"album\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"video_fill\",\n" +
            "        \"title\": \"短视频\",\n" +
            "        \"actionName\": \"shortvideo\",\n" +
            "        \"position\": 3\n" +
            "    },\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"location_fill\",\n" +
            "        \"title\": \"位置\",\n" +
            "        \"actionName\": \"position\",\n" +
            "        \"position\": 3\n" +
            "    }\n" +
            "]";
    /**
     * Config values captured when the class loads, each read with its built-in default; the
     * listener later uses them as the fallback, so the fallback is the value present at class load
     * rather than the literal DEFAULT_* string.
     */
    private static final Map<String, String> defaultValueMap = new HashMap<>(8);
    /**
     * bizType used when re-parsing each cached key in the listener; it also fixes which group
     * bizType may reuse the cached group list in get.
     */
    private static final Map<String, Integer> defaultBizTypeMap = new HashMap<>(8);
    /**
     * Resource ids looked up by name, keyed by a type prefix, package and name; limited to 20
     * entries, and zero results are cached as well.
     */
    private static LruCache<String, Integer> identifierByNameCache;
    /**
     * Parsed lists shared across threads; preload fills it and the listener replaces its values.
     * get returns these list instances themselves, so every caller receives the same list object.
     */
    private static final ConcurrentHashMap<String, List<ChatInputItemVO>> cache = new ConcurrentHashMap<>(8);

    /**
     * Most recently parsed item whose actionName is "plus"; each parse that contains one
     * overwrites it, so with several configs parsed, the last one wins.
     */
    public static ChatInputItemVO openChatInputItemVO;

    /**
     * Raw iconType values from JSON; parseChatInputItemVOList folds LOCAL and REMOTE into item
     * type 0 and the two font types into item type 2.
     */
    private static final int ICON_LOCAL = 0;
    private static final int ICON_REMOTE = 1;
    private static final int ICON_FONT_2 = 2;
    private static final int ICON_FONT_3 = 3;

    static {
        // Runs once when the class loads, so these config reads happen on the first touch of this
        // class, before preload.
        defaultValueMap.put(KEY_CONFIG_SINGLE, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_SINGLE, DEFAULT_SINGLE));
        defaultValueMap.put(KEY_CONFIG_GROUP, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_GROUP, DEFAULT_GROUP));
        defaultValueMap.put(KEY_CONFIG_WX, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_WX, DEFAULT_WX));
        defaultValueMap.put(KEY_CONFIG_DT, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_DT, DEFAULT_DTALK));

        // GroupBizType.common.code() must parse as an int, or class initialization fails with
        // NumberFormatException.
        defaultBizTypeMap.put(KEY_CONFIG_SINGLE, Integer.parseInt("10001"));
        defaultBizTypeMap.put(KEY_CONFIG_GROUP, Integer.parseInt(GroupBizType.common.code()));
        defaultBizTypeMap.put(KEY_CONFIG_DT, Integer.parseInt("12001"));
        defaultBizTypeMap.put(KEY_CONFIG_WX, Integer.parseInt("11001"));

        identifierByNameCache = new LruCache<String, Integer>(20);
    }

    /**
     * Must run before the cache is useful: only the four keys put here are ever refreshed by the
     * listener, because the listener loops over the keys already in the cache.
     */
    public static void preload() {
        // The listener is registered before the cache is filled, so an update arriving in between
        // re-parses only the keys already present.
        listening();
        // Each list is parsed with its range's representative bizType (10001 here), so later
        // callers with other bizTypes in the range get a list built for that bizType, not their
        // own.
        cache.put(KEY_CONFIG_SINGLE, parseChatInputItemVOList(Integer.parseInt("10001"), ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_SINGLE, DEFAULT_SINGLE)));
        cache.put(KEY_CONFIG_GROUP, parseChatInputItemVOList(Integer.parseInt(GroupBizType.common.code()), ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_GROUP, DEFAULT_GROUP)));
        cache.put(KEY_CONFIG_DT, parseChatInputItemVOList(Integer.parseInt("12001"), ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_DT, DEFAULT_DTALK)));
        cache.put(KEY_CONFIG_WX, parseChatInputItemVOList(Integer.parseInt("11001"), ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_WX, DEFAULT_WX)));
    }

    private static void listening() {
        OrangeConfig.getInstance().registerListener(
                new String[]{"mpm_configcenter_switch"},
                new OConfigListener() {
                    @Override
                    public void onConfigUpdate(String namespace, Map configs) {
                        // Updates are applied only when configVersion differs from the last
                        // applied version and fromCache is missing or "false"; a replay of cached
                        // values therefore never rebuilds the lists.
                        String version = (String) configs.get("configVersion");
                        if (!version.equals(sLastVersion)) {
                            if (configs.get("fromCache") == null || "false".equals(configs.get("fromCache"))) {
                                sLastVersion = version;
                                // Only keys already present in the cache are refreshed; an empty
                                // config string leaves the previous list in place instead of
                                // replacing it with an empty one.
                                for (Map.Entry<String, List<ChatInputItemVO>> entry : cache.entrySet()) {
                                    String config = ConfigCenterManager.getConfig("mpm_configcenter_switch", entry.getKey(), defaultValueMap.get(entry.getKey()));
                                    if (!TextUtils.isEmpty(config)) {
                                        // Putting to an existing key while iterating a
                                        // ConcurrentHashMap is allowed and does not throw
                                        // ConcurrentModificationException.
                                        cache.put(entry.getKey(), parseChatInputItemVOList(defaultBizTypeMap.get(entry.getKey()), config));
                                    }
                                }
                            }
                        }
                    }
                }, false);
    }


    /**
     * Resolves the buttons for a conversation in layers: a key with configKey as suffix, then the
     * bizType-only key, then the cached or default list for the bizType's range. For example,
     * bizType 11001 with configKey "abc" tries "mpm_chat_input_11001_abc", then
     * "mpm_chat_input_11001", then the cached KEY_CONFIG_WX list, and finally KEY_CONFIG_WX with
     * DEFAULT_WX.
     */
    public static List<ChatInputItemVO> get(int bizType, String configKey) {
        String key = ofInputConfigKey(bizType, configKey);
        String defaultKey = ofInputConfigKey(bizType, null);

        // The specific keys are read with an empty default, so a missing key parses to an empty
        // list and falls through; malformed JSON also yields an empty list and falls through.
        List<ChatInputItemVO> result = parseChatInputItemVOList(bizType, ConfigCenterManager.getConfig("mpm_configcenter_switch", key, ""));
        if (result == null || result.isEmpty()) {
            result = parseChatInputItemVOList(bizType, ConfigCenterManager.getConfig("mpm_configcenter_switch",
                    defaultKey, ""));
        }
        // A non-empty result from either specific key wins over every range default below.
        if (result != null && result.size() != 0) {
            return result;
        }
        // Range 10000–10999 uses the single-chat config, except 10007, which uses the light shop
        // config.
        if (bizType >= 10000 && bizType < 11000) {
            // Checks the cache for the light shop key and otherwise parses KEY_CONFIG_LIGHT_SHOP
            // with DEFAULT_LIGHT_SHOP as its fallback.
            if (bizType == 10007) {
                final List<ChatInputItemVO> chatInputItemVOList = cache.get(KEY_CONFIG_LIGHT_SHOP);
                if (chatInputItemVOList != null) {
                    return chatInputItemVOList;
                } else {
                    return parseChatInputItemVOList(bizType, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_LIGHT_SHOP, DEFAULT_LIGHT_SHOP));
                }
            }
            // Any cached single list was parsed with bizType 10001, not the caller's bizType.
            List<ChatInputItemVO> list = cache.get(KEY_CONFIG_SINGLE);
            if (list != null) {
                return list;
            }
            return parseChatInputItemVOList(bizType, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_SINGLE, DEFAULT_SINGLE));
        }

        // Range 0–9999 uses the group config; only the common group bizType may reuse the cached
        // list, parsed for that bizType.
        if (bizType >= 0 && bizType < 10000) {
            // The Integer from the map is unboxed for this comparison, so the values, not the
            // object identities, are compared.
            if (bizType == defaultBizTypeMap.get(KEY_CONFIG_GROUP)) {
                List<ChatInputItemVO> list = cache.get(KEY_CONFIG_GROUP);
                if (list != null) {
                    return list;
                }
            }
            // Other group bizTypes parse anew with their own bizType, so bizType-dependent rules
            // in parseChatInputItemVOList, such as the saohuo emotion red point, see the caller's
            // bizType.
            return parseChatInputItemVOList(bizType, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_GROUP, DEFAULT_GROUP));
        }

        // Range 11000–11999 uses the KEY_CONFIG_WX list, from the cache when preload has run.
        if (bizType >= 11000 && bizType < 12000) {
            List<ChatInputItemVO> list = cache.get(KEY_CONFIG_WX);
            if (list != null) {
                return list;
            }
            return parseChatInputItemVOList(bizType, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_WX, DEFAULT_WX));
        }

        // Range 12000–12999 uses the KEY_CONFIG_DT list, from the cache when preload has run.
        if (bizType >= 12000 && bizType < 13000) {
            List<ChatInputItemVO> list = cache.get(KEY_CONFIG_DT);
            if (list != null) {
                return list;
            }
            return parseChatInputItemVOList(bizType, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_DT, DEFAULT_DTALK));
        }

        // Range 20000–29999 is never cached: each call reads and parses the official config again.
        if (bizType >= 20000 && bizType < 30000) {
            // 20203 alone gets the subscribe config, whose default holds only the emotion button.
            if (bizType == Integer.parseInt("20203")) {
                return parseChatInputItemVOList(bizType, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_SUBSCRIBE_OFFICIAL, SUBSCRIBE_OFFICIAL));
            }
            return parseChatInputItemVOList(bizType, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_OFFICIAL, DEFAULT_OFFICIAL));
        }
        // Negative bizTypes, 13000–19999 and 30000 or more parse DEFAULT_SINGLE directly and never
        // consult the config center.
        return parseChatInputItemVOList(bizType, DEFAULT_SINGLE);
    }


    /**
     * Never returns null: empty or null input gives an empty list, and on JSONException the items
     * added before the exception stay in the returned list. bizType only affects the emotion red
     * point default.
     */
    private static List<ChatInputItemVO> parseChatInputItemVOList(int bizType, String jsonStr) {
        List<ChatInputItemVO> itemVOS = new ArrayList<>();
        if (TextUtils.isEmpty(jsonStr)) {
            return itemVOS;
        }
        try {
            // A string that is not a JSON array throws here, so the method returns an empty list.
            JSONArray jsonArray = JSON.parseArray(jsonStr);
            if (jsonArray != null) {
                int mSize = jsonArray.size();
                for (int i = 0; i < mSize; i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    if (jo != null) {
                        // getIntValue yields 0 when iconType is absent, so an item without it is
                        // treated as a local drawable.
                        int rawIconType = jo.getIntValue("iconType");
                        // unknown icon types are passed through unchanged
                        int iconType = rawIconType;
                        // Example: raw 1 (remote) becomes type 0 and raw 3 becomes type 2; the raw
                        // value is read again below to tell local drawables from remote URLs.
                        switch (rawIconType) {
                            case ICON_LOCAL:
                            case ICON_REMOTE:
                                iconType = 0;
                                break;
                            case ICON_FONT_2:
                            case ICON_FONT_3:
                                iconType = 2;
                                break;
                        }
                        // A missing position reads as 0 before conversion.
                        IChatInputView.ChatInputPosition position = IChatInputView.ChatInputPosition.valueOf(jo.getIntValue("position"));
                        ChatInputItemVO itemVO = new ChatInputItemVO(
                                iconType,
                                jo.getString("actionName"),
                                position);
                        // The JSON title fills both the normal and the selected title; font icons
                        // outside the panel overwrite it below.
                        itemVO.setTitle(jo.getString("title"), jo.getString("title"));
                        itemVO.setActionUrl(jo.getString("actionURL"));
                        String icon = null;
                        String selectIcon = null;
                        // For font icons, iconURL and selectIconURL are names of string resources
                        // "uik_icon_<name>", not URLs; a name that does not resolve gives an empty
                        // string.
                        if (iconType == 2) {
                            icon = jo.getString("iconURL");
                            selectIcon = jo.getString("selectIconURL");
                            // An absent selectIconURL is null, which the name concatenation turns
                            // into the literal text "null" in the looked-up resource name.
                            int drawableId = getStringIdByName(Env.getApplication(), icon);
                            int drawableId2 = getStringIdByName(Env.getApplication(), selectIcon);
                            // Panel items show the glyph strings as icons; items in the other
                            // positions show the glyph text as their title, replacing any JSON
                            // title.
                            if (position == IChatInputView.ChatInputPosition.PANEL) {
                                itemVO.setIconUrl(
                                        drawableId != 0 ? Env.getApplication().getString(drawableId) : "",
                                        drawableId2 != 0 ? Env.getApplication().getString(drawableId2) : "");
                            } else {
                                itemVO.setTitle(
                                        drawableId != 0 ? Env.getApplication().getString(drawableId) : "",
                                        drawableId2 != 0 ? Env.getApplication().getString(drawableId2) : "");
                            }
                        } else {
                            // Non-panel items of type 0, including remote icons folded into 0, get
                            // a fixed size of 30 by 30.
                            if (iconType == 0 && position != IChatInputView.ChatInputPosition.PANEL) {
                                itemVO.setSize(30, 30);
                            }
                            // Uses the raw iconType, since the folded type is 0 for both local and
                            // remote icons.
                            if (jo.getIntValue("iconType") == ICON_LOCAL) {
                                // The names resolve to drawables "alimp_chat_input_<name>"; an
                                // unknown name resolves to id 0, which is still passed to
                                // SchemeInfo.a.
                                itemVO.setIconUrl(SchemeInfo.a(getDrawableIdByName(Env.getApplication(), jo.getString("iconURL"))),
                                        SchemeInfo.a(getDrawableIdByName(Env.getApplication(), jo.getString("selectIconURL"))));
                            } else {
                                // Remote icons, and unknown raw types other than 2 and 3, use the
                                // JSON strings as they are.
                                itemVO.setIconUrl(jo.getString("iconURL"), jo.getString("selectIconURL"));
                            }
                        }
                        // The plus button's titles become the open and close tips, and the item is
                        // kept for getOpenChatInputItemVO.
                        if (TextUtils.equals("plus", itemVO.actionName)) {
                            openChatInputItemVO = itemVO;
                            openChatInputItemVO.setTitle(Env.getApplication().getString(R.string.alimp_chat_input_item_send_open_tip),
                                    Env.getApplication().getString(R.string.alimp_chat_input_item_send_close_tip));
                        }
                        // Must come after the plus handling, so that a type 0 plus button takes
                        // its content description from the open and close tips.
                        fixContentDescription(itemVO);
                        // getBooleanValue gives false when the key is absent; the default below
                        // applies only in that case, so an explicit false is kept.
                        itemVO.showNewTip = jo.getBooleanValue("showRedPoint");
                        if (!jo.containsKey("showRedPoint")) {
                            // without explicit config, the emotion button shows a red point in saohuo groups
                            if (TextUtils.equals("" + bizType, GroupBizType.saohuo.code())) {
                                if (TextUtils.equals(itemVO.actionName, "emotion")) {
                                    itemVO.showNewTip = true;
                                }
                            }
                        }
                        // Null when the config has no newTipUrl.
                        itemVO.newTipUrl = jo.getString("newTipUrl");
                        itemVOS.add(itemVO);
                    }
                }
            }
        } catch (JSONException e) {
            // The exception is only printed, so a bad config shows up as a shorter or empty list
            // rather than a failure.
            e.printStackTrace();
        }
        return itemVOS;
    }

    /**
     * Sets accessibility text from the item's type and action; items of other types or actions
     * keep whatever description they already have.
     */
    private static void fixContentDescription(ChatInputItemVO itemVO) {
        if (itemVO == null) {
            return;
        }
        // Type 0 items reuse their normal and selected titles, which for the plus button are the
        // open and close tips.
        if (0 == itemVO.type) {
            itemVO.setContentDescription(itemVO.title, itemVO.selectTitle);
            return;
        }
        // Type 2 items outside the panel get glyph text as their title, so voice and emotion get
        // fixed readable strings, the same for both states.
        if (2 == itemVO.type) {
            if (TextUtils.equals("voice", itemVO.actionName)) {
                itemVO.setContentDescription(Env.getApplication().getString(R.string.alimp_chat_input_item_voice_tip),
                        Env.getApplication().getString(R.string.alimp_chat_input_item_voice_tip));
                return;
            }
            if (TextUtils.equals("emotion", itemVO.actionName)) {
                itemVO.setContentDescription(Env.getApplication().getString(R.string.alimp_chat_input_item_expression_tip),
                        Env.getApplication().getString(R.string.alimp_chat_input_item_expression_tip));
                return;
            }
        }
    }

    /**
     * Returns null until a parse has met a "plus" item; after that it returns the item from the
     * latest such parse.
     */
    public static ChatInputItemVO getOpenChatInputItemVO() {
        return openChatInputItemVO;
    }

    /**
     * @return drawableId
     */
    private static int getDrawableIdByName(Context context, String desc) {
        // The "drawbale_" prefix keeps drawable ids apart from string ids in the shared LRU cache;
        // for example, "plus_normal" looks up drawable "alimp_chat_input_plus_normal".
        String key = "drawbale_" + context.getPackageName() + "_" + desc;
        Integer value = identifierByNameCache.get(key);
        if (value != null) {
            return value;
        }
        // getIdentifier returns 0 when no resource has that name.
        int drawableId = context.getResources()
                .getIdentifier("alimp_chat_input_" + desc, "drawable", context.getPackageName());
        // A zero id is cached too, so a missing name is not searched for again while its entry
        // stays in the cache.
        identifierByNameCache.put(key, drawableId);
        return drawableId;
    }

    private static int getStringIdByName(Context context, String desc) {
        // Example: "sound_light" looks up the string resource "uik_icon_sound_light" under the key
        // "string_<package>_sound_light".
        String key = "string_" + context.getPackageName() + "_" + desc;
        Integer value = identifierByNameCache.get(key);
        if (value != null) {
            return value;
        }
        int id = context.getResources()
                .getIdentifier("uik_icon_" + desc, "string", context.getPackageName());
        // A zero id is stored too, and callers turn 0 into an empty string.
        identifierByNameCache.put(key, id);
        return id;
    }

    /**
     * 统一由这个生成输入配置的key
     * 先配置bizType，根据bizType配置输入框上的按钮，如果某个业务场景输入框的按钮要做区分，在bizType基础上增加bizcode
     *
     * @param bizType
     * @param bizCode
     * @return 对应的输入框上的按钮的配置key
     */
    public static String ofInputConfigKey(int bizType, String bizCode) {
        // Example: bizType 10001 gives "mpm_chat_input_10001".
        String configKey = "mpm_chat_input_" + String.valueOf(bizType);
        // A null or empty bizCode gives the bizType-only key, which get uses as its second lookup.
        if (TextUtils.isEmpty(bizCode)) {
            return configKey;
        }
        // Example: bizType 10001 with bizCode "abc" gives "mpm_chat_input_10001_abc".
        configKey = configKey + "_" + bizCode;
        return configKey;
    }
}
