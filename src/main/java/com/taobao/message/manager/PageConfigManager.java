/*
 * Supplies layout configurations for chat pages as PageConfigInfo objects, keyed by a config code
 * string. A lookup through get first checks an in-memory cache. On a miss it asks
 * ConfigCenterManager for the code in the mpm_configcenter_switch group, passing a built-in JSON
 * default taken from mDefaultConfigs, then parses the text with fastjson, caches the result and
 * hands back a copy made by cloneInfo. The two-argument get adds a fallback code chosen from
 * numeric bizType ranges when the first parse yields nothing. An OrangeConfig listener registered
 * during class initialisation re-reads every cached code when a new config version arrives from
 * the network, so the cache, the defaults map and the last-seen version are shared between callers
 * and that callback.
 */
package com.taobao.message.manager;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.message.container.common.layer.LayerInfo;
import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.util.ConfigCenterManager;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every field and every lookup here is static. The object returned by getInstance holds no state
 * of its own, and calling the static methods directly gives the same results.
 */
public class PageConfigManager {

    /**
     * The JVM initialises this holder only when instance is first read, so the PageConfigManager
     * object is created lazily on the first getInstance call, once and without explicit locking.
     * The outer class's static block has already run by then, because getInstance belongs to the
     * outer class.
     */
    private static class SingletonHolder {
        private static PageConfigManager instance = new PageConfigManager();
    }

    public static PageConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Warms the cache for four codes by running the one-argument get on each and discarding the
     * returned copies. Each miss pays the config-center read and the JSON parse here rather than
     * at a later lookup. A code whose parse gives null stays uncached and is tried again on its
     * next get.
     */
    public static void preload() {
        get(CODE_CHAT_WX_COMMON);
        get(CODE_CHAT_GROUP_SHOP);
        get(CODE_CHAT_GROUP_SAOHUO);
        get(CODE_CHAT_GROUP_COMMON);
    }

    /**
     * This code has no entry in mDefaultConfigs, so a get on it passes a null default and depends
     * wholly on what the config center returns.
     */
    public static final String DEFAULT_CONFIG_CODE_CHAT = "mpm_chat";

    /**
     * Last-resort fallback of getChatDegradeConfigByBizType for any bizType outside all of its
     * ranges. For example, -1, 13000 and 30000 all end up here and load VALUE_CHAT_COMMON by
     * default.
     */
    public static final String CODE_CHAT_COMMON = "mpm_chat_-1";
    /**
     * Fallback for bizType 0 through 9999, and one of the four codes warmed by preload.
     */
    public static final String CODE_CHAT_GROUP_COMMON = "mpm_chat_0";
    public static final String CODE_CHAT_GROUP_SHOP = "mpm_chat_1";
    public static final String CODE_CHAT_GROUP_LBS = "mpm_chat_12";
    public static final String CODE_CHAT_GROUP_SAOHUO = "mpm_chat_14";
    public static final String CODE_CHAT_GROUP_CUN = "mpm_chat_17";
    public static final String CODE_CHAT_GROUP_DOUBLE11 = "mpm_chat_18";
    public static final String CODE_CHAT_GROUP_FAMILY = "mpm_chat_19";
    /**
     * Fallback for bizType 10000 through 10999; its default is VALUE_CHAT_SINGLE.
     */
    public static final String CODE_CHAT_SINGLE_COMMON = "mpm_chat_10001";
    public static final String CODE_CHAT_SINGLE_FAMILY = "mpm_chat_10002";
    /**
     * These five codes all map to the same VALUE_CHAT_SINGLE_STRANGER string in the static block.
     * Each one is still parsed and cached separately under its own key.
     */
    public static final String CODE_CHAT_SINGLE_STRANGER_4 = "mpm_chat_10004";
    public static final String CODE_CHAT_SINGLE_STRANGER_8 = "mpm_chat_10008";
    public static final String CODE_CHAT_SINGLE_STRANGER_9 = "mpm_chat_10009";
    public static final String CODE_CHAT_SINGLE_STRANGER_10 = "mpm_chat_10010";
    public static final String CODE_CHAT_SINGLE_STRANGER_12 = "mpm_chat_10012";
    /**
     * Fallback for bizType 11000 through 11999, and warmed by preload.
     */
    public static final String CODE_CHAT_WX_COMMON = "mpm_chat_11001";
    /**
     * Fallback for bizType 12000 through 12999.
     */
    public static final String CODE_CHAT_DT_COMMON = "mpm_chat_12001";
    /**
     * Unlike the numbered codes, no bizType fallback ever returns this one. Its default,
     * VALUE_CHAT_LIGHT, has a single chat layer and no zIndex 0 common layer.
     */
    public static final String CODE_CHAT_LIGHT = "mpm_chatlayer_default";

