/*
 * Resolves a page code such as mpm_chat_10001 to a page layout object. It reads the config group
 * mpm_configcenter_switch, falls back to JSON defaults built into this class, and parses the text
 * with fastjson into PageConfigInfo (or PageConfigProtocol for the second group). Parsed results
 * live in static caches keyed by code. get returns a fresh copy each time, so callers can edit
 * layers without touching the cache, while getV2 hands out the cached object itself. A listener
 * registered when the class loads re-reads every cached code whenever the config version changes.
 * The bizType helpers map a numeric conversation type to a fallback code, by range and by its
 * hundreds digit, and get(code, bizType) uses that code when the requested one parses to null.
 */
package com.taobao.message.chat.page.chat;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.R;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.message.container.dynamic.model.PageConfigProtocol;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is in static fields, so the instance from getInstance carries nothing of its own and
 * every caller shares the same caches and defaults.
 */
public class PageConfigManager {

    /**
     * Page codes for one-to-one chats. Each code is also a key into mDefaultConfigs, and the five
     * stranger codes all point at one shared default string in the static block.
     */
    public static final String CODE_CHAT_SINGLE_COMMON = "mpm_chat_10001";
    public static final String CODE_CHAT_SINGLE_FAMILY = "mpm_chat_10002";
    public static final String CODE_CHAT_SINGLE_STRANGER_4 = "mpm_chat_10004";
    public static final String CODE_CHAT_SINGLE_STRANGER_8 = "mpm_chat_10008";
    public static final String CODE_CHAT_SINGLE_STRANGER_9 = "mpm_chat_10009";
    public static final String CODE_CHAT_SINGLE_STRANGER_10 = "mpm_chat_10010";
    public static final String CODE_CHAT_SINGLE_STRANGER_12 = "mpm_chat_10012";
    /**
     * Group chat codes. getChatDegradeConfigByBizType falls back to mpm_chat_0 for any bizType
     * from 0 to 9999.
     */
    public static final String CODE_CHAT_GROUP_COMMON = "mpm_chat_0";
    public static final String CODE_CHAT_GROUP_SHOP = "mpm_chat_1";
    public static final String CODE_CHAT_GROUP_LBS = "mpm_chat_12";
    public static final String CODE_CHAT_GROUP_SAOHUO = "mpm_chat_14";
    public static final String CODE_CHAT_GROUP_CUN = "mpm_chat_17";
    public static final String CODE_CHAT_GROUP_DOUBLE11 = "mpm_chat_18"; // 双11配置
    public static final String CODE_CHAT_GROUP_FAMILY = "mpm_chat_19";
    public static final String CODE_CHAT_GROUP_88VIP = "mpm_chat_23"; // 88vip
    public static final String CODE_CHAT_GROUP_GAME = "mpm_chat_24"; // 互动群
    /**
     * This is what getChatDegradeConfigByBizType returns when no range or hundreds-digit rule
     * matches, so it is the last resort for the two-argument get.
     */
    public static final String CODE_CHAT_COMMON = "mpm_chat_-1";
    public static final String CODE_CHAT_DEGRADE = "mpm_chat_-2";
    public static final String CODE_CHAT_LIGHT = "mpm_chatlayer_default";
    public static final String CODE_CHAT_WX_COMMON = "mpm_chat_11001";
    /**
     * getChatDegradeConfigByBizType returns the BC code for bizType 11000..11999 and the DT code
     * for 12000..12999.
     */
    public static final String CODE_CHAT_BC_COMMON = "mpm_chat_11000";
    public static final String CODE_CHAT_DT_COMMON = "mpm_chat_12001";
    /**
     * No bizType range leads to this code, so only callers that name it directly get its layout,
     * whose default comes from a string resource.
     */
    public static final String CODE_MERGE_FORWARD_MSG_LIST = "mpm_merge_forward_msg_list";

    /**
     * Codes for individual official feed pages. Their defaults share one two-layer structure and
     * differ only in the userTrack page name and spm.
     */
    public static final String CODE_OFFICIAL_FEED_TRADE = "mpm_chat_20421";
    public static final String CODE_OFFICIAL_FEED_NOTICE = "mpm_chat_20422";
    public static final String CODE_OFFICIAL_FEED_INTERACT = "mpm_chat_20423";
    public static final String CODE_OFFICIAL_FEED_BENEFIT = "mpm_chat_20424";
    public static final String CODE_OFFICIAL_FEED_TAOBAO = "mpm_chat_20425";

