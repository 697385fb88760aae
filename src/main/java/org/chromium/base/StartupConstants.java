/*
 * Holds only constants shared by startup code. They cover bit flags for a startup policy, numeric
 * ids for calls in each direction between an SDK layer and a core layer, and core status codes.
 * They also cover string keys for init config settings, integer keys for startup statistics and
 * startup task ids. The class keeps no state, and its only method takes no input into account, so
 * nothing here depends on call order. Every int field and every String field set from a literal is
 * a compile-time constant that javac copies into the classes that read it, so changing such a
 * value takes effect only once those readers are recompiled; fields set to null are not constant
 * expressions and are read at run time instead.
 */
package org.chromium.base;

/**
 * Declared final with no constructor written, so javac adds a public no-argument one: the class
 * cannot be subclassed, but nothing stops it from being instantiated, and an instance carries no
 * fields of its own since every member is static.
 */
public final class StartupConstants {

    // ============== Startup policy bits.
    public static final int STARTUP_POLICY_NONE = 0x00;
    /**
     * Each policy flag is a single distinct bit (0x10, 0x40, 0x80, 0x100, 0x200), so flags combine
     * with bitwise OR and are tested with AND against the flag. STARTUP_POLICY_NONE is 0 and has
     * no bits set, so ANDing any flag with it gives 0. The bits 0x01, 0x02, 0x04, 0x08 and 0x20
     * have no name in this class, so a new flag placed there would not overlap any existing one.
     */
    public static final int STARTUP_POLICY_ENABLE_ALL_STARTUP_OPT = 0x10;
    /**
     * Worked example: a policy that turns off both quick startup and the quick path is 0x40 | 0x80
     * = 0xC0, which is 192; checking it with (192 & 0x80) != 0 gives true, while checking (192 &
     * 0x100) gives 0, so early core-engine start stays allowed.
     */
    public static final int STARTUP_POLICY_DISABLE_QUICK = 0x40; // disable quick startup
    public static final int STARTUP_POLICY_DISABLE_QUICK_PATH = 0x80; // disable quick path
    public static final int STARTUP_POLICY_DISABLE_PRE_START_CORE_ENGINE = 0x100; // disable start core engine early
    /**
     * 0x200 is 512, the highest flag here, so every named policy fits in the low ten bits of an
     * int. All five flags ORed together give 0x3D0, which is 976, well within the positive int
     * range.
     */
    public static final int STARTUP_POLICY_DISABLE_INIT_CORE_CONCURRENT = 0x200; // disable init core concurrently

    public static final String SYSPROP_CHROMIUM_STARTUP_TRACE_PATH = null;
    public static final String SYSPROP_CHROMIUM_STARTUP_TRACE_TIME = null;
    public static final String SYSPROP_CHROMIUM_STARTUP_TRACE_SWITCH = null;

    // ============== Method ids for SDK to Core calls.
    public static final int METHOD_SDK_TO_CORE_PRELOAD_CORE_CLASS     = 9001;
    /**
     * SDK-to-core ids rise by one from 9001 through 9012 with no gaps, and the core-to-SDK
     * callbacks start at 9100. An id from these two groups below 9100 therefore names an
     * SDK-to-core call, and one from 9100 up names a callback. A new id placed in either block
     * must not reuse a value already listed, since callers compare ids by plain int equality.
     */
    public static final int METHOD_SDK_TO_CORE_INIT_CORE_ENGINE       = 9002;
    public static final int METHOD_SDK_TO_CORE_ON_SDK_INIT_FINISHED   = 9003;
    public static final int METHOD_SDK_TO_CORE_LIBRARYLOADER_LOADNOW  = 9004;
    public static final int METHOD_SDK_TO_CORE_INIT_WEBVIEW_PROVIDER  = 9005;
    public static final int METHOD_SDK_TO_CORE_INIT_LAUNCHER_THREAD   = 9006;
    public static final int METHOD_SDK_TO_CORE_INIT_ICU               = 9007;
    public static final int METHOD_SDK_TO_CORE_INIT_PAK               = 9008;
    public static final int METHOD_SDK_TO_CORE_PRE_START_CORE_ENGINE  = 9009;
    public static final int METHOD_SDK_TO_CORE_WARM_UP_GPU_PROCESS    = 9010;
    public static final int METHOD_SDK_TO_CORE_GET_CORE_VERSIONS      = 9011;
    public static final int METHOD_SDK_TO_CORE_UPDATE_DYNAMIC_SETTINGS = 9012;

    // ============== Method ids for Core to SDK callbacks.
    public static final int METHOD_CORE_TO_SDK_POST_STARTUP_TASK      = 9100;
    /**
     * Callback ids run 9100 through 9104 without gaps, and no value overlaps the 9001 to 9012
     * block above, so one int parameter can carry an id from either direction without ambiguity.
     */
    public static final int METHOD_CORE_TO_SDK_LOG_MESSAGE            = 9101;
    public static final int METHOD_CORE_TO_SDK_DO_STARTUP_STATS       = 9102;
    public static final int METHOD_CORE_TO_SDK_GET_STARTUP_STATS      = 9103;
    public static final int METHOD_CORE_TO_SDK_DO_CORE_STATUS_STATS   = 9104;

    // ============== Core status values.
    public static final int CORE_STATUS_SDK_START          = 1;
    /**
     * Status codes run from 1 to 9, one apart and each distinct. Zero is not assigned, so an int
     * field left at its default of 0 matches none of these statuses and can be told apart from a
     * status that was actually recorded.
     */
    public static final int CORE_STATUS_SDK_SUCCESS        = 2;
    public static final int CORE_STATUS_SDK_EXCEPTION      = 3;
    public static final int CORE_STATUS_SDK_CRASHED        = 4;
    public static final int CORE_STATUS_FIRST_WEBVIEW      = 5;
    public static final int CORE_STATUS_FIRST_LOAD_URL     = 6;
    /**
     * RENDER_PROCESS_READY is 7. StatKey_RENDER_PROCESS_READY is a separate int, 114, in the stats
     * key space below, so a status code and a stat key with similar names are not interchangeable.
     */
    public static final int CORE_STATUS_RENDER_PROCESS_READY = 7;
    public static final int CORE_STATUS_FIRST_PAGE_START   = 8;
    public static final int CORE_STATUS_FIRST_PAGE_FINISH  = 9;

