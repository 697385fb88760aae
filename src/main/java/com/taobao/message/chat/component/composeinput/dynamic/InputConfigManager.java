/*
 * Builds the list of chat input-bar items for a conversation from JSON config, chosen by a key
 * made from bizType and an optional channel string, with defaults picked by bizType range. get
 * resolves the JSON and hands it to parseChatInputItemVOList, which turns each array element into
 * a ChatInputItemVO, maps icon names to Android resources through a small LRU cache, and records
 * the "plus" item in openChatInputItemVO for getSendButtonRecoverItem. preload registers a config
 * listener and fills a static cache for four default keys. The fallback branches of get return
 * those cached lists when present and parse the config otherwise. The listener re-parses every
 * cached entry when a non-cached update brings a new configVersion.
 */
package com.taobao.message.chat.component.composeinput.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.R;
import com.taobao.message.chat.compat.GroupBizType;
import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.chat.component.composeinput.config.ChatInputConfigService;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.request.SchemeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * openChatInputItemVO belongs to each instance, while cache, defaultValueMap, defaultBizTypeMap,
 * sLastVersion and identifierByNameCache are static and shared by all instances.
 */
public class InputConfigManager implements ChatInputConfigService {

    private static final String TAG = "InputConfigManager";

    /**
     * These keys are read from the "mpm_configcenter_switch" namespace of the config center and
     * also serve as keys of the static cache and of both default maps.
     */
    private static final String KEY_CONFIG_SINGLE = "mpm_chat_input_ccsingle_default";
    private static final String KEY_CONFIG_GROUP = "mpm_chat_input_ccgroup_default";
    private static final String KEY_CONFIG_WX = "mpm_chat_input_bc_default";
    private static final String KEY_CONFIG_DT = "mpm_chat_input_dingtalk_default";
    private static final String KEY_CONFIG_LIGHT_SHOP = "mpm_chat_input_light_shop_default";
    /**
     * 公域关注态
     */
    private static final String KEY_CONFIG_OFFICIAL = "mpm_chat_input_official_default";
    /**
     * 公域非关注态
     */
    private static final String KEY_CONFIG_SUBSCRIBE_OFFICIAL = "mpm_chat_input_official_subscribe";

    /**
     * Each element carries iconType, iconURL and selectIconURL (resource name suffixes),
     * actionName, a position code handed to ChatInputPosition.valueOf, and an optional title. This
     * list has 10 items (voice, emotion, plus and seven panel entries at position 3). It is the
     * built-in value for KEY_CONFIG_SINGLE and the last fallback of get.
     */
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

    /**
     * Four items with no voice entry; get uses it only for bizType 10007 when no channel-specific
     * config exists.
     */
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

    /**
     * Same 10 items as DEFAULT_SINGLE, used as the built-in value for KEY_CONFIG_GROUP, which
     * covers bizTypes 0 to 9999.
     */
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

    /**
     * 10 items: it adds associationInput and position entries and leaves out shopItem and
     * feedCards. It covers bizTypes 11000 to 11999.
     */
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

    /**
     * 7 items; voice and close both sit at position 0. It covers bizTypes 20000 to 29999 except
     * 20203.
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

    /**
     * 7 items, covering bizTypes 12000 to 12999 through KEY_CONFIG_DT.
     */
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
     * A single emotion item, so the bar built from it has no plus item and
     * getSendButtonRecoverItem then returns null. Only bizType 20203 uses it.
     */
    private static final String SUBSCRIBE_OFFICIAL = "[\n" +
            "    {\n" +
            "        \"iconType\": 2,\n" +
            "        \"iconURL\": \"emoji_light\",\n" +
            "        \"selectIconURL\": \"keyboard_light\",\n" +
            "        \"actionName\": \"emotion\",\n" +
            "        \"position\": 1\n" +
            "    }\n" +
            "]";