    /**
     * Each of these five codes has its own default JSON, and those defaults differ only in
     * userTrack. Their numbers lie in the notice range 20400 through 20499, so a different code
     * that falls back by such a bizType gets mpm_official_notice and VALUE_OFFICIAL_FEED instead.
     */
    public static final String CODE_OFFICIAL_FEED_TRADE = "mpm_chat_20421";
    public static final String CODE_OFFICIAL_FEED_NOTICE = "mpm_chat_20422";
    public static final String CODE_OFFICIAL_FEED_INTERACT = "mpm_chat_20423";
    public static final String CODE_OFFICIAL_FEED_BENEFIT = "mpm_chat_20424";
    public static final String CODE_OFFICIAL_FEED_TAOBAO = "mpm_chat_20425";
    /**
     * getChatDegradeConfigByBizType never returns this code or the CHAT and FEED codes below it;
     * only a caller that passes them directly reaches them. It does return the SERVICE, CONTENT
     * and NOTICE codes.
     */
    public static final String CODE_OFFICIAL_CONFIG_VALUE_SUBSCRIBE_CHAT = "mpm_official_subscribe_chat";
    public static final String CODE_OFFICIAL_CONFIG_VALUE_CHAT = "mpm_official_chat";
    public static final String CODE_OFFICIAL_CONFIG_VALUE_FEED = "mpm_official_feed";
    /**
     * The static block, not the names, decides the defaults: SERVICE loads VALUE_OFFICIAL_COMPOSE,
     * CONTENT loads VALUE_OFFICIAL_CHAT and NOTICE loads VALUE_OFFICIAL_FEED.
     */
    public static final String CODE_OFFICIAL_CONFIG_VALUE_SERVICE = "mpm_official_service";
    public static final String CODE_OFFICIAL_CONFIG_VALUE_CONTENT = "mpm_official_content";
    public static final String CODE_OFFICIAL_CONFIG_VALUE_NOTICE = "mpm_official_notice";

    /**
     * This field is public and not final, but the static block copies its current reference into
     * mDefaultConfigs when the class loads. Assigning a new string afterwards therefore changes
     * nothing that get returns. The same holds for every other VALUE_ and OFFICIAL_CONFIG_VALUE_
     * string here. This one defines three layers, at zIndex 0, 1 and 2.
     */
    public static String VALUE_OFFICIAL_CHAT = "{\n" +
            "    \"pageTag\": \"mpm_chat_page\",\n" +
            "    \"pageVersion\": 100,\n" +
            "    \"userTrack\": {\n" +
            "        \"pageName\": \"Page_Msg_Subscription_Detail\",\n" +
            "        \"spm\": \"a2141.8888172.0.0\"\n" +
            "    },\n" +
            "    \"layers\": [\n" +
            "        {\n" +
            "            \"bizId\": \"mpm_chat_page_common\",\n" +
            "            \"name\": \"layer.key.base.common\",\n" +
            "            \"zIndex\": \"0\",\n" +
            "            \"bizData\": {\n" +
            "                \"statusBar\": {\n" +
            "                     \"fontColor\": \"dark\"\n" +
            "                }\n" +
            "            }\n" +
            "        },\n" +
            "        {\n" +
            "            \"bizId\": \"mpm_chat_page_official\",\n" +
            "            \"name\": \"layer.message.official.chat\",\n" +
            "            \"zIndex\": \"1\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"bizId\": \"mpm_chat_page_biz\",\n" +
            "            \"name\": \"layer.key.chat.weex\",\n" +
            "            \"zIndex\": \"2\",\n" +
            "            \"bizData\": {\n" +
            "                \"weexUrl\": \"https://market.m.taobao.com/app/mtb/darenTipComponent/pages/index?wh_ttid=native\"\n" +
            "            }\n" +
            "        }\n" +
            "    ]\n" +
            "}\n";

    /**
     * Has a single official layer at zIndex 1. The ${bizType} placeholder inside spm is kept
     * verbatim, because nothing in this class substitutes placeholders. The same applies to every
     * ${...} token in the other defaults.
     */
    public static String VALUE_OFFICIAL_COMPOSE = "{\n" +
            "    \"pageTag\": \"mpm_chat_page\",\n" +
            "    \"pageVersion\": 100,\n" +
            "    \"userTrack\": {\n" +
            "        \"pageName\": \"Page_Msg_Service_Detail\",\n" +
            "        \"spm\": \"a2141.8888185_${bizType}.0.0\"\n" +
            "    },\n" +
            "    \"layers\": [\n" +
            "        {\n" +
            "            \"bizId\": \"mpm_chat_page_official\",\n" +
            "            \"name\": \"layer.message.official.compose\",\n" +
            "            \"zIndex\": \"1\"\n" +
            "        }\n" +
            "    ]\n" +
            "}\n";