    // ============== String keys of init config settings
    public static final String INIT_CONFIG_KEY_CORE_DEX_PATH = "ucm_dex_path";
    /**
     * Init config keys are plain strings that all share one prefix ending in an underscore. The
     * text of a key often differs from its field name (STARTUP_POLICY maps to "ucm_sup"), so look
     * up where a setting is read by its string value, not only by the constant name.
     */
    public static final String INIT_CONFIG_KEY_CORE_ODEX_PATH = "ucm_odex_path";
    public static final String INIT_CONFIG_KEY_CORE_LIB_PATH = "ucm_corelib_path";
    /**
     * This key's text is much shorter than its field name; code that builds or parses the config
     * by hand must use "ucm_sup" exactly.
     */
    public static final String INIT_CONFIG_KEY_STARTUP_POLICY = "ucm_sup";
    public static final String INIT_CONFIG_KEY_DISABLE_CRITICAL_MEMORY_PRESSURE = "ucm_disable_critical_memory_pressure";
    public static final String INIT_CONFIG_KEY_TRHEAD_WATCHDOG_ALARM_DURATION = "ucm_twd_alarm_duration";
    public static final String INIT_CONFIG_KEY_THREAD_WATCHDOG_DUMP_RATE = "ucm_twd_dump_rate";
    public static final String INIT_CONFIG_KEY_THREAD_WATCHDOG_WATCH_LIST = "ucm_twd_watch_list";
    public static final String INIT_CONFIG_KEY_GPU_WARM_UP_TIME = "ucm_gpu_warm_up_time";
    public static final String INIT_CONFIG_KEY_GPU_PROC_INIT_TIMEOUT = "ucm_gpu_proc_init_timeout";
    public static final String INIT_CONFIG_KEY_GPU_PROCESS_MODE = "ucm_gpu_process_mode";
    /**
     * The multi-process keys in this run share the leading text "ucm_multi_process". That exact
     * string is itself the key of INIT_CONFIG_KEY_MULTI_PROCESS_POLICY, and it is a prefix of
     * every other key in the run, so these settings are only told apart when keys are matched by
     * exact equality, not by prefix.
     */
    public static final String INIT_CONFIG_KEY_MULTI_PROCESS_STARTUP_TIMEOUT = "ucm_multi_process_startup_timeout";
    /**
     * "ucm_multi_process" is a leading substring of the keys on the lines around it; a lookup that
     * used startsWith on this value would also match the timeout, fallback, speedup and seccomp
     * keys.
     */
    public static final String INIT_CONFIG_KEY_MULTI_PROCESS_POLICY = "ucm_multi_process";
    public static final String INIT_CONFIG_KEY_MULTI_PROCESS_DISABLE_FALLBACK_TO_SINGLE_PROCESS = "ucm_multi_process_disable_fallback_to_single_process";
    public static final String INIT_CONFIG_KEY_MULTI_PROCESS_FALLBACK_TIMEOUT = "ucm_multi_process_fallback_timeout";
    public static final String INIT_CONFIG_KEY_MULTI_PROCESS_ENABLE_SERVICE_SPEEDUP = "ucm_multi_process_enable_service_speedup";
    public static final String INIT_CONFIG_KEY_MULTI_PROCESS_ENABLE_SECCOMP = "ucm_multi_process_enable_seccomp";

    /**
     * The stored text reads "paks" while the field name says PAK; readers and writers of the
     * config must use the string as written here.
     */
    public static final String INIT_CONFIG_KEY_PAK_RESOURCE_DIR = "ucm_paks_resource_dir";
    public static final String INIT_CONFIG_KEY_PRIVATE_DATA_DIR_SUFFIX = "ucm_private_data_dir_suffix";
    public static final String INIT_CONFIG_KEY_SKIP_INIT_SETTING = "ucm_skip_init_setting";
    public static final String INIT_CONFIG_KEY_IS_HARDWARE_AC = "ucm_is_hardware_ac";


    public static final String SYSPROP_JAVA_METHOD_TRACE_PATH = null;
    public static final String SYSPROP_JAVA_METHOD_TRACE_BUFFER_SIZE = null;
    public static final String SYSPROP_JAVA_METHOD_TRACE_INTERVAL_MS = null;

    public static final String SYSPROP_STARTUP_DEBUG_POLICY = null;
    public static final String SYSPROP_STARTUP_DEBUG_VERIFY_POLICY = null;
    public static final String SYSPROP_STARTUP_DEBUG_INIT_PROVIDER_ASYNC = null;
    public static final String SYSPROP_STARTUP_DEBUG_DELAY_ODEX = null;
    public static final String SYSPROP_STARTUP_DEBUG_QUICK = null;
    public static final String SYSPROP_STARTUP_DEBUG_PRELOAD_CLASS = null;
    public static final String SYSPROP_STARTUP_DEBUG_CONTHREAD_CNT = null;

    // ============== Startup stats keys.
    public static final int StatKey_NO_STAT = 0;
    /**
     * Real stat keys start at 1; NO_STAT takes 0, so an int key left at its default value means no
     * stat rather than a real entry.
     */
    public static final int StatKey_SDK_SETUP_START_STAMP = 1;
    public static final int StatKey_SDK_SETUP_START_STAMP_REALTIME = 2;
    /**
     * Most timing keys come in BEGIN and END pairs where END is BEGIN plus one; for example,
     * BROWSER_SETUP_TASK is 3 and 4, and LIBRARY_TASK is 11 and 12.
     */
    public static final int StatKey_BROWSER_SETUP_TASK_BEGIN = 3;
    public static final int StatKey_BROWSER_SETUP_TASK_END = 4;
    public static final int StatKey_SDK_SETUP_TASK_BEGIN = 5;
    public static final int StatKey_SDK_SETUP_TASK_END = 6;
    public static final int StatKey_THINENV_TASK_BEGIN = 7;
    public static final int StatKey_THINENV_TASK_END = 8;
    public static final int StatKey_TRY_ENV_BEGIN = 9;
    public static final int StatKey_TRY_ENV_END = 10;
    public static final int StatKey_LIBRARY_TASK_BEGIN = 11;
    public static final int StatKey_LIBRARY_TASK_END = 12;

    public static final int StatKey_INIT_TASK_BEGIN = 13;
    public static final int StatKey_INIT_TASK_END = 14;
    public static final int StatKey_STARTUP_POLICY = 15;
    public static final int StatKey_VERIFY_POLICY = 16;
    public static final int StatKey_DEX_TO_OAT_POLICY = 17;
    public static final int StatKey_FIRSTTIME_ODEX = 18;


    public static final int StatKey_NEED_DECOMPRESS = 19;

