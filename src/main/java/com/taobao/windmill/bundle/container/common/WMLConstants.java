/*
 * Holds the shared string and int constants of the container in one place: file names in an app
 * package, config group names and keys, intent and environment keys, stored preference keys, and
 * monitoring and tracking keys. Every field is a static final compile-time constant. Java copies
 * such values into the classes that use them, so changing a value here takes effect in those
 * classes only once they are recompiled too.
 */
package com.taobao.windmill.bundle.container.common;

public class WMLConstants {
    /**
     * File names looked up inside an app package or local storage; the value is the exact file
     * name, so renaming a file there must be matched here.
     */
    public  static final String NAME_APP_JS = "app.js";
    public  static final String NAME_APP_CONFIG = "app.config.json";
    public  static final String NAME_INFO_JSON = "app.info.json";
    public  static final String NAME_LIB_JS = "share.js";
    public  static final String NAME_WINDMILL_WORKER_JS = "windmill.worker.js";
    public  static final String NAME_WINDMILL_WORKER_VUE_JS = "windmill.worker.vue.js";
    public  static final String NAME_WINDMILL_WORKER_RAX_JS = "windmill.worker.rax.js";
    public  static final String NAME_WINDMILL_WEB_MODULE_API_JS = "windmill.module.api.js";
    /**
     * ResourceFetchListener uses this one name twice: as the asset it loads and as the local file
     * it writes and later checks for, so both must agree.
     */
    public  static final String NAME_WINDMILL_WEB_WEBVIEW_API_JS = "windmill.renderer.webview-api.js";
    public  static final String NAME_WINDMILL_WEB_WORKER_JS = "windmill.worker.webview.js";
    public  static final String NAME_WINDMILL_WEB_RENDER_HTML = "windmill.renderer.webview.html";
    /**
     * A URL prefix held as a plain string; it ends with a slash, so anything appended to it should
     * not start with one.
     */
    public  static final String QUICK_UPDATE_JS_URL_PREFIX = "http://h5.m.taobao.com/app/windmill/";

    //orange switch config
    public static final String ORANGE_GROUP_WINDMILL_APPID_CONFIG = "miniapp_container_config";
    /**
     * Config group names sit apart from the keys below; a key is only meaningful together with the
     * group it is read from.
     */
    public static final String ORANGE_GROUP_WINDMILL_COMMON = "group_windmill_common";
    public static final String ORANGE_GROUP_WINDMILL_SP_CONFIG = "group_windmill_sp_config";
    public static final String ORANGE_GROUP_WINDMILL_DOWNGRADE = "group_windmill_downgrade";
    public static final String ORANGE_GROUP_WINDMILL_PERFORMANCE = "group_windmill_performance";
    public static final String ORANGE_GROUP_WINDMILL_IMPORTANT = "group_windmill_important";

    /**
     * Config keys from here to the end of this block are camelCase strings, and they must match
     * the config source exactly, case included.
     */
    public static final String ORANGE_KEY_WINDMILL_PRE_RENDER_URL_WEIGHT = "defaultRenderUrlWeight";
    public static final String ORANGE_KEY_WINDMILL_SECOND_RENDER_DELAY = "secondRenderDelay";


    public static final String ORANGE_KEY_WINDMILL_APP_CODE_NAV_CONFIG = "appCodeNavConfig";
    public static final String ORANGE_KEY_WINDMILL_APP_CODE_MODIFY_CONFIG = "appCodeModifyConfig";

    public static final String ORANGE_KEY_WINDMILL_CLOSE_PRE_BUILD = "closePreBuilder";
    public static final String ORANGE_KEY_WINDMILL_DISABLE_PUB_WEEX_SHARE = "disablePubWeexShare";
    public static final String ORANGE_KEY_WINDMILL_MULTI_PROCESS = "openMultiProcess";

    public static final String ORANGE_KEY_WINDMILL_BONUS_GUIDE_TIMES = "bonusGuideTimes";
    public static final String ORANGE_KEY_WINDMILL_FAVOR_GUIDE_TIMES = "favorGuideShowTimes";
    /**
     * Unlike its neighbours, this key begins with an underscore; that underscore is part of the
     * key.
     */
    public static final String ORANGE_KEY_WINDMILL_DELETE_LIST = "_delete_list";