    /**
     * Holds the zIndex 0 common layer followed by the official feed layer. Its defaults serve
     * mpm_chat_20007 and mpm_official_notice.
     */
    public static String VALUE_OFFICIAL_FEED = "{\n" +
            "    \"pageTag\": \"mpm_chat_page\",\n" +
            "    \"pageVersion\": 100,\n" +
            "    \"userTrack\": {\n" +
            "        \"pageName\": \"Page_PromoteMessage\",\n" +
            "        \"spm\": \"30.30.0.0\"\n" +
            "    },\n" +
            "    \"layers\": [\n" +
            "        {\n" +
            "            \"bizId\": \"mpm_chat_page_common\",\n" +
            "            \"name\": \"layer.key.base.common\",\n" +
            "            \"zIndex\": \"0\",\n" +
            "            \"bizData\": {\n" +
            "                \"statusBar\": {\n" +
            "                     \"fontColor\": \"dark\"\n" +
            "                }\n" +
            "            }\n" +
            "        },\n" +
            "        {\n" +
            "            \"bizId\": \"mpm_chat_page_official\",\n" +
            "            \"name\": \"layer.message.official.feed\",\n" +
            "            \"zIndex\": \"1\"\n" +
            "        }\n" +
            "    ]\n" +
            "}\n";

    /**
     * The compact FEED_ strings carry the same two-layer list as VALUE_OFFICIAL_FEED; only
     * pageName and spm inside userTrack differ.
     */
    public static String VALUE_OFFICIAL_FEED_TRADE = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_TradeMessage\",\"spm\":\"a2141.8888005.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\"}]}";

    public static String VALUE_OFFICIAL_FEED_NOTICE = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_NoticeMessage\",\"spm\":\"a2141.8888024.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\"}]}";

    public static String VALUE_OFFICIAL_FEED_BENEFIT = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_BenefitMessage\n" +
            "\",\"spm\":\"a2141.12850950.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\"}]}";

    public static String VALUE_OFFICIAL_FEED_INTERACT = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_InteractMessage\",\"spm\":\"a2141.8888039.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\"}]}";

    public static String VALUE_OFFICIAL_FEED_TAOBAO = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_TaobaoMessage\n" +
            "\",\"spm\":\"a2141.12850953.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\"}]}";

    /**
     * Has the same official chat and zIndex 2 layers as VALUE_OFFICIAL_CHAT, but lacks the zIndex
     * 0 common layer and uses the generic Page_Msg userTrack.
     */
    public static String OFFICIAL_CONFIG_VALUE_SUBSCRIBE_CHAT = "{\n" +
            "    \"pageTag\": \"mpm_chat_page\",\n" +
            "    \"pageVersion\": 100,\n" +
            "    \"userTrack\": {\n" +
            "        \"pageName\": \"Page_Msg\",\n" +
            "        \"spm\": \"30.30.0.0\"\n" +
            "    },\n" +
            "    \"layers\": [\n" +
            "        {\n" +
            "            \"bizId\": \"mpm_chat_page_official\",\n" +
            "            \"name\": \"layer.message.official.chat\",\n" +
            "            \"zIndex\": \"1\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"bizId\": \"mpm_chat_page_biz\",\n" +
            "            \"name\": \"layer.key.chat.weex\",\n" +
            "            \"zIndex\": \"2\",\n" +
            "            \"bizData\": {\n" +
            "                \"weexUrl\": \"https://market.m.taobao.com/app/mtb/darenTipComponent/pages/index?wh_ttid=native\"\n" +
            "            }\n" +
            "        }\n" +
            "    ]\n" +
            "}\n";

    /**
     * Holds only the official chat layer at zIndex 1, with no common layer and no zIndex 2 layer.
     */
    public static String OFFICIAL_CONFIG_VALUE_CHAT = "{\n" +
            "    \"pageTag\": \"mpm_chat_page\",\n" +
            "    \"pageVersion\": 100,\n" +
            "    \"userTrack\": {\n" +
            "        \"pageName\": \"Page_Msg\",\n" +
            "        \"spm\": \"30.30.0.0\"\n" +
            "    },\n" +
            "    \"layers\": [\n" +
            "        {\n" +
            "            \"bizId\": \"mpm_chat_page_official\",\n" +
            "            \"name\": \"layer.message.official.chat\",\n" +
            "            \"zIndex\": \"1\"\n" +
            "        }\n" +
            "    ]\n" +
            "}\n";