    public static final int StatKey_DECOMPRESS_BEGIN = 20;
    public static final int StatKey_DECOMPRESS_END = 21;
    public static final int StatKey_LOAD_SHELL_JAR_ASYNC_START = 22;
    public static final int StatKey_LOAD_SHELL_JAR_BEGIN = 23;
    public static final int StatKey_LOAD_SHELL_JAR_END = 24;

    public static final int StatKey_LOAD_CORE_JAR_ASYNC_START = 25;
    public static final int StatKey_LOAD_CORE_JAR_BEGIN = 26;
    public static final int StatKey_LOAD_CORE_JAR_END = 27;

    /**
     * The verify keys break the plus-one rule: each END equals its BEGIN plus 184. Worked example:
     * VERIFY_BUILD_TYPE_BEGIN is 28, and 28 + 184 = 212, its END. Likewise 38 + 184 = 222 for the
     * quick hash check. Code that finds an END by adding one to a BEGIN would, for these keys,
     * land on the next verify BEGIN instead.
     */
    public static final int StatKey_VERIFY_BUILD_TYPE_BEGIN = 28;
    public static final int StatKey_VERIFY_BUILD_TYPE_END = 212;

    public static final int StatKey_VERIFY_VERSION_BEGIN = 29;
    public static final int StatKey_VERIFY_VERSION_END = 213;
    public static final int StatKey_VERIFY_COMPATIABLE_BEGIN = 30;
    public static final int StatKey_VERIFY_COMPATIABLE_END = 214;

    public static final int StatKey_VERIFY_PAK_BEGIN = 31;
    public static final int StatKey_VERIFY_PAK_END = 215;

    public static final int StatKey_VERIFY_SHELL_JAR_BEGIN = 32;
    public static final int StatKey_VERIFY_SHELL_JAR_END = 216;
    public static final int StatKey_VERIFY_BROWSER_IF_JAR_BEGIN = 33;
    public static final int StatKey_VERIFY_BROWSER_IF_JAR_END = 217;
    public static final int StatKey_VERIFY_CORE_JAR_BEGIN = 34;
    public static final int StatKey_VERIFY_CORE_JAR_END = 218;
    public static final int StatKey_VERIFY_SO_SIZE_AND_HASH_BEGIN = 35;
    public static final int StatKey_VERIFY_SO_SIZE_AND_HASH_END = 219;
    public static final int StatKey_VERIFY_SO_SIZE_BEGIN = 36;
    public static final int StatKey_VERIFY_SO_SIZE_END = 220;
    public static final int StatKey_VERIFY_SO_HASH_BEGIN = 37;
    public static final int StatKey_VERIFY_SO_HASH_END = 221;
    public static final int StatKey_VERIFY_SO_HASH_QUICK_BEGIN = 38;
    public static final int StatKey_VERIFY_SO_HASH_QUICK_END = 222;

    /**
     * PRELOAD_CORE_CLASS follows the same offset as the verify keys: 39 + 184 = 223, which closes
     * the END block that runs from 212 to 223.
     */
    public static final int StatKey_PRELOAD_CORE_CLASS_BEGIN = 39;
    public static final int StatKey_PRELOAD_CORE_CLASS_END = 223;

    /**
     * From here the plus-one pairing resumes: INIT_CORE_SO_ENV is 40 and 41, right after the last
     * BEGIN of the offset group at 39.
     */
    public static final int StatKey_INIT_CORE_SO_ENV_BEGIN = 40;
    public static final int StatKey_INIT_CORE_SO_ENV_END = 41;

    public static final int StatKey_SDK_SETUP_FINISH = 42;
    // Create WebView Java object.
    public static final int StatKey_CREATE_WEBVIEW_BEGIN = 43;
    public static final int StatKey_CREATE_WEBVIEW_END = 44;

    // Initialize the core engine.
    public static final int StatKey_INIT_CORE_ENGINE_BEGIN = 45;
    public static final int StatKey_INIT_CORE_ENGINE_END = 46;
    public static final int StatKey_INIT_CORE_ENGINE_SO_BEGIN = 47;
    public static final int StatKey_INIT_CORE_ENGINE_SO_END = 48;

    /**
     * In the run from 49 to 84, every BEGIN is odd and every END is the following even number; for
     * example, START_CHROMIUM_LOCKED is 51 and 52, and WEBVIEW_INIT_FOR_REAL is 83 and 84.
     */
    public static final int StatKey_AWBROWSER_PROCESS_BEGIN = 49;
    public static final int StatKey_AWBROWSER_PROCESS_END = 50;
    public static final int StatKey_START_CHROMIUM_LOCKED_BEGIN = 51;
    public static final int StatKey_START_CHROMIUM_LOCKED_END = 52;
    public static final int StatKey_TRY_OBTAIN_DIR_LOCK_BEGIN = 53;
    public static final int StatKey_TRY_OBTAIN_DIR_LOCK_END = 54;
    public static final int StatKey_CONTENT_MAIN_START_BEGIN = 55;
    public static final int StatKey_CONTENT_MAIN_START_END = 56;
    public static final int StatKey_CONTENT_MAIN_RUNNER_INIT_BEGIN = 57;
    public static final int StatKey_CONTENT_MAIN_RUNNER_INIT_END = 58;
    public static final int StatKey_CONTENT_MAIN_RUNNER_RUN_BEGIN = 59;
    public static final int StatKey_CONTENT_MAIN_RUNNER_RUN_END = 60;
    public static final int StatKey_RUN_PROCESS_BEGIN = 61;
    public static final int StatKey_RUN_PROCESS_END = 62;
    public static final int StatKey_BROWSER_MAIN_RUNNER_INIT_BEGIN = 63;
    public static final int StatKey_BROWSER_MAIN_RUNNER_INIT_END = 64;
    public static final int StatKey_PRE_MAIN_MESSAGE_LOOP_START_BEGIN = 65;
    public static final int StatKey_PRE_MAIN_MESSAGE_LOOP_START_END = 66;
    public static final int StatKey_MAIN_MESSAGE_LOOP_START_BEGIN = 67;
    public static final int StatKey_MAIN_MESSAGE_LOOP_START_END = 68;
    public static final int StatKey_POST_MAIN_MESSAGE_LOOP_START_BEGIN = 69;
    public static final int StatKey_POST_MAIN_MESSAGE_LOOP_START_END = 70;
    public static final int StatKey_RUN_STARTUP_TASKS_BEGIN = 71;
    public static final int StatKey_RUN_STARTUP_TASKS_END = 72;
    public static final int StatKey_RUN_STARTUP_TASKS_ASYNC_BEGIN = 73;
    public static final int StatKey_RUN_STARTUP_TASKS_ASYNC_END = 74;
    public static final int StatKey_PRE_CREATE_THREADS_BEGIN = 75;
    public static final int StatKey_PRE_CREATE_THREADS_END = 76;
    public static final int StatKey_CREATE_THREADS_BEGIN = 77;
    public static final int StatKey_CREATE_THREADS_END = 78;
    public static final int StatKey_BROWSER_THREADS_STARTED_BEGIN = 79;
    public static final int StatKey_BROWSER_THREADS_STARTED_END = 80;
    public static final int StatKey_PRE_MAIN_MESSAGE_LOOP_RUN_BEGIN = 81;
    public static final int StatKey_PRE_MAIN_MESSAGE_LOOP_RUN_END = 82;
    public static final int StatKey_WEBVIEW_INIT_FOR_REAL_BEGIN = 83;
    public static final int StatKey_WEBVIEW_INIT_FOR_REAL_END = 84;
    /**
     * Keys 85, 86 and 87 are single points rather than BEGIN and END pairs, so each marks one
     * moment instead of bounding a span.
     */
    public static final int StatKey_SETUP_CONCURRENCY_ENV = 85;
    public static final int StatKey_RUN_MAIN_THREAD_TASK = 86;
    public static final int StatKey_RUN_MAIN_THREAD_TASK_ON_MAIN_THREAD = 87;
    public static final int StatKey_PRE_START_CORE_ENGINE_BEGIN = 88;
    public static final int StatKey_PRE_START_CORE_ENGINE_END = 89;