    /**
     * Keys returned by getChatDegradeConfigByBizType for official types, chosen by range
     * 20000..29999 or by hundreds digit. Unlike the numeric codes above, they do not end in a
     * bizType.
     */
    public static final String CODE_OFFICIAL_CONFIG_VALUE_SUBSCRIBE_CHAT = "mpm_official_subscribe_chat";
    public static final String CODE_OFFICIAL_CONFIG_VALUE_CHAT = "mpm_official_chat";
    public static final String CODE_OFFICIAL_CONFIG_VALUE_FEED = "mpm_official_feed";
    public static final String CODE_OFFICIAL_CONFIG_VALUE_SERVICE = "mpm_official_service";
    public static final String CODE_OFFICIAL_CONFIG_VALUE_CONTENT = "mpm_official_content";
    public static final String CODE_OFFICIAL_CONFIG_VALUE_NOTICE = "mpm_official_notice";

    /**
     * Holds the fallback JSON per page code, which is passed as the default to the config read on
     * a cache miss and to the listener refresh. It is filled in the static block and can be
     * extended through configDefault.
     */
    private static HashMap<String, String> mDefaultConfigs;

    /**
     * Resource-backed defaults are read through Env.getApplication() once, when the class is first
     * loaded, before the static block runs.
     */
    private static String VALUE_CHAT_COMMON = Env.getApplication().getResources().getString(R.string.chat_common_page_config);