    /**
     * Matches OFFICIAL_CONFIG_VALUE_CHAT except that its single layer is the official feed layer.
     */
    public static String OFFICIAL_CONFIG_VALUE_FEED = "{\n" +
            "    \"pageTag\": \"mpm_chat_page\",\n" +
            "    \"pageVersion\": 100,\n" +
            "    \"userTrack\": {\n" +
            "        \"pageName\": \"Page_Msg\",\n" +
            "        \"spm\": \"30.30.0.0\"\n" +
            "    },\n" +
            "    \"layers\": [\n" +
            "        {\n" +
            "            \"bizId\": \"mpm_chat_page_official\",\n" +
            "            \"name\": \"layer.message.official.feed\",\n" +
            "            \"zIndex\": \"1\"\n" +
            "        }\n" +
            "    ]\n" +
            "}\n";


    /**
     * Holds the configVersion of the last update that arrived from the network. Because it starts
     * at "0", the first network update carrying any other version triggers a refresh of the cache.
     * Only the listener writes it.
     */
    private static String sLastVersion = "0";
    /**
     * Maps each code to its built-in JSON. It is filled once in the static block and only read
     * afterwards, by both get methods and by the listener. A code absent from it gets null as its
     * default.
     */
    private static HashMap<String, String> mDefaultConfigs;
    /**
     * Holds parsed configs by the code the caller asked for. A code that fell back through bizType
     * is stored under the requested code, not the fallback code, so later lookups skip the
     * fallback. Entries are never removed. The listener only overwrites keys that are already
     * present. The map is synchronized, because it is read and written both from get and from the
     * listener callback, and the listener walks a copy of its keys. It keeps HashMap's null key,
     * which a missing code reaches.
     */
    private static Map<String/* configCode */, PageConfigInfo/* 具体配置 */> mCache = Collections.synchronizedMap(new HashMap<String, PageConfigInfo>());

    /**
     * 单聊公共配置
     */
    private static String VALUE_CHAT_SINGLE = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Chat\",\"spm\":\"a2141.7666916.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Private&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}],\"bizData\":{\"input\":{\"weexSticker\":\"https://market.m.taobao.com/apps/market/msgrax/tipsbar_reply.html?spm=a2116h.app.0.0.2636f366W9mLhX&wh_ttid=native\"}}}]}\n";
    /**
     * 单聊亲情模式配置
     */
    private static String VALUE_CHAT_SINGLE_FAMILY = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_QinqingChat\",\"spm\":\"a2141.12101087.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Private&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}],\"bizData\":{\"flow\":{\"backImageUrl\":\"https://img.alicdn.com/tfs/TB1cwn6mcLJ8KJjy0FnXXcFDpXa-750-1106.png\",\"foreImageUrl\":\"https://img.alicdn.com/tfs/TB1Rgj6mcLJ8KJjy0FnXXcFDpXa-750-468.png\"},\"input\":{\"weexSticker\":\"https://market.m.taobao.com/apps/market/msgrax/tipsbar_reply.html?spm=a2116h.app.0.0.2636f366W9mLhX&wh_weex=true&wh_ttid=native\"}}}]}\n";
    /**
     * 陌生人单聊配置
     */
    private static String VALUE_CHAT_SINGLE_STRANGER = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_StrangerChat\",\"spm\":\"a2141.12007106.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}],\"bizData\":{\"ext\":{\"weexSticker\":\"https://market.m.taobao.com/app/tmall-wireless/tb-temp-chat/pages/top-bar?wh_ttid=native\"},\"input\":{\"weexSticker\":\"https://market.m.taobao.com/app/tmall-wireless/tb-temp-chat/pages/bottom-bar?wh_ttid=native\"}}},{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}\n";

    /**
     * BC单聊配置
     */
    private static String VALUE_CHAT_WX = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Chat\",\"spm\":\"a2141.7631765.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"text\",\"viewValue\":\"店铺\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://shop.m.taobao.com/shop/shop_index.htm?user_id=${receiverId}\"},\"style\":{\"width\":82,\"height\":50,\"fontSize\":24,\"fontColor\":\"#FFFFFF\",\"bgCornerRadius\":180,\"bgGradientColor\":{\"colorArr\":[\"#FFFF9000\",\"#FFFF5000\"]}}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.showGoodsMsg\",\"extension.message.chat.BCSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-bcsingle/pages/index?wh_ttid=native\"}}]}\n";

    /**
     * DT单聊配置
     */
    private static String VALUE_CHAT_DT = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Chat\",\"spm\":\"a2141.11223975.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&guideOpenId=${targetId}&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.DTalkSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tmb-brand/guider-im/pages/index?wh_ttid=native\"}}]}\n";