    public static final int StatKey_AWBROWSER_PROCESS_ASYNC_BEGIN = 90;
    public static final int StatKey_AWBROWSER_PROCESS_ASYNC_END = 91;

    /**
     * ICU and PAK each have a BEGIN and END pair (92 to 95) plus a separate single PRE_INIT key
     * (96 and 97). The pair and the pre-init key of one resource are distinct ints and are not
     * linked by a fixed offset.
     */
    public static final int StatKey_INIT_ICU_BEGIN = 92;
    public static final int StatKey_INIT_ICU_END = 93;
    public static final int StatKey_INIT_PAK_BEGIN = 94;
    public static final int StatKey_INIT_PAK_END = 95;
    public static final int StatKey_PRE_INIT_ICU = 96;
    public static final int StatKey_PRE_INIT_PAK = 97;
    /**
     * PRE_INIT_FONT is 99, after PRE_INIT_PAK at 97; 98 is not assigned anywhere in this class.
     */
    public static final int StatKey_PRE_INIT_FONT = 99;
    public static final int StatKey_PRE_INIT_GPU = 100;
    public static final int StatKey_TRY_DRAW_FONT_BEGIN = 101;
    public static final int StatKey_TRY_DRAW_FONT_END = 102;
    /**
     * EXECUTE_UNFINISHED_TASK at 103 is a single key next to its own BEGIN and END pair at 104 and
     * 105, so three ints share that name stem.
     */
    public static final int StatKey_EXECUTE_UNFINISHED_TASK = 103;
    public static final int StatKey_EXECUTE_UNFINISHED_TASK_BEGIN = 104;
    public static final int StatKey_EXECUTE_UNFINISHED_TASK_END = 105;
    public static final int StatKey_SANDBOX_SERVICE_CONNECTED = 106;
    public static final int StatKey_SANDBOX_PRESETUP_END = 107;
    public static final int StatKey_SANDBOX_LOADLIB_END = 108;
    public static final int StatKey_SANDBOX_LAUCHER_START = 109;
    public static final int StatKey_FIRST_LOAD_URL = 110;
    public static final int StatKey_FIRST_LOAD_URL_ON_MAIN_THREAD = 111;
    public static final int StatKey_LOAD_URL = 112;
    public static final int StatKey_LOAD_URL_ON_MAIN_THREAD = 113;
    public static final int StatKey_RENDER_PROCESS_READY = 114;

    /**
     * The browser-side service worker keys (115 to 118) and the keys in the next group (119 to
     * 124) have similar names but distinct values; the second group alone adds an INIT pair at 121
     * and 122.
     */
    public static final int StatKey_BROWSER_SERVICE_WORKER_REGISTER = 115;
    public static final int StatKey_BROWSER_SERVICE_WORKER_START = 116;
    public static final int StatKey_BROWSER_SERVICE_WORKER_APP_LOADED = 117;
    public static final int StatKey_BROWSER_SERVICE_WORKER_PAGE_LOADED = 118;

    public static final int StatKey_SERVICE_WORKER_REGISTER = 119;
    public static final int StatKey_SERVICE_WORKER_START = 120;
    public static final int StatKey_SERVICE_WORKER_INIT_BEGIN = 121;
    public static final int StatKey_SERVICE_WORKER_INIT_END = 122;
    public static final int StatKey_SERVICE_WORKER_APP_LOADED = 123;
    public static final int StatKey_SERVICE_WORKER_PAGE_LOADED = 124;

    /**
     * TSTART_TIMESTAMP through T3 take 125 to 131 in declared order. T2 has three variants
     * (LAYOUT, PAINT, TRACE) at 128 to 130, so T3 is 131 and not 128.
     */
    public static final int StatKey_TSTART_TIMESTAMP = 125;
    public static final int StatKey_T0 = 126;
    public static final int StatKey_T1 = 127;
    public static final int StatKey_T2_LAYOUT = 128;
    public static final int StatKey_T2_PAINT = 129;
    public static final int StatKey_T2_TRACE = 130;
    public static final int StatKey_T3 = 131;

    /**
     * Each resource type gets two adjacent counters, the total on the even key and the http-cache
     * hit count on the odd key that follows: CSS 132 and 133, JS 134 and 135, images 136 and 137.
     */
    public static final int StatKey_CSS_COUNT = 132;
    public static final int StatKey_CSS_HIT_HTTP_CACHE_COUNT = 133;
    public static final int StatKey_JS_COUNT = 134;
    public static final int StatKey_JS_HIT_HTTP_CACHE_COUNT = 135;
    public static final int StatKey_IMG_COUNT = 136;
    public static final int StatKey_IMG_HIT_HTTP_CACHE_COUNT = 137;

    public static final int StatKey_ALIPAY_TINY_APP_ID = 138;

    /**
     * This pair is declared before SETUP_GLOBAL_ONCE even though its values, 141 and 142, are
     * higher than 139 and 140. Source order does not follow numeric order, so check the whole
     * class before picking a value for a new key.
     */
    public static final int StatKey_INIT_SPECIFIED_TASK_BEGIN = 141;
    public static final int StatKey_INIT_SPECIFIED_TASK_END = 142;