    public static final String ORANGE_KEY_WINDMILL_USE_NEW_JSC_IN_MAIN_PROCESS_RATE = "useNewJscInMainProcessRate";
    public static final String ORANGE_KEY_WINDMILL_ENABLE_SHARE_FAVOR = "enableShareFavor";
    public static final String ORANGE_KEY_WINDMILL_PUB_SHARE_WEEX_URL = "pubShareWeexUrl";
    public static final String ORANGE_KEY_WEEX_MINIAPP_ID = "windmill_weex_appId";
    public static final String ORANGE_KEY_WEBVIEW_MINIAPP_ID = "windmill_webview_appId";
    public static final String ORANGE_KEY_WINDMILL_OPEN_APP_KEY_SUPPORT = "openAppKeySupport";
    public static final String ORANGE_KEY_WINDMILL_ABOUT_URL = "aboutUrl";
    public static final String ORANGE_KEY_WINDMILL_ABOUT_URL_FOR_WEB = "aboutUrlForWeb";
    public static final String ORANGE_KEY_WINDMILL_MORE_URL = "moreUrl";
    public static final String ORANGE_KEY_WINDMILL_KEEP_ALIVE = "openKeepAppAlive";
    public static final String ORANGE_KEY_WINDMILL_FAVOR_EXTRA_TIMES = "favorShowExtraTimes";
    public static final String ORANGE_KEY_WINDMILL_ZCACHE_TIME_OUT = "zcacheTimeOut";
    public static final String ORANGE_KEY_CLOSE_AUTH = "closeAuth";
    public static final String ORANGE_KEY_CUSTOM_ENCODE = "closeCustomEncode";
    public static final String ORANGE_KEY_WINDMILL_CLOSE_ZCACHE = "closeZCache";
    public static final String ORANGE_KEY_WINDMILL_CLOSE_PREFETCH_PACKAGE = "closePrefetchPackage";
    public static final String ORANGE_KEY_WINDMILL_CLOSE_RENDER_URL_PREDICT = "closeRenderUrlPredict";
    public static final String ORANGE_KEY_WINDMILL_PRE_RENDER_URL = "renderUrl";
    public static final String ORANGE_KEY_UPDATE_BTN_URL = "updateBtnUrl";
    public static final String ORANGE_KEY_CLOSE_COMMON_FAV_SUCCESS_GUIDE_WINDOW = "closeFollowSuccessNormalGuide4HugeCycle";
    public static final String ORANGE_KEY_OPEN_MTOP_DOWNGRADE = "openMtopDowngrade";
    public static final String ORANGE_KEY_WINDMILL_FIRST_FAVOR_ANIMATION_RES_URL = "firstFavorAnimResUrl";
    public static final String ORANGE_KEY_WINDMILL_ENABLE_SHOW_BONUS_DIRECTLY = "enableShowBonusTaskDirectly";
    public static final String ORANGE_KEY_WINDMILL_ENABLE_PUB_BONUS_V1 = "enablePubBonusV1";
    public static final String ORANGE_KEY_WINDMILL_ENABLE_PULL_REFRESH_JS = "enablePullRefreshJs";
    public static final String ORANGE_KEY_WINDMILL_OPEN_LOCAL_PACKAGE_CACHE = "openLocalPackageCache";
    public static final String ORANGE_KEY_WINDMILL_SKIP_ONLINE_PLUS_MODE = "skipOnlinePlusMode";
    public static final String ORANGE_KEY_OPEN_SHARE_NEW_DOMAIN = "openShareNewDomain";

    /* Intent Key */
    public static final String KEY_PAGE_WINDOW_MODEL = "key_page_window_model";
    /**
     * Keys for extras passed between pages; the sender and the receiver must use the same
     * constant.
     */
    public static final String KEY_PAGE_MODEL = "key_page_model";
    public static final String KEY_PAGE_FROM_SHARE = "keyPageFromShare";