    /**
     * Used only for the 11001 key when the sampling check passes. The "url" item keeps its
     * actionURL with the ${...} placeholders as given, since parsing only stores the string
     * through setActionUrl.
     */
    private static final String DEFAULT_GOODS_TEST = "[{\"iconType\":2,\"iconURL\":\"sound_light\",\"selectIconURL\":\"keyboard_light\",\"actionName\":\"voice\",\"position\":0},{\"iconType\":2,\"iconURL\":\"emoji_light\",\"selectIconURL\":\"keyboard_light\",\"actionName\":\"emotion\",\"position\":1},{\"iconType\":0,\"iconURL\":\"plus_normal\",\"selectIconURL\":\"plus_selected\",\"actionName\":\"plus\",\"position\":2},{\"iconType\":2,\"iconURL\":\"goods_light\",\"selectIconURL\":\"goods_light\",\"title\":\"宝贝\",\"actionName\":\"url\",\"position\":5,\"actionURL\":\"https://goods.example/app/mpds/Container/pages/msg_im_goods_select?wh_weex=true&identifier=${identifier}&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&ccode=${conversation_code}\"},{\"iconType\":2,\"iconURL\":\"camera_fill\",\"title\":\"拍照\",\"actionName\":\"takephoto\",\"position\":3},{\"iconType\":2,\"iconURL\":\"pic_fill\",\"title\":\"相册\",\"actionName\":\"album\",\"position\":3},{\"iconType\":2,\"iconURL\":\"video_fill\",\"title\":\"短视频\",\"actionName\":\"shortvideo\",\"position\":3},{\"iconType\":2,\"iconURL\":\"redpacket_fill\",\"title\":\"红包\",\"actionName\":\"redpacket\",\"position\":3},{\"iconType\":2,\"iconURL\":\"video_fill\",\"title\":\"视频聊天\",\"actionName\":\"videochat\",\"position\":3},{\"iconType\":2,\"iconURL\":\"video_fill\",\"title\":\"语音聊天\",\"actionName\":\"voicechat\",\"position\":3},{\"iconType\":2,\"iconURL\":\"creative_fill\",\"title\":\"智能联想\",\"actionName\":\"associationInput\",\"position\":3},{\"iconType\":2,\"iconURL\":\"location_fill\",\"title\":\"位置\",\"actionName\":\"position\",\"position\":3}]";

    //降级配置
    private static final String DEFAULT_DEGRADE = "[{\"iconType\":2,\"iconURL\":\"sound_light\",\"selectIconURL\":\"keyboard_light\",\"actionName\":\"voice\",\"position\":0},{\"iconType\":2,\"iconURL\":\"emoji_light\",\"selectIconURL\":\"keyboard_light\",\"actionName\":\"emotion\",\"position\":1}]";

    /**
     * Fallback JSON per named key. It is passed as the default to ConfigCenterManager.getConfig,
     * so it applies only when the config center has no value for that key.
     */
    private static final Map<String, String> defaultValueMap = new HashMap<>(8);
    /**
     * bizType to parse with when the listener refreshes a cached key. It holds exactly the four
     * keys that preload caches.
     */
    private static final Map<String, Integer> defaultBizTypeMap = new HashMap<>(8);