    public static final int StatKey_SETUP_GLOBAL_ONCE_BEGIN = 139;
    public static final int StatKey_SETUP_GLOBAL_ONCE_END = 140;

    public static final int StatKey_THICKENV_TASK_BEGIN = 143;
    public static final int StatKey_THICKENV_TASK_END = 144;

    public static final int StatKey_SETUP_CORE_FACTORY_BEGIN = 145;
    public static final int StatKey_SETUP_CORE_FACTORY_END = 146;

    public static final int StatKey_INIT_CORE_ENGINE_MULTI_PROCESS_BEGIN = 147;
    public static final int StatKey_INIT_CORE_ENGINE_MULTI_PROCESS_END = 148;

    public static final int StatKey_INIT_NONE_CHROMIUM_BEGIN = 149;
    public static final int StatKey_INIT_NONE_CHROMIUM_END = 150;

    public static final int StatKey_INIT_CORE_ENGINE_NATIVE_BEGIN = 151;
    public static final int StatKey_INIT_CORE_ENGINE_NATIVE_END = 152;

    public static final int StatKey_WEBVIE_FACTORY_GET_PROVIDER_BEGIN = 153;
    public static final int StatKey_WEBVIE_FACTORY_GET_PROVIDER_END = 154;

    /**
     * The provider init pair takes 155 and 156, directly after the GET_PROVIDER pair at 153 and
     * 154, keeping the plus-one rule.
     */
    public static final int StatKey_WEBVIE_FACTORY_GET_PROVIDER_INIT_BEGIN = 155;

    public static final int StatKey_WEBVIE_FACTORY_GET_PROVIDER_INIT_END = 156;

    public static final int StatKey_AW_BROWSER_PROCESS_LOAD_LIB_BEGIN = 157;
    public static final int StatKey_AW_BROWSER_PROCESS_LOAD_LIB_END = 158;

    public static final int StatKey_GET_SHARE_PREFERENCE_BEGIN = 159;
    public static final int StatKey_GET_SHARE_PREFERENCE_END = 160;
    public static final int StatKey_FETCH_PACKAGE_INFO_BEGIN = 161;
    public static final int StatKey_FETCH_PACKAGE_INFO_END = 162;

    public static final int StatKey_INIT_RESOURCE_PROVIDER = 163;

    public static final int StatKey_INIT_CHROMIUM_PROVIDER_BEGIN = 164;
    public static final int StatKey_INIT_CHROMIUM_PROVIDER_END = 165;
    public static final int StatKey_INIT_GLOBAL_SETTINGS_NATIVE = 166;
    public static final int StatKey_INIT_GLOBAL_SETTINGS_SDK = 167;
    public static final int StatKey_CREATE_THREADS_START_THREAD_BEGIN = 168;
    public static final int StatKey_CREATE_THREADS_START_THREAD_END = 169;

    public static final int StatKey_BROWSER_CONTEXT_INIT_BEGIN = 170;
    public static final int StatKey_BROWSER_CONTEXT_INIT_END = 171;

    public static final int StatKey_BROWSER_CONTEXT_PRE_MAIN_ML_RUN_BEGIN = 172;
    public static final int StatKey_BROWSER_CONTEXT_PRE_MAIN_ML_RUN_END = 173;
    public static final int StatKey_INITIALIZE_MOJO_BEGIN = 174;
    public static final int StatKey_INITIALIZE_MOJO_END = 175;
    public static final int StatKey_BROWSER_POLICY_CONNECTOR_BEGIN = 176;
    public static final int StatKey_BROWSER_POLICY_CONNECTOR_END = 177;
    public static final int StatKey_DISPLAY_MANAGER_INIT_BEGIN = 178;
    public static final int StatKey_DISPLAY_MANAGER_INIT_END = 179;
    public static final int StatKey_PROXY_CHANGE_REG_RECV_BEGIN = 180;
    public static final int StatKey_PROXY_CHANGE_REG_RECV_END = 181;

    public static final int StatKey_BROWSER_MAIN_PARTS_PRE_CREATE_THREAD_BEGIN = 182;
    public static final int StatKey_BROWSER_MAIN_PARTS_PRE_CREATE_THREAD_END = 183;

    public static final int StatKey_BROWSER_CONTEXT_INIT_USER_PREF_BEGIN = 184;
    public static final int StatKey_BROWSER_CONTEXT_INIT_USER_PREF_END = 185;

    public static final int StatKey_AW_CONTENTS_CONSTRUCT_BEGIN = 186;
    public static final int StatKey_AW_CONTENTS_CONSTRUCT_END = 187;
    public static final int StatKey_AW_CONTENTS_TOP_INIT_BEGIN = 188;
    public static final int StatKey_AW_CONTENTS_TOP_INIT_END = 189;
    public static final int StatKey_AW_CONTENTS_NATIVE_INIT_BEGIN = 190;
    public static final int StatKey_AW_CONTENTS_NATIVE_INIT_END = 191;
    public static final int StatKey_AW_CONTENTS_SET_NEW_PTR_BEGIN = 192;
    public static final int StatKey_AW_CONTENTS_SET_NEW_PTR_END = 193;
    public static final int StatKey_AW_CONTENTS_INIT_VIEW_CORE_BEGIN = 194;
    public static final int StatKey_AW_CONTENTS_INIT_VIEW_CORE_END = 195;

    /**
     * SDK_SETUP_EXCEPTION (196) and SDK_SETUP_MULTICRASH (197) are single keys, not a BEGIN and
     * END pair, even though they are adjacent values.
     */
    public static final int StatKey_SDK_SETUP_EXCEPTION = 196;
    public static final int StatKey_SDK_SETUP_MULTICRASH = 197;

    /**
     * The four WAIT keys take 198 through 201 as single points, one apart.
     */
    public static final int StatKey_WAIT_JAVA_LIB_LOAD_FINISHED = 198;
    public static final int StatKey_WAIT_VERIFY_SO_HASH_FINISHED = 199;
    public static final int StatKey_WAIT_CREATE_PROVIDER_FINISHED = 200;
    public static final int StatKey_WAIT_ALL_FINISHED = 201;

    public static final int StatKey_INIT_COMMAND_LINE_BEGIN = 202;
    public static final int StatKey_INIT_COMMAND_LINE_END = 203;

    public static final int StatKey_CONFIG_COMMAND_LINE_BEGIN = 204;
    public static final int StatKey_CONFIG_COMMAND_LINE_END = 205;