    //环境变量
    public static final String KEY_ENVIRONMENT_APP_KEY = "appKey";
    /**
     * Environment variable names; KEY_ENVIRONMENT_WML_VERSION is the one value written in upper
     * case, "WMLVersion", and must stay that way to match.
     */
    public static final String KEY_ENVIRONMENT_APP_GROUP = "appGroup";
    public static final String KEY_ENVIRONMENT_APP_NAME = "appName";
    public static final String KEY_ENVIRONMENT_APP_VERSION = "appVersion";
    public static final String KEY_ENVIRONMENT_WEEX_VERSION = "weexVersion";
    public static final String KEY_ENVIRONMENT_WML_VERSION = "WMLVersion";
    public static final String KEY_ENVIRONMENT_TTID = "ttid";
    /**
     * An int, not a name: the container version code, which is 7 here.
     */
    public static final int KEY_WM_CONTAINER_VERSION_CODE = 7;

    // key for tab bar page
    public static final String KEY_PAGE_TAB_MODEL = "key_page_tab_model";
    /**
     * Tab bar keys use the same key_page_ naming as the page keys above, so they are easy to tell
     * apart from config keys.
     */
    public static final String KEY_PAGE_TAB_QUERY = "key_page_tab_query";
    public static final String KEY_PAGE_TAB_START_INDEX = "key_page_tab_start_index";

    // preBuilder
    public static final String KEY_IS_PRE_BUILD = "key_pre_build";

    // consts
    public static final String SHARE_INFO = "share_info";
    /**
     * Stored together with SHARE_INFO; this key holds the time entry that goes with it.
     */
    public static final String SHARE_INFO_TIME = "share_info_time";
    public static final String Page_Windmill = "Windmill";
    public static final String WML_BONUS_GUIDE_SHOW_TIMES = "wmlBonusGuideShowTimes";
    public static final String KEY_FAVOR_ANIMATION_URL = "favorAnimationUrl";
    public static final String KEY_WINDMILL_DEBUG_QUICK_UPDATE_JS = "quick_update_path";

    /* nav app */
    public static final String WML_NAV_APP_REQUEST_KEY = "wmlNavRequestKey";
    /**
     * An int request code; whatever code compares against it must use this constant, not a copy of
     * the number.
     */
    public static final int WML_NAV_APP_REQUEST_CODE = 12131;

    /**
     * Both values start with "_wml_push_" and differ only in their last part.
     */
    public static final String WML_PUSH_URL = "_wml_push_url";
    public static final String WML_PUSH_IN = "_wml_push_in";


    /* pub  */
    public static final String PUB_ENTER_TIMES = "pubArea_enter_times";
    /**
     * Counter keys for the pub area share the "pubArea_" prefix with PUB_ENTER_TIMES above.
     */
    public static final String PUB_FAVOR_TIMES = "pubArea_favor_times";
    public static final String PUB_FAVOR_CANCEL = "pubArea_favor_cancel";
    /* 调用接口 结果 */
    public static final String SUCCESS = "wml_success";

    // APM KEYS
    public static final String WHITE_SCREEN_WEEX_MOINTOR_POINT = "weexPageEmpty";
    /**
     * Monitor point names, one for each kind of page; the names are kept exactly as written.
     */
    public static final String WHITE_SCREEN_WINDVANE_MONITOR_POINT = "windVanePageEmpty";

    /**
     * Type names for monitored instances; the page instance and the launcher instance each have
     * their own.
     */
    public static final String TYPE_APM_PAGE_INSTANCE = "windmillPage";
    public static final String TYPE_APM_LAUNCHER_INSTANCE = "windmillLaunch";


    // UT_KEYs
    public static final String UT_KEY_PAGENAME = "pageName";
    /**
     * Tracking keys mix styles ("pageName", "wml-url", "ZCacheId"), so each value must be copied
     * exactly, not derived from its field name.
     */
    public static final String UT_KEY_URL = "wml-url";
    public static final String UT_KEY_BUNDLE_URL = "bundleURL";
    public static final String UT_KEY_APP_ID = "wml-id";
    public static final String UT_KEY_APP_ID_PRE = "wml-id-pre";
    public static final String UT_KEY_VERSION = "wml-version";
    public static final String UT_KEY_ZCACHE_ID = "ZCacheId";
    public static final String UT_KEY_TEMPLATE_ID = "wml-template-id";
    public static final String UT_KEY_TYPE = "wml-type";


}