    //需要监听配置变化的缓存
    private static final ConcurrentHashMap<String, List<ChatInputItemVO>> cache = new ConcurrentHashMap<>(8);
    static {
        //默认配置对应key
        defaultValueMap.put(KEY_CONFIG_SINGLE, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_SINGLE, DEFAULT_SINGLE));
        // Values are read once, when the class loads. Later calls pass these strings only as
        // defaults, so a newer config-center value still wins at read time.
        defaultValueMap.put(KEY_CONFIG_GROUP, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_GROUP, DEFAULT_GROUP));
        defaultValueMap.put(KEY_CONFIG_WX, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_WX, DEFAULT_WX));
        defaultValueMap.put(KEY_CONFIG_DT, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_DT, DEFAULT_DTALK));
        defaultValueMap.put(KEY_CONFIG_LIGHT_SHOP, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_LIGHT_SHOP, DEFAULT_LIGHT_SHOP));
        defaultValueMap.put(KEY_CONFIG_OFFICIAL, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_OFFICIAL, DEFAULT_OFFICIAL));
        defaultValueMap.put(KEY_CONFIG_SUBSCRIBE_OFFICIAL, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_SUBSCRIBE_OFFICIAL, SUBSCRIBE_OFFICIAL));

        // The numbers are the same ones preload parses with, so a refresh rebuilds each list with
        // the bizType it was first built with.
        defaultBizTypeMap.put(KEY_CONFIG_SINGLE, Integer.parseInt("10001"));
        defaultBizTypeMap.put(KEY_CONFIG_GROUP, Integer.parseInt(GroupBizType.common.code()));
        defaultBizTypeMap.put(KEY_CONFIG_DT, Integer.parseInt("12001"));
        defaultBizTypeMap.put(KEY_CONFIG_WX, Integer.parseInt("11001"));
    }

    /**
     * Last configVersion handled by the listener. An update whose version equals it is ignored,
     * and since it starts at "0", an update that reports version "0" is skipped too.
     */
    private static String sLastVersion = "0";
    /**
     * Holds up to 20 lookups. Keys carry a "drawbale_" or "string_" prefix plus the package name,
     * so a drawable and a string with the same icon name don't collide. A result of 0 (not found)
     * is cached like any other.
     */
    private static LruCache<String, Integer> identifierByNameCache = new LruCache<>(20);

    /**
     * Set by parseChatInputItemVOList, which clears it at the start of each array parse, and by
     * checkAndSetOpenChatItem. It is null when the last parsed list had no "plus" item.
     */
    private ChatInputItemVO openChatInputItemVO = null;
    /**
     * The source iconType is narrowed to two working types: 0 and 1 become 0 (image icon), and 2
     * and 3 become 2 (text from a string resource). Any other value passes through unchanged.
     */
    private static final int ICON_LOCAL = 0;    //本地icon
    private static final int ICON_REMOTE = 1;   //远程icon
    private static final int ICON_FONT_2 = 2;   //内置字体
    private static final int ICON_FONT_3 = 3;   //兼容iconfont，按内置字体处理


    /**
     * Needed when get returns a cached list, because no parse ran to record the plus item. It acts
     * only while openChatInputItemVO is null, so a plus item recorded by an earlier parse on this
     * instance is kept instead of this list's. It changes the title and content description of the
     * cached item itself.
     */
    private void checkAndSetOpenChatItem(List<ChatInputItemVO> list) {
        if (list != null && openChatInputItemVO == null) {
            for (ChatInputItemVO itemVO : list) {
                if (TextUtils.equals("plus", itemVO.actionName)) {
                    openChatInputItemVO = itemVO;
                    openChatInputItemVO.setTitle(Env.getApplication().getString(R.string.alimp_chat_input_item_send_open_tip),
                            Env.getApplication().getString(R.string.alimp_chat_input_item_send_close_tip));
                    fixContentDescription(itemVO);
                    break;
                }
            }
        }
    }

    /**
     * Replaces the fallback JSON for any key, including keys outside the named ones. It affects
     * later reads that use defaultValueMap (the fallback parses in get and listener refreshes),
     * but neither lists already in cache nor preload, which passes its own built-in strings.
     */
    public static void configDefault(String biz, String config) {
        defaultValueMap.put(biz, config);
    }

    /**
     * Type 0 items take their current titles as descriptions; for the plus item these are the open
     * and close tips set just before. Type 2 items get a fixed tip for both states only when they
     * are voice or emotion, and every other item is left unchanged.
     */
    private static void fixContentDescription(ChatInputItemVO itemVO) {
        if (itemVO == null) {
            return;
        }
        if (itemVO.type == 0) {
            itemVO.setContentDescription(itemVO.title, itemVO.selectTitle);
        } else if (ICON_FONT_2 == itemVO.type) {
            if (TextUtils.equals("voice", itemVO.actionName)) {
                itemVO.setContentDescription(Env.getApplication().getString(R.string.alimp_chat_input_item_voice_tip), Env.getApplication().getString(R.string.alimp_chat_input_item_voice_tip));
            } else if (TextUtils.equals("emotion", itemVO.actionName)) {
                itemVO.setContentDescription(Env.getApplication().getString(R.string.alimp_chat_input_item_expression_tip), Env.getApplication().getString(R.string.alimp_chat_input_item_expression_tip));
            }
        }
    }

    /**
     * For example, "plus_normal" resolves to the drawable "alimp_chat_input_plus_normal" in the
     * app package. getIdentifier yields 0 when there is no such drawable, and that 0 is cached and
     * returned.
     */
    private static int getDrawableIdByName(Context context, String iconName) {
        String key = "drawbale_" + context.getPackageName() + "_" + iconName;
        Integer value = identifierByNameCache.get(key);
        if (value != null) {
            return value;
        } else {
            int result = context.getResources().getIdentifier("alimp_chat_input_" + iconName,
                    "drawable", context.getPackageName());
            identifierByNameCache.put(key, result);
            return result;
        }
    }

    /**
     * For example, "sound_light" resolves to the string "uik_icon_sound_light". Callers treat 0 as
     * not found and use an empty string instead.
     */
    private static int getStringIdByName(Context context, String iconName) {
        String key = "string_" + context.getPackageName() + "_" + iconName;
        Integer value = identifierByNameCache.get(key);
        if (value != null) {
            return value;
        } else {
            int result = context.getResources().getIdentifier("uik_icon_" + iconName,
                    "string", context.getPackageName());
            identifierByNameCache.put(key, result);
            return result;
        }
    }

    /**
     * Registers one more listener on each call, so every preload adds another. The refresh calls
     * parseChatInputItemVOList on this instance, which also resets its openChatInputItemVO.
     */
    private void listening() {
        OrangeConfig.getInstance().registerListener(new String[]{"mpm_configcenter_switch"},
                new OConfigListener() {
                    @Override
                    public void onConfigUpdate(String s, Map map) {
                        // The update map is expected to carry configVersion and may carry
                        // fromCache. Only a missing fromCache or the exact string "false" lets the
                        // refresh run.
                        String configVersion = (String)map.get("configVersion");
                        if (!configVersion.equals(sLastVersion) && (map.get("fromCache") == null || "false".equals(map.get("fromCache")))) {
                            sLastVersion = configVersion;
                            // Walks only the keys already in cache, which are those preload put.
                            // Replacing the value of an existing key while iterating a
                            // ConcurrentHashMap is allowed. An empty config string leaves the old
                            // list in place.
                            for (Map.Entry<String, List<ChatInputItemVO>> entry : cache.entrySet()) {
                                String config = ConfigCenterManager.getConfig("mpm_configcenter_switch", entry.getKey(), defaultValueMap.get(entry.getKey()));
                                if (!TextUtils.isEmpty(config)) {
                                    cache.put(entry.getKey(), parseChatInputItemVOList(defaultBizTypeMap.get(entry.getKey()), config));
                                }
                            }
                        }
                    }
                }, false);
    }

    /**
     * For example, (11001, "") gives "mpm_chat_input_11001" and (11001, "abc") gives
     * "mpm_chat_input_11001_abc". The named *_default keys are never produced here, so per-bizType
     * entries and the defaults are separate config entries.
     */
    private static String ofInputConfigKey(int bizType, String 渠道) {
        StringBuilder sb = new StringBuilder();
        sb.append("mpm_chat_input_").append(bizType);
        if (!TextUtils.isEmpty(渠道)) {
            sb.append("_").append(渠道);
        }
        return sb.toString();
    }

    /**
     * json 转化为itemVO列表
     */
    private List<ChatInputItemVO> parseChatInputItemVOList(int bizType, String config) {
        // Returns a new list and never null. An empty config yields an empty list, which get reads
        // as not configured.
        List<ChatInputItemVO> result = new ArrayList<>();
        if (TextUtils.isEmpty(config)) {
            return result;
        }
        try {
            // A JSONException anywhere is caught below and logged, and the items added before it
            // are returned. A string that is not an array therefore gives an empty list.
            JSONArray array = JSON.parseArray(config);
            if (array != null) {
                // Cleared only when an array was parsed. If no element has actionName "plus", the
                // field stays null after this call.
                openChatInputItemVO = null;
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject != null) {
                        // A missing iconType reads as 0, which makes the item a local drawable.
                        // For example, iconType 1 becomes type 0, but srcType stays 1 so its URLs
                        // are used as given; iconType 3 becomes type 2.
                        int srcType = jsonObject.getIntValue("iconType");
                        int type = -1;
                        switch (srcType) {
                            case ICON_LOCAL:
                            case ICON_REMOTE:
                                type = ICON_LOCAL;
                                break;
                            case ICON_FONT_2:
                            case ICON_FONT_3:
                                type = ICON_FONT_2;
                                break;
                            default:
                                type = srcType;
                        }
                        // A missing position reads as 0. The variable temp is not read afterwards.
                        int srcPosition = jsonObject.getIntValue("position");
                        IChatInputView.ChatInputPosition temp = IChatInputView.ChatInputPosition.LEFT;
                        IChatInputView.ChatInputPosition position = IChatInputView.ChatInputPosition.valueOf(srcPosition);
                        ChatInputItemVO itemVO = new ChatInputItemVO(type, jsonObject.getString("actionName"), position);
                        // The JSON title fills both states. It is overwritten below for non-panel
                        // text icons and for the plus item.
                        itemVO.setTitle(jsonObject.getString("title"), jsonObject.getString("title"));
                        itemVO.setActionUrl(jsonObject.getString("actionURL"));
                        String normal = jsonObject.getString("iconURL");
                        String selected = jsonObject.getString("selectIconURL");
                        // For text icons the resolved strings are the icon for panel items and the
                        // title for bar items. A name with no matching resource gives "", as does
                        // a missing iconURL or selectIconURL once getIdentifier returns 0 for it.
                        if (type == ICON_FONT_2) {
                            int normalResId = getStringIdByName(Env.getApplication(), normal);
                            int selectedResId = getStringIdByName(Env.getApplication(), selected);
                            String normalStr = "";
                            if (normalResId != 0) {
                                normalStr = Env.getApplication().getString(normalResId);
                            }
                            String selectedStr = "";
                            if (selectedResId != 0) {
                                selectedStr = Env.getApplication().getString(selectedResId);
                            }
                            if (position == IChatInputView.ChatInputPosition.PANEL) {
                                itemVO.setIconUrl(normalStr, selectedStr);
                            } else {
                                itemVO.setTitle(normalStr, selectedStr);
                            }
                        } else {
                            // The 30x30 size applies to every type 0 item outside the panel,
                            // including srcType 1 remote icons.
                            if (type == ICON_LOCAL && position != IChatInputView.ChatInputPosition.PANEL) {
                                itemVO.setSize(30, 30);
                            }
                            // Only srcType 0 resolves names to drawable ids wrapped through
                            // SchemeInfo.a. srcType 1 and any unlisted iconType keep the raw
                            // iconURL strings.
                            if (srcType == ICON_LOCAL) {
                                itemVO.setIconUrl(
                                        SchemeInfo.a(getDrawableIdByName(Env.getApplication(),normal)),
                                        SchemeInfo.a(getDrawableIdByName(Env.getApplication(),selected)));
                            } else {
                                itemVO.setIconUrl(normal, selected);
                            }
                        }
                        // Any JSON title on the plus item is replaced by the open and close tips.
                        // If several elements are "plus", the last one stays recorded.
                        if (TextUtils.equals("plus", itemVO.actionName)) {
                            openChatInputItemVO = itemVO;
                            openChatInputItemVO.setTitle(Env.getApplication().getString(R.string.alimp_chat_input_item_send_open_tip),
                                    Env.getApplication().getString(R.string.alimp_chat_input_item_send_close_tip));
                        }
                        fixContentDescription(itemVO);
                        // A missing showRedPoint reads as false.
                        itemVO.showNewTip = jsonObject.getBooleanValue("showRedPoint");
                         // For the saohuo group bizType, the emotion item shows the tip unless the
                         // JSON has a showRedPoint key at all; an explicit false keeps it off. The
                         // bizType is compared as a decimal string with the code.
                         if (!jsonObject.containsKey("showRedPoint") && TextUtils.equals("" + bizType, GroupBizType.saohuo.code()) && TextUtils.equals(itemVO.actionName, "emotion")) {
                             itemVO.showNewTip = true;
                         }
                        // Null when newTipUrl is absent.
                        itemVO.newTipUrl = jsonObject.getString("newTipUrl");
                        result.add(itemVO);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            MessageLog.e(TAG, "parseChatInputItemVOList:" + Log.getStackTraceString(e));
        }
        return result;
    }


    /**
     * Resolution order: channel "-2" returns the two-item degrade list; the 11001 key with a
     * sampling hit returns the test list; then the exact key's config; then a default chosen by
     * bizType range. Cached lists are returned as the same objects stored in cache, so a caller
     * that changes them changes later results.
     */
    @Override
    public List<ChatInputItemVO> get(ChatInputConfig.IConfigUpdater iConfigUpdater, int bizType, String 渠道) {
        //强制降级
        if ("-2".equals(渠道)) {
            // The degrade list has only voice and emotion, so this parse leaves
            // openChatInputItemVO null.
            return parseChatInputItemVOList(bizType, DEFAULT_DEGRADE);
        }

        String inputConfigKey = ofInputConfigKey(bizType, 渠道);

        //宝贝icon测试，命中采样时使用测试配置
        if (ofInputConfigKey(11001, 渠道).equals(inputConfigKey)) {
            if (ConfigurableInfoManager.getInstance().isSamplingRate("mpm_business_switch", "goodsMenuTest", 0L)) {
                return parseChatInputItemVOList(bizType, DEFAULT_GOODS_TEST);
            }
        }

        // The empty-string default gives an empty list when the key is absent from the config
        // center, which sends control to the range fallbacks.
        List<ChatInputItemVO> result = parseChatInputItemVOList(bizType,
                ConfigCenterManager.getConfig("mpm_configcenter_switch", inputConfigKey, ""));
        //result 为null 或者长度为0，表示该渠道配单没有配，走默认逻辑
        if (result == null || result.size() == 0) {
            // Ranges: 10000–10999 use the single or light-shop key; 0–9999 the group key;
            // 11000–11999 the WX key; 12000–12999 the DT key; 20000–29999 the official keys. Any
            // other value, such as a negative number or 15000, parses DEFAULT_SINGLE directly
            // without consulting the config center.
            if (bizType >= 10000 && bizType < 11000) {
                //商家独立账号不同处理
                if (bizType == 10007) {
                    // cache receives entries only in preload and the listener, and neither puts
                    // KEY_CONFIG_LIGHT_SHOP, so this lookup finds nothing and the parse below
                    // runs.
                    List<ChatInputItemVO> list = cache.get(KEY_CONFIG_LIGHT_SHOP);
                    if (list != null) {
                        checkAndSetOpenChatItem(list);
                        return list;
                    } else {
                        return parseChatInputItemVOList(bizType,
                                ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_LIGHT_SHOP, defaultValueMap.get(KEY_CONFIG_LIGHT_SHOP)));
                    }
                } else {
                    List<ChatInputItemVO> list = cache.get(KEY_CONFIG_SINGLE);
                    if (list != null) {
                        checkAndSetOpenChatItem(list);
                        return list;
                    } else {
                        return parseChatInputItemVOList(bizType,
                                ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_SINGLE, defaultValueMap.get(KEY_CONFIG_SINGLE)));
                    }
                }
            } else if (bizType >= 0 && bizType < 10000) {
                // Only the common group bizType reuses the cached list. Other group bizTypes parse
                // the group config with their own bizType, which is what lets the saohuo red-point
                // rule apply to them.
                int Y4GroupType = defaultBizTypeMap.get(KEY_CONFIG_GROUP);
                if (bizType == Y4GroupType) {
                    List<ChatInputItemVO> list = cache.get(KEY_CONFIG_GROUP);
                    if (list != null) {
                        checkAndSetOpenChatItem(list);
                        return list;
                    }
                }
                return parseChatInputItemVOList(bizType,
                        ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_GROUP, defaultValueMap.get(KEY_CONFIG_GROUP)));
            } else if (bizType >= 11000 && bizType < 12000) {
                List<ChatInputItemVO> list = cache.get(KEY_CONFIG_WX);
                if (list != null) {
                    checkAndSetOpenChatItem(list);
                    return list;
                }  else {
                    return parseChatInputItemVOList(bizType,
                            ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_WX, defaultValueMap.get(KEY_CONFIG_WX)));
                }
            } else if (bizType >= 12000 && bizType < 13000) {
                List<ChatInputItemVO> list = cache.get(KEY_CONFIG_DT);
                if (list != null) {
                    checkAndSetOpenChatItem(list);
                    return list;
                } else {
                    return parseChatInputItemVOList(bizType,
                            ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_DT, defaultValueMap.get(KEY_CONFIG_DT)));
                }
            } else if (bizType >= 20000 && bizType < 30000) {
                // 20203 gets the emotion-only subscribe list; the rest of the range gets the
                // official list.
                if (bizType == Integer.parseInt("20203")) {
                    return parseChatInputItemVOList(bizType,
                            ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_SUBSCRIBE_OFFICIAL, defaultValueMap.get(KEY_CONFIG_SUBSCRIBE_OFFICIAL)));
                }
                return parseChatInputItemVOList(bizType,
                        ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_OFFICIAL, defaultValueMap.get(KEY_CONFIG_OFFICIAL)));
            }
            // Reached only for bizTypes outside every listed range.
            return parseChatInputItemVOList(bizType, DEFAULT_SINGLE);
        }
        checkAndSetOpenChatItem(result);
        return result;
    }

    @Override
    public List<ChatInputItemVO> get(ChatInputConfig.IConfigUpdater iConfigUpdater, int bizType) {
        // An empty channel gives the key "mpm_chat_input_" plus the bizType, with no suffix.
        return get(iConfigUpdater, bizType, "");
    }

    /**
     * 恢复按钮到发送按钮
     */
    @Override
    public ChatInputItemVO getSendButtonRecoverItem() {
        // Returns the plus item recorded by the most recent parse or cached-list lookup on this
        // instance. It is null when that list had none, as after the "-2" degrade or for bizType
        // 20203.
        return openChatInputItemVO;
    }

    /**
     * The listener is registered before the cache is filled, so an update in between refreshes
     * only keys already present. The WX key is parsed last here, so openChatInputItemVO ends up as
     * that list's plus item, if it has one.
     */
    @Override
    public void preload() {
        listening();
        //单聊缓存
        cache.put(KEY_CONFIG_SINGLE,
                parseChatInputItemVOList(Integer.parseInt("10001"),
                        ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_SINGLE, DEFAULT_SINGLE)));
        //群聊缓存
        cache.put(KEY_CONFIG_GROUP,
                parseChatInputItemVOList(Integer.parseInt(GroupBizType.common.code()),
                        ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_GROUP, DEFAULT_GROUP)));
        //钉钉缓存
        cache.put(KEY_CONFIG_DT,
                parseChatInputItemVOList(Integer.parseInt("12001"),
                        ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_DT, DEFAULT_DTALK)));
        //公域缓存
        cache.put(KEY_CONFIG_WX,
                parseChatInputItemVOList(Integer.parseInt("11001"),
                        ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_WX, DEFAULT_WX)));
    }
}