    public static final int StatKey_INIT_PLAT_SUPPORT_LIBRARY_BEGIN = 206;
    public static final int StatKey_INIT_PLAT_SUPPORT_LIBRARY_END = 207;
    public static final int StatKey_INIT_THREAD_UNSAFE_SINGLETONS_BEGIN = 208;
    public static final int StatKey_INIT_THREAD_UNSAFE_SINGLETONS_END = 209;
    public static final int StatKey_DRAIN_STARTUP_TASK_QUEUE_BEGIN = 210;
    public static final int StatKey_DRAIN_STARTUP_TASK_QUEUE_END = 211;

    /**
     * Keys resume at 224 because 212 through 223 are held by the END values of the verify and
     * preload-class keys above; a new key in this stretch must skip that block.
     */
    public static final int StatKey_WAIT_WEBVIEW_PARALLEL_FINISHED = 224;
    public static final int StatKey_SDK_THREAD_FIRST_START = 225;
    public static final int StatKey_SETUP_PRINT_LOG = 226;
    public static final int StatKey_SETUP_PRINT_LOG_FILE_EXIST = 227;
    public static final int StatKey_SETUP_PRINT_LOG_CONFIG = 228;
    public static final int StatKey_CORE_FACTORY_INIT_SDK_BEGIN = 229;
    public static final int StatKey_CORE_FACTORY_INIT_SDK_END = 230;
    public static final int StatKey_INIT_MOBILE_WEBKIT_BEGIN = 231;
    public static final int StatKey_INIT_MOBILE_WEBKIT_END = 232;
    public static final int StatKey_INIT_TASK_SETTING_BEGIN = 233;
    public static final int StatKey_INIT_TASK_SETTING_END = 234;
    public static final int StatKey_INIT_UC_PLAYER_BEGIN = 235;
    public static final int StatKey_INIT_UC_PLAYER_END = 236;
    public static final int StatKey_ENV_TASK_READY = 237;
    public static final int StatKey_INIT_TASK_SUCCESS_CB_BEGIN = 238;
    public static final int StatKey_INIT_TASK_READY_TO_CB_EVENT = 239;
    public static final int StatKey_INIT_TASK_SUCCESS_CB_END = 240;

    public static final int StatKey_SDK_SETUP_SUCCESS_CB = 241;
    public static final int StatKey_MAX_STARTUP_THREAD = 242;
    public static final int StatKey_MAX_WAITING_STARTUP_TASK = 243;
    public static final int StatKey_PRIVATE_DATA_DIRECTORY_SUFFIX = 244;

    public static final int StatKey_PREHEAT_INIT_TYPE = 245;

    public static final int StatKey_ELAPSE_FROM_APP_STARTUP = 246;

    public static final int StatKey_AWCONTENTS_BFCACHE_INIT_BEGIN = 247;
    public static final int StatKey_AWCONTENTS_BFCACHE_INIT_END = 248;

    public static final int StatKey_DO_NETWORK_INITIALIZE_BEGIN = 249;
    public static final int StatKey_DO_NETWORK_INITIALIZE_END = 250;

    public static final int StatKey_LIRARYLOADER_LOAD_NOW_BEGIN = 251;
    public static final int StatKey_LIRARYLOADER_LOAD_NOW_END = 252;

    public static final int StatKey_SYSTEM_LOADLIRARY_BEGIN = 253;
    public static final int StatKey_SYSTEM_LOADLIRARY_END = 254;
    public static final int StatKey_QUICK_SETUP_TRANSACTION_BEGIN = 255;
    public static final int StatKey_QUICK_SETUP_TRANSACTION_END = 256;
    public static final int StatKey_QUICK_LOAD_DEX_JOB_BEGIN = 257;
    public static final int StatKey_QUICK_LOAD_DEX_JOB_END = 258;

    public static final int StatKey_QUICK_VERIFY_CORE_SIGN_CONFIRM_BEGIN = 259;
    public static final int StatKey_QUICK_VERIFY_CORE_SIGN_CONFIRM_END = 260;

    public static final int StatKey_QUICK_INIT_CORE_ENGINE_JOB_BEGIN = 261;
    public static final int StatKey_QUICK_INIT_CORE_ENGINE_JOB_END = 262;
    public static final int StatKey_QUICK_CORE_ENGINE_READY_BEGIN = 263;
    public static final int StatKey_QUICK_CORE_ENGINE_READY_END = 264;

    public static final int StatKey_WEBVIEW_ENTRY_INIT_CONTEXT = 265;
    public static final int StatKey_INIT_DEBUG_FPS = 266;
    public static final int StatKey_HANDLE_INIT_PARAMS = 267;
    public static final int StatKey_INIT_CORE_HANDLER_THREAD = 268;
    public static final int StatKey_INIT_USER_AGENT = 269;
    public static final int StatKey_LIBARRY_LOADER_ENSURE_INIT = 270;
    public static final int StatKey_HANDLE_NATIVE_LIBRARY_LOADED = 271;
    /**
     * 272 ends the ascending run: every value from 1 to 272 except 98 is used by some key above.
     * Values 273 to 331 are assigned further down, out of source order.
     */
    public static final int StatKey_BUSINESS_TASK_START_STAMP = 272;


    // --------------------------------------------------------------
    // Quick startup.
    public static final int StatKey_QUICK_PATH_OK_TIMES = 500;
    /**
     * The 500 block takes 500, 501 and then 503 to 505; 502 is not assigned in this class.
     */
    public static final int StatKey_QUICK_PATH_STATUS = 501;

    public static final int StatKey_ASYNC_THREAD_POOL_RUN = 503;
    public static final int StatKey_ASYNC_THREAD_POOL_CREATE_BEGIN = 504;
    public static final int StatKey_ASYNC_THREAD_POOL_CREATE_END = 505;

    /**
     * The before and after keys are numbered like nested brackets: BEFORE_CREATE_THICK1 is 508,
     * BEFORE_CREATE_THICK is 509, AFTER_CREATE_THICK is 510 and AFTER_CREATE_THICK1 is 511. The
     * inner pair lies between the outer pair's values.
     */
    public static final int StatKey_QUICK_PATH_BEFORE_PREPARE_LOOP = 506;
    public static final int StatKey_QUICK_PATH_AFTER_PREPARE_LOOP = 507;
    public static final int StatKey_QUICK_PATH_BEFORE_CREATE_THICK1 = 508;
    public static final int StatKey_QUICK_PATH_BEFORE_CREATE_THICK = 509;
    public static final int StatKey_QUICK_PATH_AFTER_CREATE_THICK = 510;
    public static final int StatKey_QUICK_PATH_AFTER_CREATE_THICK1 = 511;