    /**
     * Degrade layout: a base.common layer at zIndex 0 for the status bar, the chat layer at 1 with
     * a head-click action, and a weex plugin layer at 10. The ${...} placeholders are stored as
     * they are, since nothing in this class substitutes them.
     */
    private static String VALUE_CHAT_DEGRADE = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.11557388.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}";

    private static String VALUE_CHAT_GROUP = Env.getApplication().getResources().getString(R.string.chat_group_common_page_config);
    private static String VALUE_CHAT_GROUP_SHOP = Env.getApplication().getResources().getString(R.string.chat_group_shop_page_config);
    /**
     * The group variants follow one pattern: a base.common layer at zIndex 0 with status bar and
     * navigation bar buttons, the chat layer at 1 with the CCGroupSet extension, and a weex
     * business layer at 2 whose weexUrl differs per variant.
     */
    private static String VALUE_CHAT_GROUP_LBS = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.11420076.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"goods_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://tb.cn/n/im/chatitem.html?targetId=${targetId}\"},\"style\":{\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-lbs/pages/index?wh_ttid=native\"}}]}\n";
    /**
     * The saohuo variant puts two more extensions ahead of CCGroupSet and adds a
     * downloadExpression block to the chat layer's bizData.
     */
    private static String VALUE_CHAT_GROUP_SAOHUO = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.11557386.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.expression.download\",\"extension.message.chat.saohuoGoodsNav\",\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}],\"bizData\":{\"downloadExpression\":{\"selected_group_id\":\"157\",\"group_list\":[{\"id\":\"171\",\"name\":\"小黑群\",\"url\":\"https://daldafen.alicdn.com/emoticon/1545983042215/final.zip\",\"icon\":\"https://daldafen.alicdn.com/emoticon/1545983042215/iconshop_icon.png?type=1&suffix=png&width=180&height=180&fileId=ec4d45e009fe3b8e36fb95a171159b61.png&packid=171\"}]}}},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/saohuo-chatting/pages/index?wh_ttid=native\"}}]}\n";
    private static String VALUE_CHAT_GROUP_CUN = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.12038661.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/ctm/fixedCard/pages/index?wh_ttid=native\"}}]}\n";
    private static String VALUE_CHAT_GROUP_DOUBLE11 = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.12038671.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tmall-wireless/double11-team-card-umx/pages/index?wh_ttid=native\"}}]}\n";
    private static String VALUE_CHAT_GROUP_FAMILY = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.12102685.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tmall-wireless/family-group/pages/index?wh_ttid=native\"}}]}\n";
    /**
     * The 88VIP and game layouts add a fourth layer, a weex plugin at zIndex 10. They also use a
     * text button with a gradient background on the right of the navigation bar instead of an
     * icon.
     */
    private static String VALUE_CHAT_GROUP_88VIP = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.88VIPguanfangqun.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"text\",\"viewValue\":\"我的\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/apps/market/m-vip/my-black-card.html?wh_weex=true&wx_navbar_transparent=true\"},\"style\":{\"width\":82,\"height\":50,\"fontSize\":24,\"fontColor\":\"#FFFFFF\",\"bgCornerRadius\":180,\"bgGradientColor\":{\"colorArr\":[\"#FFFF9000\",\"#FFFF5000\"]}}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&data_prefetch=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&senderId=${senderId}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&data_prefetch=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-88vip/pages/index?wh_ttid=native\"}},{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}\n";
    private static String VALUE_CHAT_GROUP_GAME = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.interactive_groupchat.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"text\",\"viewValue\":\"换装\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/wireless-platform/c6_seclife/index.html?disableNav=YES&from=hz\"},\"style\":{\"width\":82,\"height\":50,\"fontSize\":24,\"fontColor\":\"#FFFFFF\",\"bgCornerRadius\":180,\"bgGradientColor\":{\"colorArr\":[\"#FFFF9000\",\"#FFFF5000\"]}}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&data_prefetch=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&senderId=${senderId}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&data_prefetch=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-life-game/pages/index?wh_ttid=native\"}},{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}\n";
    /**
     * Single-chat layouts use the CCSet extension instead of CCGroupSet and put a weex sticker URL
     * into the chat layer's input bizData. This common one has just the base.common and chat
     * layers.
     */
    private static String VALUE_CHAT_SINGLE = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Chat\",\"spm\":\"a2141.7666916.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Private&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}],\"bizData\":{\"input\":{\"weexSticker\":\"https://market.m.taobao.com/apps/market/msgrax/tipsbar_reply.html?spm=a2116h.app.0.0.2636f366W9mLhX&wh_ttid=native\"}}}]}\n";
    /**
     * The family variant keeps the same two layers and adds flow background and foreground images
     * to the chat layer's bizData.
     */
    private static String VALUE_CHAT_SINGLE_FAMILY = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_QinqingChat\",\"spm\":\"a2141.12101087.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Private&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}],\"bizData\":{\"flow\":{\"backImageUrl\":\"https://img.alicdn.com/tfs/TB1cwn6mcLJ8KJjy0FnXXcFDpXa-750-1106.png\",\"foreImageUrl\":\"https://img.alicdn.com/tfs/TB1Rgj6mcLJ8KJjy0FnXXcFDpXa-750-468.png\"},\"input\":{\"weexSticker\":\"https://market.m.taobao.com/apps/market/msgrax/tipsbar_reply.html?spm=a2116h.app.0.0.2636f366W9mLhX&wh_weex=true&wh_ttid=native\"}}}]}\n";
    /**
     * Shared by all five stranger codes, this layout adds top (ext) and bottom (input) stickers
     * plus a plugin layer at zIndex 10, giving three layers. Editing it changes the layout of all
     * five codes.
     */
    private static String VALUE_CHAT_SINGLE_STRANGER = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_StrangerChat\",\"spm\":\"a2141.12007106.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}],\"bizData\":{\"ext\":{\"weexSticker\":\"https://market.m.taobao.com/app/tmall-wireless/tb-temp-chat/pages/top-bar?wh_ttid=native\"},\"input\":{\"weexSticker\":\"https://market.m.taobao.com/app/tmall-wireless/tb-temp-chat/pages/bottom-bar?wh_ttid=native\"}}},{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}\n";
    /**
     * In the BC layout the navigation bar has only the settings button and the chat layer uses
     * showGoodsMsg and BCSet. It has four layers, up to the plugin at zIndex 10; its settings and
     * profile links also carry the targetNick and goalTargetNick placeholders.
     */
    private static String VALUE_CHAT_BC = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Chat\",\"spm\":\"a2141.7631765.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&targetNick=${targetNick}&goalTargetNick=${goalTargetNick}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.showGoodsMsg\",\"extension.message.chat.BCSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&targetNick=${targetNick}&goalTargetNick=${goalTargetNick}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-bcsingle/pages/index?wh_ttid=native\"}},{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}";
    private static String VALUE_CHAT_WX = Env.getApplication().getString(R.string.chat_wx_page_config);
    /**
     * The DT layout passes ${targetId} a second time, as guideOpenId, in the settings link and
     * uses the DTalkSet extension on the chat layer.
     */
    private static String VALUE_CHAT_DT = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Chat\",\"spm\":\"a2141.11223975.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&guideOpenId=${targetId}&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.DTalkSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tmb-brand/guider-im/pages/index?wh_ttid=native\"}}]}\n";
    /**
     * The light layout has a single chat layer, with three extensions, and no base.common layer,
     * so it carries no status bar or navigation bar settings.
     */
    private static String VALUE_CHAT_LIGHT = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Msg\",\"spm\":\"30.30.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.layer\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CompatHeadClick\",\"extension.message.chat.CCSet\",\"extension.message.chat.CompatSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]}]}\n";

    /**
     * This value and OFFICIAL_CONFIG_VALUE_CHAT hold only the official layer at zIndex 1, with no
     * base.common layer, and the subscribe variant below adds a weex layer at 2. The newlines and
     * indentation are plain whitespace to the JSON parser.
     */
    private static String OFFICIAL_CONFIG_VALUE_FEED = "{\n" +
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

    private static String OFFICIAL_CONFIG_VALUE_CHAT = "{\n" +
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

    private static String OFFICIAL_CONFIG_VALUE_SUBSCRIBE_CHAT = "{\n" +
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
     * These five defaults share one structure: a base.common layer and an official feed layer with
     * the NoticeSet extension. Only the userTrack page name and spm differ.
     */
    private static String VALUE_OFFICIAL_FEED_TRADE = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_TradeMessage\",\"spm\":\"a2141.8888005.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.official.NoticeSet\"]}]}";
    private static String VALUE_OFFICIAL_FEED_NOTICE = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_NoticeMessage\",\"spm\":\"a2141.8888024.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.official.NoticeSet\"]}]}";
    private static String VALUE_OFFICIAL_FEED_INTERACT = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_InteractMessage\",\"spm\":\"a2141.8888039.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.official.NoticeSet\"]}]}";
    private static String VALUE_OFFICIAL_FEED_BENEFIT = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_BenefitMessage\",\"spm\":\"a2141.12850950.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.official.NoticeSet\"]}]}";
    private static String VALUE_OFFICIAL_FEED_TAOBAO = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_TaobaoMessage\",\"spm\":\"a2141.12850953.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.official.NoticeSet\"]}]}";

    /**
     * This is the notice fallback, used for CODE_OFFICIAL_CONFIG_VALUE_NOTICE and for
     * mpm_chat_20007, with the same two layers as the feed defaults above.
     */
    private static String VALUE_OFFICIAL_FEED = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_PromoteMessage\",\"spm\":\"30.30.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.official.NoticeSet\"]}]}";

    /**
     * This is the content fallback, used for CODE_OFFICIAL_CONFIG_VALUE_CONTENT and
     * mpm_chat_20003: a base.common layer, the official chat layer with ContentSet, and a weex
     * layer at zIndex 2.
     */
    private static String VALUE_OFFICIAL_CHAT = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Msg_Subscription_Detail\",\"spm\":\"a2141.8888172.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.official.ContentSet\"]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mtb/darenTipComponent/pages/index?wh_ttid=native\"}}]}";
    /**
     * This is the service fallback for CODE_OFFICIAL_CONFIG_VALUE_SERVICE and mpm_chat_20001,
     * 20004 and 20008. It has only the compose layer, and its spm keeps a ${bizType} placeholder
     * in the text.
     */
    private static String VALUE_OFFICIAL_COMPOSE = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Msg_Service_Detail\",\"spm\":\"a2141.8888185_${bizType}.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.compose\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.official.ServiceSet\"]}]}";
    /**
     * Like the other resource-backed values, this is read once when the class loads.
     */
    private static final String VALUE_MERGE_FORWARD_LIST = Env.getApplication().getResources().getString(R.string.mp_merge_forward_list_page_config);

    /**
     * The cache is keyed by page code. It is filled by get() and refreshed by the config listener,
     * and holds only successfully parsed configs. It is synchronized, and the listener walks a copy
     * of its keys.
     */
    private static Map<String, PageConfigInfo> mCache;
    /**
     * Cache for the second protocol, filled only by getV2. The config listener does not refresh it
     * and nothing here removes entries, so a parsed protocol stays for the life of the process.
     */
    private static Map<String, PageConfigProtocol> mCacheV2;
    /**
     * Holds the last configVersion the listener acted on. It starts at "0", so the first update
     * that carries any other version and is not from cache triggers a refresh.
     */
    private static String sLastVersion = "0";

    static {
        // The map is filled before the listener is registered, so any refresh already sees every
        // built-in default. A code absent from the map gets a null default.
        mDefaultConfigs = new HashMap<>();
        mDefaultConfigs.put(CODE_CHAT_COMMON , VALUE_CHAT_COMMON);
        mDefaultConfigs.put(CODE_CHAT_DEGRADE, VALUE_CHAT_DEGRADE);
        mDefaultConfigs.put(CODE_CHAT_GROUP_COMMON, VALUE_CHAT_GROUP);
        mDefaultConfigs.put(CODE_CHAT_GROUP_SHOP, VALUE_CHAT_GROUP_SHOP);
        mDefaultConfigs.put(CODE_CHAT_GROUP_LBS, VALUE_CHAT_GROUP_LBS);
        mDefaultConfigs.put(CODE_CHAT_GROUP_SAOHUO, VALUE_CHAT_GROUP_SAOHUO);
        mDefaultConfigs.put(CODE_CHAT_GROUP_CUN, VALUE_CHAT_GROUP_CUN);
        mDefaultConfigs.put(CODE_CHAT_GROUP_DOUBLE11, VALUE_CHAT_GROUP_DOUBLE11);
        mDefaultConfigs.put(CODE_CHAT_GROUP_FAMILY, VALUE_CHAT_GROUP_FAMILY);
        mDefaultConfigs.put(CODE_CHAT_GROUP_88VIP, VALUE_CHAT_GROUP_88VIP);
        mDefaultConfigs.put(CODE_CHAT_GROUP_GAME, VALUE_CHAT_GROUP_GAME);

        mDefaultConfigs.put(CODE_CHAT_SINGLE_COMMON, VALUE_CHAT_SINGLE);
        mDefaultConfigs.put(CODE_CHAT_SINGLE_FAMILY, VALUE_CHAT_SINGLE_FAMILY);
        // All five stranger codes share one string, so the stranger layout cannot differ between
        // them without changing these lines.
        mDefaultConfigs.put(CODE_CHAT_SINGLE_STRANGER_4, VALUE_CHAT_SINGLE_STRANGER);
        mDefaultConfigs.put(CODE_CHAT_SINGLE_STRANGER_8, VALUE_CHAT_SINGLE_STRANGER);
        mDefaultConfigs.put(CODE_CHAT_SINGLE_STRANGER_9, VALUE_CHAT_SINGLE_STRANGER);
        mDefaultConfigs.put(CODE_CHAT_SINGLE_STRANGER_10, VALUE_CHAT_SINGLE_STRANGER);
        mDefaultConfigs.put(CODE_CHAT_SINGLE_STRANGER_12, VALUE_CHAT_SINGLE_STRANGER);

        mDefaultConfigs.put(CODE_CHAT_WX_COMMON, VALUE_CHAT_WX);
        mDefaultConfigs.put(CODE_CHAT_BC_COMMON, VALUE_CHAT_BC);
        mDefaultConfigs.put(CODE_CHAT_DT_COMMON, VALUE_CHAT_DT);

        mDefaultConfigs.put(CODE_CHAT_LIGHT, VALUE_CHAT_LIGHT);

        mDefaultConfigs.put(CODE_OFFICIAL_FEED_TRADE, VALUE_OFFICIAL_FEED_TRADE);
        mDefaultConfigs.put(CODE_OFFICIAL_FEED_NOTICE, VALUE_OFFICIAL_FEED_NOTICE);
        mDefaultConfigs.put(CODE_OFFICIAL_FEED_INTERACT, VALUE_OFFICIAL_FEED_INTERACT);
        mDefaultConfigs.put(CODE_OFFICIAL_FEED_BENEFIT, VALUE_OFFICIAL_FEED_BENEFIT);
        mDefaultConfigs.put(CODE_OFFICIAL_FEED_TAOBAO, VALUE_OFFICIAL_FEED_TAOBAO);

        // These are the keys getChatDegradeConfigByBizType returns for official types. Service
        // maps to the compose layout, content to the official chat layout, and notice to the
        // promote feed layout.
        mDefaultConfigs.put(CODE_OFFICIAL_CONFIG_VALUE_SUBSCRIBE_CHAT,OFFICIAL_CONFIG_VALUE_SUBSCRIBE_CHAT);
        mDefaultConfigs.put(CODE_OFFICIAL_CONFIG_VALUE_CHAT,OFFICIAL_CONFIG_VALUE_CHAT);
        mDefaultConfigs.put(CODE_OFFICIAL_CONFIG_VALUE_FEED,OFFICIAL_CONFIG_VALUE_FEED);
        mDefaultConfigs.put(CODE_OFFICIAL_CONFIG_VALUE_SERVICE,VALUE_OFFICIAL_COMPOSE);
        mDefaultConfigs.put(CODE_OFFICIAL_CONFIG_VALUE_CONTENT,VALUE_OFFICIAL_CHAT);
        mDefaultConfigs.put(CODE_OFFICIAL_CONFIG_VALUE_NOTICE,VALUE_OFFICIAL_FEED);

        // degrade
        mDefaultConfigs.put("mpm_chat_20003", VALUE_OFFICIAL_CHAT);
        // These literal codes match the single bizType values named in isContentOfficial (20003),
        // isNoticeOfficial (20007) and isServiceOfficial (20001, 20004, 20008). Each maps to the
        // same default as the official key that its predicate selects.
        mDefaultConfigs.put("mpm_chat_20007", VALUE_OFFICIAL_FEED);
        mDefaultConfigs.put("mpm_chat_20001",VALUE_OFFICIAL_COMPOSE);
        mDefaultConfigs.put("mpm_chat_20004",VALUE_OFFICIAL_COMPOSE);
        mDefaultConfigs.put("mpm_chat_20008",VALUE_OFFICIAL_COMPOSE);

        mDefaultConfigs.put(CODE_MERGE_FORWARD_MSG_LIST, VALUE_MERGE_FORWARD_LIST);
        mCache = Collections.synchronizedMap(new HashMap<String, PageConfigInfo>());
        mCacheV2 = new HashMap<>();

        // Registers for the same group that get reads through ConfigCenterManager, so cached
        // entries are updated without waiting for a cache miss.
        OrangeConfig.getInstance().registerListener(new String[] {"mpm_configcenter_switch"},
                new OConfigListener() {
                    @Override
                    public void onConfigUpdate(String group, Map map) {
                        // The version is read as a String. An update that carries the version
                        // handled last time is ignored.
                        String newVersion = (String) map.get("configVersion");
                        // Updates marked as coming from the local cache are skipped as well: a
                        // fromCache that is absent or equal to "false" lets the refresh proceed,
                        // and any other value returns. Example: version "5" with fromCache "true"
                        // returns without touching sLastVersion, so a later update with "5" and
                        // fromCache "false" still refreshes.
                        if (newVersion.equals(sLastVersion) || (map.get("fromCache") != null && !"false".equals(map.get("fromCache")))) {
                            return;
                        }
                        // The version is recorded before the loop starts, so a repeat callback
                        // with this version is ignored from here on.
                        sLastVersion = newVersion;
                        // Only codes already in the cache are re-read. Codes that were never
                        // requested stay out until their first get.
                        for (String key : new ArrayList<String>(mCache.keySet())) {
                            // Reads through OrangeConfig directly, with the built-in default as
                            // fallback, rather than through ConfigCenterManager as get does.
                            String config = OrangeConfig.getInstance().getConfig(group, key, mDefaultConfigs.get(key));
                            // Empty text leaves the old entry in place, so a code keeps its last
                            // parsed layout until non-empty text arrives.
                            if (!TextUtils.isEmpty(config)) {
                                // The new object replaces the cached entry. Copies that callers
                                // already got from cloneInfo keep the old layout, and only the
                                // next get sees the new one.
                                mCache.put(key, JSON.parseObject(config, PageConfigInfo.class));
                            }
                        }
                    }
                }, false);
    }

    /**
     * Holder idiom: the instance is created the first time getInstance touches this nested class.
     */
    private static class SingletonHolder {
        private static PageConfigManager instance = new PageConfigManager();
    }

    public static PageConfigManager getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * Warms mCache for four codes by calling get and discarding the copies, so the first real get
     * for each of them skips the config read and the parse.
     */
    public static void preload() {
        get(CODE_CHAT_WX_COMMON);
        get(CODE_CHAT_GROUP_SHOP);
        get(CODE_CHAT_GROUP_SAOHUO);
        get(CODE_CHAT_GROUP_COMMON);
    }

    /**
     * A cache hit returns a copy at once. On a miss, the code's own config is read and parsed, and
     * if that yields null, the fallback code for bizType is read instead. Example: if
     * mpm_chat_10099 parses to null, bizType 10099 lies in 10000..10999 and selects
     * mpm_chat_10001.
     */
    public static PageConfigInfo get(String code, int bizType) {
        PageConfigInfo configInfo = mCache.get(code);
        if (configInfo == null) {
            long currentTime = System.currentTimeMillis();
            // The built-in default for the code is passed as the default value of the read.
            String orangeConfig = ConfigCenterManager.getConfig("mpm_configcenter_switch", code, mDefaultConfigs.get(code));
            configInfo = JSON.parseObject(orangeConfig, PageConfigInfo.class);
            if (configInfo == null) { //degradeCode
                // getChatDegradeConfigByBizType depends only on bizType, so both calls on this
                // line pick the same fallback code.
                orangeConfig = ConfigCenterManager.getConfig("mpm_configcenter_switch", getChatDegradeConfigByBizType(bizType), mDefaultConfigs.get(getChatDegradeConfigByBizType(bizType)));
                configInfo = JSON.parseObject(orangeConfig, PageConfigInfo.class);
            }
            // The result is cached under the requested code, not under the fallback code. Later
            // calls for this code therefore return the fallback layout without looking at bizType
            // again, and a listener refresh re-reads the requested code, not the fallback.
            if (configInfo != null) {
                mCache.put(code, configInfo);
            }
            // Logs the time spent on the miss path at error level under the MSGPerf-PageConfig
            // tag. Cache hits are not timed.
            MessageLog.e("MSGPerf-PageConfig", System.currentTimeMillis() - currentTime);
        }
        // When both parses gave null, nothing was cached and cloneInfo passes the null through.
        return cloneInfo(configInfo);
    }
    /**
     * 获取配置 mpm_chat_page
     */
    public static PageConfigInfo get(String code) {
        // This is the same lookup as the two-argument form, without the bizType fallback. A code
        // whose parse yields null returns null and is not cached, so each later call repeats the
        // read.
        PageConfigInfo configInfo = mCache.get(code);
        if (configInfo == null) {
            String orangeConfig = ConfigCenterManager.getConfig("mpm_configcenter_switch", code, mDefaultConfigs.get(code));
            configInfo = JSON.parseObject(orangeConfig, PageConfigInfo.class);
            if (configInfo != null) {
                mCache.put(code, configInfo);
            }
        }
        return cloneInfo(configInfo);
    }

    /**
     * Reads the second group on every call and does not consult or fill mCacheV2. It is true only
     * when that group holds non-empty text for the code.
     */
    public static boolean checkV2(String code) {
        String config = ConfigCenterManager.getConfig("mpm_configcenter_switch2", code, "");
        return !TextUtils.isEmpty(config);
    }

    /**
     * 获取配置 mpm_chat_page
     * 新协议
     */
    @Nullable
    public static PageConfigProtocol getV2(String code) {
        // Returns the cached object itself, not a copy, so a change made by one caller is seen by
        // every later caller of getV2 for that code.
        PageConfigProtocol protocol = mCacheV2.get(code);
        if (protocol != null) {
            return protocol;
        }
        // Unlike get, there is no built-in default here: the fallback is an empty string, and
        // empty text returns null without caching, so the read repeats on each call.
        String config = ConfigCenterManager.getConfig("mpm_configcenter_switch2", code, "");
        if (!TextUtils.isEmpty(config)) {
            protocol = JSON.parseObject(config, PageConfigProtocol.class);
            if (protocol != null) {
                mCacheV2.put(code, protocol);
                return protocol;
            }
        }
        return null;
    }

    /**
     * 克隆PageConfigInfo，避免外部修改缓存层
     */
    @Nullable
    private static PageConfigInfo cloneInfo(PageConfigInfo info) {
        if (info == null) {
            return null;
        }
        PageConfigInfo newInfo = new PageConfigInfo();
        // Fields are copied only when there is at least one layer. For null or empty layers the
        // result is a blank PageConfigInfo, not null.
        if (info.layers != null && info.layers.size() > 0) {
            // userTrack is rebuilt as a new object, so editing the copy's page name or spm leaves
            // the cached entry unchanged.
            newInfo.userTrack = new PageConfigInfo.UserTrackInfo();
            newInfo.userTrack.pageName = info.userTrack.pageName;
            newInfo.userTrack.spm = info.userTrack.spm;
            newInfo.pageTag = info.pageTag;
            newInfo.pageVersion = info.pageVersion;
            // Each layer is copied through ComponentInfo.clone, so how deep the copy goes depends
            // on that method.
            List<ComponentInfo> layers = new ArrayList<>();
            for (ComponentInfo componentInfo : info.layers) {
                // A layer whose clone throws CloneNotSupportedException is left out of the copy.
                // The other layers keep their order.
                try {
                    layers.add((ComponentInfo) componentInfo.clone());
                } catch (CloneNotSupportedException e) {
                }
            }
            newInfo.layers = layers;
        }
        return newInfo;
    }

    /**
     * Adds or replaces a built-in default. It only changes codes not yet cached, since get
     * consults the default only on a miss, and it also serves as the fallback text in the
     * listener's next refresh of a cached code.
     */
    public static void configDefault(String code, String config) {
        mDefaultConfigs.put(code, config);
    }

    /**
     * The checks run in order and the first match wins. The four numeric ranges come first, and
     * the hundreds-digit tests then apply to any value left, including values outside
     * 20000..29999. Example: 20423 has hundreds digit 4 and gets the notice key; 20500 has digit
     * 5, counts as unknown and gets the content key; 13000 has digit 0, matches nothing and ends
     * at mpm_chat_-1.
     */
    public static String getChatDegradeConfigByBizType(int bizType) {
        if(bizType >= 10000 && bizType < 11000){
            return CODE_CHAT_SINGLE_COMMON;
        }else if(bizType >= 0 && bizType < 10000){
            return CODE_CHAT_GROUP_COMMON;
        }else if(bizType >= 11000 && bizType < 12000){
            return CODE_CHAT_BC_COMMON;
        }else if(bizType >= 12000 && bizType < 13000 ) {
            return CODE_CHAT_DT_COMMON;
        }else if(isContentOfficial(bizType)){
            return CODE_OFFICIAL_CONFIG_VALUE_CONTENT;
        }else if(isServiceOfficial(bizType)){
            return CODE_OFFICIAL_CONFIG_VALUE_SERVICE;
        }else if(isNoticeOfficial(bizType)){
            return CODE_OFFICIAL_CONFIG_VALUE_NOTICE;
        }else if(bizType >= 20000 && bizType < 30000){ //其他官方消息类型
            return CODE_OFFICIAL_CONFIG_VALUE_NOTICE;
        }
        // Negative values, and values from 13000 upward that no earlier test claims, end here: for
        // example -1, 13000 or 30100.
        return CODE_CHAT_COMMON;
    }

    /**
     * Hundreds digit 2, the single value 20003, or any digit from 5 to 9 counts as content.
     * Example: 20215 has digit 2.
     */
    public static boolean isContentOfficial(int type) {
        return parseHundred(type) == 2 || type==20003 ||isUnknownOfficial(type);
    }

    /**
     * Hundreds digit 3 counts as service, as do 20001, 20004 and 20008, whose hundreds digit is 0
     * and which are matched by value.
     */
    public static boolean isServiceOfficial(int type) {
        return parseHundred(type) == 3 || type==20001 || type==20004 || type==20008;
    }

    /**
     * Hundreds digit 4 or the single value 20007 counts as notice. Example: 20423 gives digit 4.
     */
    public static boolean isNoticeOfficial(int type) {
        return parseHundred(type) == 4 || type == 20007;
    }

    /**
     * Digits 5 through 9 count as unknown. A negative type yields a digit of 0 or below and never
     * qualifies.
     */
    public static boolean isUnknownOfficial(int type) {
        return parseHundred(type) >= 5;
    }
    /**
     * Extracts the hundreds digit. Subtracting type % 100 clears the last two digits, dividing by
     * 100 drops them, and % 10 keeps one digit. Example: 20423 - 23 = 20400, then / 100 = 204,
     * then % 10 = 4. Java's % keeps the sign of the dividend, so a negative type gives a digit
     * from -9 to 0.
     */
    private static int parseHundred(int type) {
        try{
            return (type - type % 100)/100 % 10;
        }catch (Exception e){
            return 2;
        }
    }

    /**
     * Maps bizType to the lower bound of the ranges that getChatDegradeConfigByBizType checks,
     * such as 10012 to 10000 or 20423 to 20000. Anything else, such as 13500 or -5, yields -1.
     * Unlike the code lookup, it ignores the hundreds digit, so every value in 20000..29999 maps
     * to 20000.
     */
    public static int getDegradeBizType(int bizType){
        if(bizType >= 10000 && bizType < 11000){
            return 10000;
        }else if(bizType >= 0 && bizType < 10000){
            return 0;
        }else if(bizType >= 11000 && bizType < 12000){
            return 11000;
        }else if(bizType >= 12000 && bizType < 13000 ) {
            return 12000;
        }else if(bizType >= 20000 && bizType < 30000){ //其他官方消息类型
            return 20000;
        }
        return -1;
    }
}