    /**
     * Light收信箱配置
     */
    public static String VALUE_CHAT_LIGHT = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Msg\",\"spm\":\"30.30.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.layer\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CompatHeadClick\",\"extension.message.chat.CCSet\",\"extension.message.chat.CompatSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]}]}\n";

    /**
     * 通用聊天配置
     */
    private static String VALUE_CHAT_COMMON = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.11557388.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]}]}\n";
    /**
     * 群聊LBS布局配置
     */
    private static String VALUE_CHAT_GROUP_LBS = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.11420076.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"goods_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://tb.cn/n/im/chatitem.html?targetId=${targetId}\"},\"style\":{\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-lbs/pages/index?wh_ttid=native\"}}]}\n";
    /**
     * 群聊家庭群组配置
     */
    private static String VALUE_CHAT_GROUP_FAMILY = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.12102685.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tmall-wireless/family-group/pages/index?wh_ttid=native\"}}]}\n";
    /**
     * 群聊双11配置
     */
    private static String VALUE_CHAT_GROUP_DOUBLE11 = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.12038671.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tmall-wireless/double11-team-card-umx/pages/index?wh_ttid=native\"}}]}\n";
    /**
     * 群聊普通布局配置
     */
    private static String VALUE_CHAT_GROUP = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.11557388.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]}]}\n";
    /**
     * 群聊CUN布局配置
     */
    private static String VALUE_CHAT_GROUP_CUN = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.12038661.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/ctm/fixedCard/pages/index?wh_ttid=native\"}}]}\n";
    /**
     * 群聊扫货配置，含商品导航和表情下载
     */
    private static String VALUE_CHAT_GROUP_SAOHUO = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.11557386.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.expression.download\",\"extension.message.chat.saohuoGoodsNav\",\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}],\"bizData\":{\"downloadExpression\":{\"selected_group_id\":\"157\",\"group_list\":[{\"id\":\"171\",\"name\":\"小黑群\",\"url\":\"https://daldafen.alicdn.com/emoticon/1545983042215/final.zip\",\"icon\":\"https://daldafen.alicdn.com/emoticon/1545983042215/iconshop_icon.png?type=1&suffix=png&width=180&height=180&fileId=ec4d45e009fe3b8e36fb95a171159b61.png&packid=171\"}]}}},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/saohuo-chatting/pages/index?wh_ttid=native\"}}]}\n";
    /**
     * 店铺群配置
     */
    private static String VALUE_CHAT_GROUP_SHOP = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.11557394.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"text\",\"viewValue\":\"店铺\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/route?msgRouteKey=shop&msgRouteData=${ccode}\"},\"style\":{\"width\":82,\"height\":50,\"fontSize\":24,\"fontColor\":\"#FFFFFF\",\"bgCornerRadius\":180,\"bgGradientColor\":{\"colorArr\":[\"#FFFF9000\",\"#FFFF5000\"]}}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.enterShopTitle\",\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}],\"bizData\":{\"input\":{\"weexSticker\":\"https://market.m.taobao.com/app/tb-chatting/ummf-tips-widget/pages/tips?wh_ttid=native\"}}},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-base/pages/index?wh_ttid=native\"}}]}\n";

    static {

        // Several codes share one string object here, so they parse into equal but separate
        // PageConfigInfo objects, each cached under its own code.
        mDefaultConfigs = new HashMap<>();
        mDefaultConfigs.put(CODE_CHAT_COMMON, VALUE_CHAT_COMMON);
        mDefaultConfigs.put(CODE_CHAT_GROUP_COMMON, VALUE_CHAT_GROUP);
        mDefaultConfigs.put(CODE_CHAT_GROUP_SHOP, VALUE_CHAT_GROUP_SHOP);
        mDefaultConfigs.put(CODE_CHAT_GROUP_LBS, VALUE_CHAT_GROUP_LBS);
        mDefaultConfigs.put(CODE_CHAT_GROUP_SAOHUO, VALUE_CHAT_GROUP_SAOHUO);
        mDefaultConfigs.put(CODE_CHAT_GROUP_CUN, VALUE_CHAT_GROUP_CUN);
        mDefaultConfigs.put(CODE_CHAT_GROUP_DOUBLE11, VALUE_CHAT_GROUP_DOUBLE11);
        mDefaultConfigs.put(CODE_CHAT_GROUP_FAMILY, VALUE_CHAT_GROUP_FAMILY);
        mDefaultConfigs.put(CODE_CHAT_SINGLE_COMMON, VALUE_CHAT_SINGLE);
        mDefaultConfigs.put(CODE_CHAT_SINGLE_FAMILY, VALUE_CHAT_SINGLE_FAMILY);
        // The four entries that follow reuse the same stranger string, so they give the same parse
        // result as this one.
        mDefaultConfigs.put(CODE_CHAT_SINGLE_STRANGER_4, VALUE_CHAT_SINGLE_STRANGER);
        mDefaultConfigs.put(CODE_CHAT_SINGLE_STRANGER_8, VALUE_CHAT_SINGLE_STRANGER);
        mDefaultConfigs.put(CODE_CHAT_SINGLE_STRANGER_9, VALUE_CHAT_SINGLE_STRANGER);
        mDefaultConfigs.put(CODE_CHAT_SINGLE_STRANGER_10, VALUE_CHAT_SINGLE_STRANGER);
        mDefaultConfigs.put(CODE_CHAT_SINGLE_STRANGER_12, VALUE_CHAT_SINGLE_STRANGER);
        mDefaultConfigs.put(CODE_CHAT_WX_COMMON, VALUE_CHAT_WX);
        mDefaultConfigs.put(CODE_CHAT_DT_COMMON, VALUE_CHAT_DT);

        mDefaultConfigs.put(CODE_CHAT_LIGHT, VALUE_CHAT_LIGHT);

        mDefaultConfigs.put(CODE_OFFICIAL_FEED_TRADE, VALUE_OFFICIAL_FEED_TRADE);
        mDefaultConfigs.put(CODE_OFFICIAL_FEED_NOTICE, VALUE_OFFICIAL_FEED_NOTICE);
        mDefaultConfigs.put(CODE_OFFICIAL_FEED_INTERACT, VALUE_OFFICIAL_FEED_INTERACT);
        mDefaultConfigs.put(CODE_OFFICIAL_FEED_BENEFIT, VALUE_OFFICIAL_FEED_BENEFIT);
        mDefaultConfigs.put(CODE_OFFICIAL_FEED_TAOBAO, VALUE_OFFICIAL_FEED_TAOBAO);
        mDefaultConfigs.put(CODE_OFFICIAL_CONFIG_VALUE_SUBSCRIBE_CHAT, OFFICIAL_CONFIG_VALUE_SUBSCRIBE_CHAT);
        mDefaultConfigs.put(CODE_OFFICIAL_CONFIG_VALUE_CHAT, OFFICIAL_CONFIG_VALUE_CHAT);
        mDefaultConfigs.put(CODE_OFFICIAL_CONFIG_VALUE_FEED, OFFICIAL_CONFIG_VALUE_FEED);

        // Each literal code here loads the same JSON as the fallback for the bizType with that
        // number. For example, 20003 is content, whose fallback mpm_official_content also loads
        // VALUE_OFFICIAL_CHAT. Likewise 20007 is notice and loads VALUE_OFFICIAL_FEED, and 20001,
        // 20004 and 20008 are service and load VALUE_OFFICIAL_COMPOSE.
        mDefaultConfigs.put("mpm_chat_20003", VALUE_OFFICIAL_CHAT);
        mDefaultConfigs.put("mpm_chat_20007", VALUE_OFFICIAL_FEED);
        //服务号
        mDefaultConfigs.put("mpm_chat_20001", VALUE_OFFICIAL_COMPOSE);
        mDefaultConfigs.put("mpm_chat_20004", VALUE_OFFICIAL_COMPOSE);
        mDefaultConfigs.put("mpm_chat_20008", VALUE_OFFICIAL_COMPOSE);
        mDefaultConfigs.put(CODE_OFFICIAL_CONFIG_VALUE_SERVICE, VALUE_OFFICIAL_COMPOSE);
        mDefaultConfigs.put(CODE_OFFICIAL_CONFIG_VALUE_NOTICE, VALUE_OFFICIAL_FEED);
        mDefaultConfigs.put(CODE_OFFICIAL_CONFIG_VALUE_CONTENT, VALUE_OFFICIAL_CHAT);

        // Registered once, while the class initialises, so it is in place before any get can run.
        // It listens only to the mpm_configcenter_switch group, which is the group both get
        // methods read from.
        OrangeConfig.getInstance().registerListener(new String[] {
                "mpm_configcenter_switch" }, new OConfigListener() {
            @Override
            public void onConfigUpdate(String groupName, Map configs) {
                // configVersion is cast to String, and the comparison below decides whether
                // anything at all happens for this update.
                String newVersion = (String) configs.get("configVersion");
                // Worked example: sLastVersion is "0". An update with version "12" and fromCache
                // "true" changes nothing. A later update with version "12" and fromCache "false"
                // stores "12" and refreshes the cache. Any further update with version "12" is
                // then ignored.
                if (!newVersion.equals(sLastVersion)) {
                    Object fromCache = configs.get("fromCache");
                    if ("false".equals(fromCache)) {  // request from network
                        // The version is recorded before the loop runs, so an identical network
                        // update arriving later skips the refresh, even if some keys here were
                        // left unchanged.
                        sLastVersion = newVersion;
                        // Only codes that have already been requested are refreshed; other codes
                        // pick up the new values lazily through get. The loop walks an ArrayList
                        // snapshot because iterating the synchronized map's live key set without
                        // its lock could throw if a concurrent get adds a key mid-loop.
                        for (String key : new ArrayList<String>(mCache.keySet())) {
                            // Reads through OrangeConfig directly rather than through
                            // ConfigCenterManager, using the same group and the same built-in
                            // default as get. A key that was cached through a bizType fallback is
                            // read under its own code, and it has a default here only if
                            // mDefaultConfigs has one.
                            String s = OrangeConfig.getInstance().getConfig(groupName, key,
                                    mDefaultConfigs.get(key));
                            // Empty or null text leaves the existing cached entry in place,
                            // including one that was filled through a bizType fallback.
                            if (!TextUtils.isEmpty(s)) {
                                PageConfigInfo configInfo = JSON.parseObject(s,
                                        PageConfigInfo.class);
                                // Overwrites the shared entry in place. Copies already handed out
                                // by get are separate objects, so they keep their old contents.
                                mCache.put(key, configInfo);
                            }
                        }
                    }
                }
            }
        }, false);
    }

    /**
     * Cache-first lookup with no fallback. On a hit it returns a fresh copy; on a miss it reads,
     * parses and caches the config, then copies it. Every call, hit or miss, returns a new object
     * via cloneInfo, or null.
     */
    public static PageConfigInfo get(String code) {
        PageConfigInfo configInfo = mCache.get(code);
        if (configInfo == null) {
            // For a code with no built-in entry, the default passed here is null.
            String s = ConfigCenterManager.getConfig("mpm_configcenter_switch", code, mDefaultConfigs.get(code));
            configInfo = JSON.parseObject(s, PageConfigInfo.class);
            // A null parse result is not cached, so a code that yields nothing is read and parsed
            // again on every call.
            if (configInfo != null) {
                mCache.put(code, configInfo);
            }
        }

        // Handing out a copy keeps callers from changing the shared cached instance that the
        // listener and later lookups also use.
        return cloneInfo(configInfo);
    }

    /**
     * Works like get(code), except that when the code's own text parses to null it retries with
     * the code picked by getChatDegradeConfigByBizType. Example: for ("mpm_chat_10007", 10007)
     * there is no built-in default. If the config center also has nothing parseable, bizType 10007
     * maps to mpm_chat_10001, and VALUE_CHAT_SINGLE is parsed and cached under "mpm_chat_10007".
     */
    public static PageConfigInfo get(String code, int bizType) {
        // On a cache hit bizType is ignored. A code first filled through one bizType keeps that
        // result for later calls that pass a different bizType, until the listener replaces it.
        PageConfigInfo configInfo = mCache.get(code);
        if (configInfo == null) {
            long t1 = System.currentTimeMillis();
            String s = ConfigCenterManager.getConfig("mpm_configcenter_switch", code, mDefaultConfigs.get(code));
            configInfo = JSON.parseObject(s, PageConfigInfo.class);
            if (configInfo == null) {
                // Computes the fallback code twice from the same bizType. The method depends only
                // on its argument, so both calls give the same code.
                String s1 = ConfigCenterManager.getConfig("mpm_configcenter_switch", getChatDegradeConfigByBizType(bizType), mDefaultConfigs.get(getChatDegradeConfigByBizType(bizType)));
                configInfo = JSON.parseObject(s1, PageConfigInfo.class);
            }
            if (configInfo != null) {
                mCache.put(code, configInfo);
            }
            // Logs the elapsed milliseconds of the whole miss path, covering both reads and both
            // parses, through MessageLog.e under the MSGPerf-PageConfig tag. Cache hits log
            // nothing.
            MessageLog.e("MSGPerf-PageConfig", System.currentTimeMillis() - t1);
        }

        // Returns null only when both the code and its fallback parse to nothing.
        return cloneInfo(configInfo);
    }

    /**
     * Builds a new PageConfigInfo by copying only userTrack, pageTag, pageVersion and layers; null
     * input returns null. When layers is null or empty, none of these fields is copied, so the
     * result is a bare new object even if pageTag was set. The layers list is a new list of
     * clone() results, so adding, removing or reordering layers on the copy does not touch the
     * cache.
     */
    @Nullable
    private static PageConfigInfo cloneInfo(PageConfigInfo configInfo) {
        if (configInfo == null) {
            return null;
        }
        PageConfigInfo pageConfigInfo = new PageConfigInfo();
        if (configInfo.layers != null && configInfo.layers.size() > 0) {
            // A fresh UserTrackInfo is created, so changing pageName or spm on the copy leaves the
            // cached object alone. This branch requires configInfo.userTrack to be non-null
            // whenever layers is non-empty.
            pageConfigInfo.userTrack = new PageConfigInfo.UserTrackInfo();
            pageConfigInfo.userTrack.pageName = configInfo.userTrack.pageName;
            pageConfigInfo.userTrack.spm = configInfo.userTrack.spm;
            pageConfigInfo.pageTag = configInfo.pageTag;
            pageConfigInfo.pageVersion = configInfo.pageVersion;

            // Layers keep their original order. A layer whose clone throws
            // CloneNotSupportedException is simply left out, so the copy can end up with fewer
            // layers than the cached config.
            List<LayerInfo> layers = new ArrayList<>();
            for (LayerInfo layerInfo : configInfo.layers) {
                try {
                    layers.add((LayerInfo) layerInfo.clone());
                } catch (CloneNotSupportedException e) {

                }
            }
            pageConfigInfo.layers = layers;
        }
        return pageConfigInfo;
    }

    /**
     * 根据bizType降级来决定这个configCode对应降级映射关系
     *
     * @param bizType
     * @return
     */
    private static String getChatDegradeConfigByBizType(int bizType) {
        //降级规则：
        //10000-10999区间降级到单聊配置：mpm_chat_10001
        //0-9999区间降级到群聊配置：mpm_chat_0
        if (bizType >= 10000 && bizType < 11000) {
            // Example: bizType 10004 lies in 10000 through 10999 and returns mpm_chat_10001, whose
            // default is VALUE_CHAT_SINGLE.
            return CODE_CHAT_SINGLE_COMMON;
        } else if (bizType >= 0 && bizType < 10000) {
            // Example: bizType 14 returns mpm_chat_0, not mpm_chat_14. Only the direct code lookup
            // in get reaches the more specific saohuo config.
            return CODE_CHAT_GROUP_COMMON;
        } else if (bizType >= 11000 && bizType < 12000) {
            // Covers 11000 through 11999; example 11001 returns mpm_chat_11001.
            return CODE_CHAT_WX_COMMON;
        } else if (bizType >= 12000 && bizType < 13000) {
            // Covers 12000 through 12999. Any value from 13000 through 19999 matches none of the
            // branches and drops to the final return.
            return CODE_CHAT_DT_COMMON;
        } else if (isContentOfficial(bizType)) {
            return CODE_OFFICIAL_CONFIG_VALUE_CONTENT;
        } else if (isServiceOfficial(bizType)) {
            return CODE_OFFICIAL_CONFIG_VALUE_SERVICE;
        } else if (isNoticeOfficial(bizType)) {
            return CODE_OFFICIAL_CONFIG_VALUE_NOTICE;
        } else if (bizType >= 20000 && bizType < 30000) { // 公众号
            return CODE_OFFICIAL_CONFIG_VALUE_CONTENT;
        }

        // Covers negative values, 13000 through 19999, and 30000 and above. All of them load
        // VALUE_CHAT_COMMON unless the config center overrides it.
        return CODE_CHAT_COMMON;
    }

    /**
     * 是否是内容号，订阅号
     *
     * @param bizType
     * @return
     */
    public static boolean isContentOfficial(int bizType) {
        // Because isUnknownOfficial is included, every value from 20500 through 29999 also counts
        // as content. Example: 20600 returns true, and 20350 returns false.
        return (bizType >= 20200 && bizType < 20300) || bizType == 20003 || PageConfigManager.isUnknownOfficial(bizType);
    }

    /**
     * 是否是通知号
     *
     * @param bizType
     * @return
     */
    public static boolean isNoticeOfficial(int bizType) {
        // The range 20400 through 20499 contains the numbers used in the CODE_OFFICIAL_FEED_
        // codes, but a bizType here only decides the fallback code. Example: 20421 returns true,
        // and 20500 returns false.
        return (bizType >= 20400 && bizType < 20500) || bizType == 20007;
    }

    /**
     * 是否是服务号
     *
     * @param bizType
     * @return
     */
    public static boolean isServiceOfficial(int bizType) {
        // Example: 20004 and 20399 return true, while 20400 returns false, since the range's upper
        // bound is exclusive.
        return (bizType >= 20300 && bizType < 20400) || bizType == 20001 || bizType == 20004 || bizType == 20008;
    }

    /**
     * 区分未定义公众号bizType（20500-29999）
     *
     * @param bizType
     * @return
     */
    public static boolean isUnknownOfficial(int bizType) {
        // Both bounds are fixed integers, with the upper one exclusive: 29999 returns true and
        // 30000 returns false. isContentOfficial calls this check.
        return (bizType >= 20500 && bizType < 30000);
    }


}