    /**
     * The same nesting holds here: the UCM_CONSTRUCT keys 512 and 515 enclose the JSON_PARSE keys
     * 513 and 514.
     */
    public static final int StatKey_QUICK_PATH_BEFORE_UCM_CONSTRUCT = 512;
    public static final int StatKey_QUICK_PATH_BEFORE_JSON_PARSE = 513;
    public static final int StatKey_QUICK_PATH_AFTER_JSON_PARSE = 514;
    public static final int StatKey_QUICK_PATH_AFTER_UCM_CONSTRUCT = 515;

    /**
     * In the 516 to 538 stretch, each BEGIN is even and its END is the next odd value (516 and
     * 517, through 537 and 538), the opposite parity from the 49 to 84 run.
     */
    public static final int StatKey_COMMON_INIT_PREPROCESS_BEGIN = 516;
    public static final int StatKey_COMMON_INIT_PREPROCESS_END = 517;

    public static final int StatKey_INIT_PREPROCESS_BEGIN = 518;
    public static final int StatKey_INIT_PREPROCESS_END = 519;

    public static final int StatKey_PRELOAD_CLASS_BEGIN = 520;
    public static final int StatKey_PRELOAD_CLASS_END = 521;

    public static final int StatKey_PRELOAD_IO_BEGIN = 522;
    public static final int StatKey_PRELOAD_IO_END = 523;

    public static final int StatKey_PRELOAD_SO_BEGIN = 524;
    public static final int StatKey_PRELOAD_SO_END = 525;

    public static final int StatKey_NEW_WEBVIEW_BEGIN = 526;
    public static final int StatKey_NEW_WEBVIEW_END = 527;

    public static final int StatKey_PREDECOMPRESS_BEGIN = 528;
    public static final int StatKey_PREDECOMPRESS_END = 529;

    public static final int StatKey_PRELOAD_JAR_BEGIN = 530;
    public static final int StatKey_PRELOAD_JAR_END = 531;

    public static final int StatKey_LOAD_JAR_BEGIN = 532;
    public static final int StatKey_LOAD_JAR_END = 533;

    public static final int StatKey_STARTUP_START_STAMP = 534;

    public static final int StatKey_PRE_INIT_WEBVIEW_BEGIN = 535;
    public static final int StatKey_PRE_INIT_WEBVIEW_END = 536;

    public static final int StatKey_CREATE_GLUE_WEBVIEW_BEGIN = 537;
    public static final int StatKey_CREATE_GLUE_WEBVIEW_END = 538;

    /**
     * Keys 539 through 544 are single timestamps and markers, not pairs.
     */
    public static final int StatKey_PROCESS_START_STAMP = 539;
    public static final int StatKey_PROCESS_FIRST_CREATE_WEBVIEW_IN = 540;
    public static final int StatKey_PROCESS_FIRST_CREATE_WEBVIEW_OUT = 541;
    public static final int StatKey_RENDER_PROCESS_CONNECTED_TIMESTAMP = 542;
    public static final int StatKey_RENDER_PROCESS_READY_TIMESTAMP = 543;
    public static final int StatKey_LOAD_URL_REALTIME = 544;

    /**
     * The ten T2 level keys are contiguous: level n is 550 + n, so level 7 is 557 and level 9 is
     * 559. The image and finish keys that follow continue from 560.
     */
    public static final int StatKey_T2_Level0 = 550;
    public static final int StatKey_T2_Level1 = 551;
    public static final int StatKey_T2_Level2 = 552;
    public static final int StatKey_T2_Level3 = 553;
    public static final int StatKey_T2_Level4 = 554;
    public static final int StatKey_T2_Level5 = 555;
    public static final int StatKey_T2_Level6 = 556;
    public static final int StatKey_T2_Level7 = 557;
    public static final int StatKey_T2_Level8 = 558;
    public static final int StatKey_T2_Level9 = 559;
    public static final int StatKey_T2_Image_Number = 560;
    public static final int StatKey_T2_Image_Coverage = 561;
    public static final int StatKey_T2_Finish_Reason = 562;

    /**
     * Code cache keys take 563 through 568, one apart, and end the 500 block.
     */
    public static final int StatKey_CODE_CACHE_APPX_STATE = 563;
    public static final int StatKey_CODE_CACHE_INDEX_STATE = 564;
    public static final int StatKey_CODE_CACHE_OTHER_COMPILE_COUNT = 565;
    public static final int StatKey_CODE_CACHE_OTHER_MEM_COUNT = 566;
    public static final int StatKey_CODE_CACHE_OTHER_UC_COUNT = 567;
    public static final int StatKey_CODE_CACHE_OTHER_CHROMIUM_COUNT = 568;

    // --------------------------------------------------------------

    public static final int StatKey_DECOMPRESS_RUN_IN = 294;
    /**
     * This and the following groups fill 273 through 331, between the 1 to 272 run and the task id
     * range at 400, and are declared in no numeric order.
     */
    public static final int StatKey_IN_DECOMPRESS_START_TASK = 295;

    public static final int StatKey_QUICK_IN = 296;
    public static final int StatKey_QUICK_IN2 = 297;

    public static final int StatKey_QUICK_VERIFY_IN = 298;
    public static final int StatKey_QUICK_VERIFY_MAJOR_IN = 298;
    public static final int StatKey_QUICK_VERIFY_MAJOR_OUT = 299;

    /**
     * The minor quick-verify keys run from 300 to 304: an IN and OUT pair at 300 and 301, then
     * three numbered steps at 302, 303 and 304.
     */
    public static final int StatKey_QUICK_VERIFY_MINOR_IN = 300;
    public static final int StatKey_QUICK_VERIFY_MINOR_OUT = 301;
    public static final int StatKey_QUICK_VERIFY_MINOR_1 = 302;
    public static final int StatKey_QUICK_VERIFY_MINOR_2 = 303;
    public static final int StatKey_QUICK_VERIFY_MINOR_3 = 304;

    public static final int StatKey_QUICK_CORE_DEX_READY_BEGIN = 305;
    public static final int StatKey_QUICK_CORE_DEX_READY_END = 306;
    public static final int StatKey_QUICK_CALLBACK_OLD_EVENT = 307;
    public static final int StatKey_QUICK_UPDATE_CORE_TYPE = 308;

    public static final int StatKey_QUICK_BUILD_RUNNING_INFO = 309;
    public static final int StatKey_QUICK_INIT_SDK_CONFIGS = 310;
    public static final int StatKey_QUICK_SETUP_STARTUP_BRIDGE = 311;
    public static final int StatKey_QUICK_CORE_DEX_SETUP_EVENT = 312;
    public static final int StatKey_QUICK_HANDLE_CODE_DEX_LOADED = 313;

    public static final int StatKey_INIT_THICK_TASK_BEGIN = 314;
    public static final int StatKey_INIT_THICK_TASK_END = 315;

    public static final int StatKey_CHECK_MULTIPROCESS_POLICY = 316;
    public static final int StatKey_CHECK_ANDROID_Q_REFLECTION = 317;

    /**
     * These quick-path read and save keys (322 to 324) are declared before 318 to 321, and their
     * partner SAVE_OUT is 325, declared a few lines further down.
     */
    public static final int StatKey_QUICK_PATH_READ_IN = 322;
    public static final int StatKey_QUICK_PATH_READ_OUT = 323;
    public static final int StatKey_QUICK_PATH_SAVE_IN = 324;


    /**
     * The async core-engine pair is 318 and 319, and the async provider BEGIN is 320; 321 goes to
     * DECOMPRESS_BEFORE_NEW_TASK just below.
     */
    public static final int StatKey_ASYNC_COREENGINE_READY_BEGIN = 318;
    public static final int StatKey_ASYNC_COREENGINE_READY_END = 319;
    public static final int StatKey_ASYNC_INIT_CHROMIUM_PROVIDER_BEGIN = 320;

    public static final int StatKey_DECOMPRESS_BEFORE_NEW_TASK = 321;
    public static final int StatKey_QUICK_PATH_SAVE_OUT = 325;

    /**
     * The UCSETUP and UCCORE keys take 326 through 331 as single points. Their values follow the
     * order of their names in this group, not a BEGIN and END pairing.
     */
    public static final int StatKey_UCSETUP_TASK_START = 326;
    public static final int StatKey_UCCORE_BEFORE_GET_TASK = 327;
    public static final int StatKey_UCSETUP_TASK_RUN_IN = 328;
    public static final int StatKey_UCSETUP_TASK_AFTER_LOGGER = 329;
    public static final int StatKey_UCSETUP_TASK_AFTER_ROOT = 330;
    public static final int StatKey_UCCORE_AFTER_GET_TASK = 331;

    /**
     * SDK_SETUP_RUN1 to RUN3 and the setup-start and global keys occupy 287 through 293, directly
     * below the decompress keys at 294.
     */
    public static final int StatKey_SDK_SETUP_RUN1 = 287;
    public static final int StatKey_SDK_SETUP_RUN2 = 288;
    public static final int StatKey_SDK_SETUP_RUN3 = 289;
    public static final int StatKey_IN_SDK_SETUP_THIN_START = 290;
    public static final int StatKey_IN_SDK_SETUP_THICK_START = 291;
    public static final int StatKey_SDK_SETUP_GLOBAL_IN = 292;
    public static final int StatKey_SDK_SETUP_GLOBAL_OUT = 293;


    /**
     * The THIN pair (281 and 282) is declared before the THICK pair (279 and 280), although THICK
     * has the lower values.
     */
    public static final int StatKey_THIN_RUN_BEGIN = 281;
    public static final int StatKey_THIN_RUN_END = 282;
    public static final int StatKey_THICK_RUN_BEGIN = 279;
    public static final int StatKey_THICK_RUN_END = 280;

    public static final int StatKey_THIN_LIST_BEGIN = 285;
    public static final int StatKey_THIN_LIST_END = 286;

    public static final int StatKey_THICK_LIST_BEGIN = 283;
    public static final int StatKey_THICK_LIST_END = 284;

    public static final int StatKey_POST_CREATE_THREADS_BEGIN = 277;
    public static final int StatKey_POST_CREATE_THREADS_END = 278;

    /**
     * The lowest block of this out-of-order stretch starts at 273 with the quick availability pair
     * just below, then 275 to 278 here, so 273 to 286 are all used.
     */
    public static final int StatKey_CONFIRM_LIBLOADER_INIT_BEGIN = 275;
    public static final int StatKey_CONFIRM_LIBLOADER_INIT_END = 276;


    public static final int StatKey_QUICK_VERIFY_AVAILABILITY_CONFIRM_BEGIN = 273;
    public static final int StatKey_QUICK_VERIFY_AVAILABILITY_CONFIRM_END = 274;

    /**
     * 600 and 601 share name stems with tasks 10 and 12 below, but the shown code links them by no
     * formula; each is just a fixed stat key.
     */
    public static final int StatKey_INIT_CRASH_SDK = 600;
    public static final int StatKey_LOAD_GPU_INFO_CACHE = 601;

    /**
     * 1000 is the largest stat key in the class, far above every other block.
     */
    public static final int StatKey_LOAD_LIBRARY_STYLE = 1000;

    // ============== Parameters of startup task.
    public static final int TASK_NONE = -1;

    /**
     * Task ids run from 0 to 12 with no gaps, thirteen values in all, while TASK_NONE is -1. It
     * therefore can never equal a real task id, and code that treats ids as zero-based positions
     * must check for -1 first.
     */
    public static final int TASK_INIT_ICU = 0;
    public static final int TASK_INIT_FONT = 1;
    public static final int TASK_INIT_GPU = 2;
    public static final int TASK_MAIN_LOOP_PRE_EARLY_INIT = 3;
    public static final int TASK_MAIN_LOOP_PRE_MAIN_MESSAGELOOP_START = 4;
    public static final int TASK_MAIN_LOOP_PRE_CREATE_THREADS = 5;
    public static final int TASK_MAIN_LOOP_BROWSER_THREAD_START = 6;
    public static final int TASK_BROWSER_CONTEXT_PRE_MAIN_MESSAGE_LOOP_RUN = 7;
    public static final int TASK_WEBVIEW_HELPER_COMPLETE = 8;
    public static final int TASK_PRE_CONTENT_MAIN_START = 9;
    public static final int TASK_INIT_CRASH_SDK = 10;
    public static final int TASK_PRE_INIT_NATIVE_NETWORK_NOTIFIER = 11;
    public static final int TASK_LOAD_GPU_INFO_CACHE = 12;

    /**
     * The task id range 400 to 430 lies between the 273 to 331 block and the 500 block, and no
     * other key in this class takes a value inside it.
     */
    public static final int StatKey_TASK_ID_BEGIN = 400;
    public static final int StatKey_TASK_ID_END = 430;
    // ============== No task descriptions are provided; always returns null.
    @SuppressWarnings("unused")
    public static final String getTaskDescription(int taskId) {
        // taskId is never read, so every input, including TASK_NONE or ids outside 0 to 12, gives
        // the same result; any caller that shows this value needs its own fallback text.
        return null;
    }
}
