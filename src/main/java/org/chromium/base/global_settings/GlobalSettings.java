/*
 * Keeps one process-wide copy of many named settings (booleans, ints and strings) and mirrors
 * changes between Java and native code. getInstance lazily builds the single instance and runs
 * nativeInit before any caller can see it. Values change through typed public setters or through
 * the key-based setStringValue, setBoolValue, setIntValue and updateBussinessInfo, which route a
 * key string to those same setters; reads go through matching getters or getStringValue,
 * getBoolValue and getIntValue. Each private two-argument setter skips a value equal to the stored
 * non-null one, otherwise stores it, pushes it to native when asked, then tells observers through
 * mNotifier. The accessibleIn* checks are answered by native code, not by the Java copies.
 */
package org.chromium.base.global_settings;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.chromium.base.annotations.CalledByNativeUC;
import org.chromium.base.annotations.JNINamespace;

/**
 * Names the native namespace that the generated JNI glue for this class's native methods and
 * native-callable methods is placed in.
 */
@JNINamespace ("base::uc")
public class GlobalSettings {
    // Volatile so that the unlocked first check in getInstance sees either null or a fully built
    // instance whose nativeInit has returned; double-checked locking relies on this.
    private volatile static GlobalSettings sInstance = null;

      // Default -1, shared with mGPUInfoCache and mGpuProcInitTimeout; getIntValue returns it
      // under key "AloneLauncherThread" until a setter changes it.
      private AtomicInteger mAloneLauncherThread = new AtomicInteger(-1);
    // Default false; reached through key "BlockNetworkTraffic" in the boolean switches.
    private AtomicBoolean mBlockNetworkTraffic = new AtomicBoolean(false);
    // Default 10; reached through key "CachePageNumber".
    private AtomicInteger mCachePageNumber = new AtomicInteger(10);
    // Defaults 6 and 17 for the pair here; the switches reach them through keys
    // "max_req_per_client" and "max_req_per_host", which differ from the field names.
    private AtomicInteger mCDKEY_MAX_REQ_PER_CLIENT = new AtomicInteger(6);
    private AtomicInteger mCDKEY_MAX_REQ_PER_HOST = new AtomicInteger(17);
    // String settings start as "" rather than null, so the null branch in their setters' equality
    // check is only taken after a setter has stored null.
    private String mCDResourceHttp2HostList = "";
    private String mCookiesBlacklistForJs = "";
    private AtomicBoolean mDisableDefaultAudioDecoder = new AtomicBoolean(false);
    private AtomicBoolean mDisableHiddenApiReflect = new AtomicBoolean(false);
    private String mDisableSWScriptCacheList = "";
    private AtomicBoolean mEnableKeepingTaskQueueCompact = new AtomicBoolean(true);
    private AtomicBoolean mEnableWebAudioStats = new AtomicBoolean(true);
    // 134217728 bytes is 128 × 1024 × 1024, i.e. 128 MiB. Being an int, this limit can never
    // exceed 2147483647 bytes through any setter here.
    private AtomicInteger mDiscardableLimitBytes = new AtomicInteger(134217728);
    private AtomicBoolean mDiscardableReleaseFreeAfterTimeSwitch = new AtomicBoolean(false);
    // Default 60; stored separately from the time switch above, which starts false, and nothing
    // here ties the two together.
    private AtomicInteger mDiscardableReleaseFreeAfterSecond = new AtomicInteger(60);
    // 8388608 bytes is 8 × 1024 × 1024, i.e. 8 MiB.
    private AtomicInteger mDiscardableReleaseFreeUntilByte = new AtomicInteger(8388608);
    // Default true, unlike the time-based switch two fields up.
    private AtomicBoolean mDiscardableReleaseForAllocFailedSwitch = new AtomicBoolean(true);
    private AtomicBoolean mDisconnectJavaObjectsWhenSwap = new AtomicBoolean(true);
    private AtomicBoolean mDistinguishJSError = new AtomicBoolean(false);
    private String mEmbedSurfaceEmbedViewEnableList = "";
    private String mEmbedViewReattachList = "";
    private AtomicBoolean mEnableAllResponseCallback = new AtomicBoolean(false);
    private AtomicBoolean mEnableFeatureStats = new AtomicBoolean(true);
    private AtomicBoolean mEnableCustomErrPage = new AtomicBoolean(true);
    private AtomicBoolean mEnableSameSiteCookieDegradation = new AtomicBoolean(false);
    private AtomicBoolean mEnableCookieLog = new AtomicBoolean(false);
    private String mFFMpegAudioDecoderSoPaths = "";
    private String mFocusAutoPopupInputWhitelist = "";
    // Default -1, like the launcher-thread and GPU-process timeout settings.
    private AtomicInteger mGPUInfoCache = new AtomicInteger(-1);
    // Both Gr limits default to 100663296 bytes, which is 96 × 1024 × 1024, i.e. 96 MiB.
    private AtomicInteger mGrDiscardableLimitByte = new AtomicInteger(100663296);
    private AtomicInteger mGrResourceCacheLimitByte = new AtomicInteger(100663296);
    // Held as an int rather than a boolean, so it is read and written through getIntValue and
    // setIntValue under key "enable_fd_sanitizer"; updateBussinessInfo reaches it through the
    // integer parse, not the "1"/"true" boolean step.
    private AtomicInteger mEnableFDSanitizer = new AtomicInteger(0);
    private String mHideUcwebBlackList = "";
    private String mHybridRenderEmbedViewEnableList = "";
      private String mInjectJSInHeadHostList = "";
      private String mInjectInHeadJavaScript = "";
      private String mInjectInHeadJavaScriptUrl = "";
    private AtomicBoolean mIsRunningInWebViewSdk = new AtomicBoolean(false);
    // Non-empty default, returned by getMapsgrpOutput until a setter replaces it; the text is kept
    // exactly as written.
    private String mMapsgrpOutput = "s42GY8~d5,2#4dH5";
    private String mMediaEnableAutoPlayList = "";
    private String mMediaPlayerPlugin = "";
    private AtomicBoolean mEnableMediaPlayerService = new AtomicBoolean(false);
    private String mCoreDexInfo = "";
    private String mMobileDefaultUserAgent = "";
    // Default 1; exposed under key "UserAgentType", not under the field name.
    private AtomicInteger mNetworkUserAgentType = new AtomicInteger(1);
    // Default 9998; key "SDKRIPort". No range check is applied anywhere in this class.
    private AtomicInteger mSDKRIPort = new AtomicInteger(9998);
    private String mSDKUUID = "";
    private String mSDKWebviewUA = "";
    private String mSWSHostList = "";
    // Default "1" rather than "", and held as text: key "wpk_u4statline" is a string key, so
    // comparisons use String.equals and "1" is never turned into a boolean.
    private String mU4StateLineSwitch = "1";
    private String mUBISiBuildSeqSec = "";
    private String mUBISiPrd = "";
    private String mUBISiSubVersion = "";
    private String mUBISiVersion = "";
    private AtomicBoolean mUBISiIsInterVersion = new AtomicBoolean(false);
    // Default 1; key "UCCookieType".
    private AtomicInteger mUCCookieType = new AtomicInteger(1);
    private String mUserAdblockJS = "";
    private AtomicBoolean mVerboseBacktrace = new AtomicBoolean(false);
    private AtomicBoolean mVideoUseStandardMode = new AtomicBoolean(false);
    private String mVideoUseStandardModeList = "";
    private AtomicBoolean mVideoIgnorePlayWhenVisible = new AtomicBoolean(false);
    // Default 1; key "wpk_stat_sample_rate".
    private AtomicInteger mWPKStatSampleRate = new AtomicInteger(1);
    private AtomicBoolean mWPKStatPV = new AtomicBoolean(true);
    private String mThreadWatchdogDumpRate = "";
    private AtomicBoolean mEnableImgErrorInfo = new AtomicBoolean(false);
    private AtomicInteger mInteractionStatisticSwitch = new AtomicInteger(0);
    private AtomicBoolean mIgnoreFontDescentAdjust = new AtomicBoolean(true);
    // Default "newembedbase"; one of the few string settings that is non-empty from the start.
    private String mTransparentEmbedViewTypeList = "newembedbase";
    private AtomicBoolean mSingleThreadServiceWorkerSIR = new AtomicBoolean(false);
    // Default -1; key "GpuProcInitTimeout".
    private AtomicInteger mGpuProcInitTimeout = new AtomicInteger(-1);
      // The short-named string settings from here down start as "", except the four j_ ones, which
      // start as "0".
      private String mSTK = "";
      private String ms_as = "";
      private String ms_ss = "";
      private String ms_fwi = "";
      private String ms_fwo = "";
      private String ml_lfw = "";
      private String ml_lst = "";
      private String ml_wlu = "";
      private String ml_nib = "";
      private String ml_sor = "";
      private String ml_sob = "";
      private String ml_soe = "";
      private String ml_pcb = "";
      private String ml_alu = "";
      private String ml_sipc = "";
      private String ml_ripc = "";
      private String ml_ncb = "";
      private String ml_nce = "";
      private String ml_rqc = "";
      private String mn_rqn = "";
      private String mn_sib = "";
      private String mn_sie = "";
      private String mn_jtp = "";
      private String mn_jst = "";
      private String mn_dnss = "";
      private String mn_dnse = "";
      private String mn_cts = "";
      private String mn_cte = "";
      private String mn_sds = "";
      private String mn_rvs = "";
      private String mn_rve = "";
      private String mn_ioorr = "";
      private String mn_uiorr = "";
      private String ml_t0jt = "";
      // These four start as "0", so getStringValue returns "0" for them until changed, and a first
      // setter call with "0" is a no-op.
      private String mj_uces = "0";
      private String mj_ucee = "0";
      private String mj_gmss = "0";
      private String mj_gmse = "0";
      // Int short-named settings, each starting at 0; because getIntValue also returns 0 for an
      // unknown key, a 0 result cannot tell the two apart.
      private AtomicInteger mi_id = new AtomicInteger(0);
      private AtomicInteger mi_idc = new AtomicInteger(0);
      private AtomicInteger mi_ft = new AtomicInteger(0);
      private AtomicInteger mi_ftc = new AtomicInteger(0);
      private AtomicInteger mi_rt = new AtomicInteger(0);
      private AtomicInteger mi_rtc = new AtomicInteger(0);
      private AtomicInteger mi_lws = new AtomicInteger(0);
      private AtomicInteger mi_lwe = new AtomicInteger(0);
      private AtomicInteger ml_cpls = new AtomicInteger(0);
      private AtomicInteger ml_cple = new AtomicInteger(0);
      private AtomicInteger ml_cdes = new AtomicInteger(0);
      private AtomicInteger ml_cdee = new AtomicInteger(0);
      private AtomicInteger mp_daes = new AtomicInteger(0);
      private AtomicInteger mp_daee = new AtomicInteger(0);
      private AtomicInteger mj_ess = new AtomicInteger(0);
      private AtomicInteger mj_ese = new AtomicInteger(0);
      private AtomicInteger mj_dess = new AtomicInteger(0);
      private AtomicInteger mj_dese = new AtomicInteger(0);
      private AtomicInteger mp_fps = new AtomicInteger(0);
      private AtomicInteger mp_fpe = new AtomicInteger(0);
      private String ms_pt = "";
                  // Non-empty default served under key "screenshot_bid_white_list".
                  private String mWpkScreenshot = "alipay_2_60000002";
    // The image and rendering flags from here down default to true, except mEnableShellAdblock,
    // which starts false.
    private AtomicBoolean mExtImgDecoderOn = new AtomicBoolean(true);
    private AtomicBoolean mEnableShellAdblock = new AtomicBoolean(false);
    private AtomicBoolean mRemoveImageFromCache = new AtomicBoolean(true);
    private AtomicBoolean mDecodeFailIsOn = new AtomicBoolean(true);
    private AtomicBoolean mSendDecodeFailWebviewEvent = new AtomicBoolean(true);
    private AtomicBoolean mRenderingOptimization = new AtomicBoolean(true);
    private AtomicBoolean mGLErrorDetail = new AtomicBoolean(true);
    
    // Holds the registered observers; each private setter calls it after the new value is stored,
    // passing the same key string the key-based switches accept.
    private GlobalSettingsObserverNotifier mNotifier = new GlobalSettingsObserverNotifier();

    // Protected rather than private, so subclasses can be created; constructing an instance
    // directly skips getInstance and therefore skips nativeInit.
    protected GlobalSettings() {
    }

    // Lazily creates the one shared instance using double-checked locking; the call that creates
    // it also runs nativeInit on it.
    public static GlobalSettings getInstance() {
        // Unlocked fast path: once the instance is published, callers return without taking the
        // class lock.
        if (sInstance == null) {
            // Same class monitor as the string getters and setters, so first creation and string
            // access never run at the same time.
            synchronized (GlobalSettings.class) {
                // Second check inside the lock: a thread that lost the race finds the instance
                // already published and does not create another.
                if (sInstance == null) {
                    // Built in a local so sInstance is not assigned until nativeInit has returned;
                    // a thread on the fast path never sees an instance whose native side is still
                    // being set up.
                    GlobalSettings instance = new GlobalSettings();
                    instance.nativeInit();

                    // This volatile write is what publishes the initialised instance to other
                    // threads.
                    sInstance = instance;
                }
            }
        }

        // Non-null on every path: either an earlier call published it or this call just did.
        return sInstance;
    }

    // Entry point marked for calls from native code; it only forces the singleton to exist through
    // getInstance and discards the result.
    @CalledByNativeUC
    private static void initGlobalSettingsFromNative() {
        getInstance();
    }

    // Observers are called from inside the private setters, on the thread that made the change;
    // for string settings that call happens while the class lock is held.
    public void addObserver(GlobalSettingsObserver observer) {
        mNotifier.addObserver(observer);
    }

    // Removal goes to the same notifier the setters report to, so a removed observer is simply
    // absent from later change reports.
    public void removeObserver(GlobalSettingsObserver observer) {
        mNotifier.removeObserver(observer);
    }

    // Maps an external key string to its string getter. Keys often differ from getter names, e.g.
    // "video_play_gesture_whitelist" reads getMediaEnableAutoPlayList. An unknown key falls to
    // default and returns "", the same result as a known but empty setting; a null key makes the
    // String switch throw NullPointerException.
    public String getStringValue(String keyName) {
        String readValue = "";
        
            switch(keyName) {
                // Key is "http2_host_list", while the getter is named after
                // CDResourceHttp2HostList.
                case "http2_host_list":
                    readValue = getCDResourceHttp2HostList();
                    break;
                case "CookiesBlacklistForJs":
                    readValue = getCookiesBlacklistForJs();
                    break;
                case "crwp_disable_sw_scriptcache_list":
                    readValue = getDisableSWScriptCacheList();
                    break;
                case "crwp_embed_surface_embed_view_enable_list":
                    readValue = getEmbedSurfaceEmbedViewEnableList();
                    break;
                case "crwp_embed_view_reattach_list":
                    readValue = getEmbedViewReattachList();
                    break;
                // "crsp_adffso" reads the FFMpeg audio decoder .so paths;
                // setFFMpegAudioDecoderSoPaths reports changes to observers under this same key.
                case "crsp_adffso":
                    readValue = getFFMpegAudioDecoderSoPaths();
                    break;
                case "u4_focus_auto_popup_input_list":
                    readValue = getFocusAutoPopupInputWhitelist();
                    break;
                case "crjs_hide_ucweb_black_list":
                    readValue = getHideUcwebBlackList();
                    break;
                case "crwp_hybrid_render_embed_view_enable_list":
                    readValue = getHybridRenderEmbedViewEnableList();
                    break;
                // The three crpb_ih keys read the inject-in-head host list, script and script URL
                // respectively.
                case "crpb_ihhl":
                    readValue = getInjectJSInHeadHostList();
                    break;
                case "crpb_ihjs":
                    readValue = getInjectInHeadJavaScript();
                    break;
                case "crpb_ihjs_url":
                    readValue = getInjectInHeadJavaScriptUrl();
                    break;
                case "MapsgrpOutput":
                    readValue = getMapsgrpOutput();
                    break;
                // This key reads the media auto-play list, not a gesture-specific field.
                case "video_play_gesture_whitelist":
                    readValue = getMediaEnableAutoPlayList();
                    break;
                case "crsp_mpplgs":
                    readValue = getMediaPlayerPlugin();
                    break;
                case "core_dex_info":
                    readValue = getCoreDexInfo();
                    break;
                case "MobileDefaultUserAgent":
                    readValue = getMobileDefaultUserAgent();
                    break;
                case "SDKUUID":
                    readValue = getSDKUUID();
                    break;
                case "SDKWebviewUA":
                    readValue = getSDKWebviewUA();
                    break;
                case "sws_white_list":
                    readValue = getSWSHostList();
                    break;
                // Returns "1" by default, not "".
                case "wpk_u4statline":
                    readValue = getU4StateLineSwitch();
                    break;
                case "UBISiBuildSeqSec":
                    readValue = getUBISiBuildSeqSec();
                    break;
                case "UBISiPrd":
                    readValue = getUBISiPrd();
                    break;
                case "UBISiSubVersion":
                    readValue = getUBISiSubVersion();
                    break;
                case "UBISiVersion":
                    readValue = getUBISiVersion();
                    break;
                // "crpb_uadbjs" reads the user adblock script text.
                case "crpb_uadbjs":
                    readValue = getUserAdblockJS();
                    break;
                // "u4xr_video_st_list" reads the video standard-mode list.
                case "u4xr_video_st_list":
                    readValue = getVideoUseStandardModeList();
                    break;
                case "twd_dump_rate":
                    readValue = getThreadWatchdogDumpRate();
                    break;
                case "transparent_embed_view_type_list":
                    readValue = getTransparentEmbedViewTypeList();
                    break;
                // From here the keys reuse the field names without the leading m, e.g. "s_as"
                // reads ms_as.
                case "STK":
                    readValue = getSTK();
                    break;
                case "s_as":
                    readValue = gets_as();
                    break;
                case "s_ss":
                    readValue = gets_ss();
                    break;
                case "s_fwi":
                    readValue = gets_fwi();
                    break;
                case "s_fwo":
                    readValue = gets_fwo();
                    break;
                case "l_lfw":
                    readValue = getl_lfw();
                    break;
                case "l_lst":
                    readValue = getl_lst();
                    break;
                case "l_wlu":
                    readValue = getl_wlu();
                    break;
                case "l_nib":
                    readValue = getl_nib();
                    break;
                case "l_sor":
                    readValue = getl_sor();
                    break;
                case "l_sob":
                    readValue = getl_sob();
                    break;
                case "l_soe":
                    readValue = getl_soe();
                    break;
                case "l_pcb":
                    readValue = getl_pcb();
                    break;
                case "l_alu":
                    readValue = getl_alu();
                    break;
                case "l_sipc":
                    readValue = getl_sipc();
                    break;
                case "l_ripc":
                    readValue = getl_ripc();
                    break;
                case "l_ncb":
                    readValue = getl_ncb();
                    break;
                case "l_nce":
                    readValue = getl_nce();
                    break;
                case "l_rqc":
                    readValue = getl_rqc();
                    break;
                case "n_rqn":
                    readValue = getn_rqn();
                    break;
                case "n_sib":
                    readValue = getn_sib();
                    break;
                case "n_sie":
                    readValue = getn_sie();
                    break;
                case "n_jtp":
                    readValue = getn_jtp();
                    break;
                case "n_jst":
                    readValue = getn_jst();
                    break;
                case "n_dnss":
                    readValue = getn_dnss();
                    break;
                case "n_dnse":
                    readValue = getn_dnse();
                    break;
                case "n_cts":
                    readValue = getn_cts();
                    break;
                case "n_cte":
                    readValue = getn_cte();
                    break;
                case "n_sds":
                    readValue = getn_sds();
                    break;
                case "n_rvs":
                    readValue = getn_rvs();
                    break;
                case "n_rve":
                    readValue = getn_rve();
                    break;
                case "n_ioorr":
                    readValue = getn_ioorr();
                    break;
                case "n_uiorr":
                    readValue = getn_uiorr();
                    break;
                case "l_t0jt":
                    readValue = getl_t0jt();
                    break;
                // The j_ string keys return "0" until changed.
                case "j_uces":
                    readValue = getj_uces();
                    break;
                case "j_ucee":
                    readValue = getj_ucee();
                    break;
                case "j_gmss":
                    readValue = getj_gmss();
                    break;
                case "j_gmse":
                    readValue = getj_gmse();
                    break;
                case "s_pt":
                    readValue = gets_pt();
                    break;
                // "screenshot_bid_white_list" reads mWpkScreenshot, whose default is non-empty.
                case "screenshot_bid_white_list":
                    readValue = getWpkScreenshot();
                    break;
                default:
            }
            // Unknown keys leave readValue at its initial "".
            return readValue;
        
    }

    // Boolean counterpart of getStringValue: unknown keys return false, so a false result does not
    // show whether the key exists; a null key throws NullPointerException from the String switch.
    public boolean getBoolValue(String keyName) {
        boolean readValue = false;
        
            switch(keyName) {
                case "BlockNetworkTraffic":
                    readValue = getBlockNetworkTraffic();
                    break;
                // "crsp_wddd" reads the default-audio-decoder disable flag.
                case "crsp_wddd":
                    readValue = getDisableDefaultAudioDecoder();
                    break;
                case "DisableHiddenApiReflect":
                    readValue = getDisableHiddenApiReflect();
                    break;
                case "keeping_task_queue_compact":
                    readValue = getEnableKeepingTaskQueueCompact();
                    break;
                case "enable_webaudio_stats":
                    readValue = getEnableWebAudioStats();
                    break;
                case "DiscardableReleaseFreeAfterTimeSwitch":
                    readValue = getDiscardableReleaseFreeAfterTimeSwitch();
                    break;
                case "DiscardableReleaseForAllocFailedSwitch":
                    readValue = getDiscardableReleaseForAllocFailedSwitch();
                    break;
                // The key is spelled "disconnet_java_objects_when_swap"; callers must use that
                // exact spelling, and setDisconnectJavaObjectsWhenSwap reports to observers under
                // it too.
                case "disconnet_java_objects_when_swap":
                    readValue = getDisconnectJavaObjectsWhenSwap();
                    break;
                case "DistinguishJSError":
                    readValue = getDistinguishJSError();
                    break;
                case "enable_allresponse_callback":
                    readValue = getEnableAllResponseCallback();
                    break;
                case "enable_feature_stats":
                    readValue = getEnableFeatureStats();
                    break;
                case "EnableCustomErrPage":
                    readValue = getEnableCustomErrPage();
                    break;
                case "EnableSameSiteCookieDegradation":
                    readValue = getEnableSameSiteCookieDegradation();
                    break;
                case "EnableCookieLog":
                    readValue = getEnableCookieLog();
                    break;
                case "IsRunningInWebViewSdk":
                    readValue = getIsRunningInWebViewSdk();
                    break;
                case "enable_media_player_service":
                    readValue = getEnableMediaPlayerService();
                    break;
                case "UBISiIsInterVersion":
                    readValue = getUBISiIsInterVersion();
                    break;
                case "verbose_backtrace":
                    readValue = getVerboseBacktrace();
                    break;
                // "video_hardward_accelerate" reads getVideoUseStandardMode, the flag that
                // setVideoUseStandardMode reports under this key.
                case "video_hardward_accelerate":
                    readValue = getVideoUseStandardMode();
                    break;
                case "video_ignore_play_when_visible":
                    readValue = getVideoIgnorePlayWhenVisible();
                    break;
                case "wpk_stat_pv":
                    readValue = getWPKStatPV();
                    break;
                case "enable_img_error_info":
                    readValue = getEnableImgErrorInfo();
                    break;
                // "ignore_descent_adjust" reads the font descent flag, default true.
                case "ignore_descent_adjust":
                    readValue = getIgnoreFontDescentAdjust();
                    break;
                case "single_thread_sw_sir":
                    readValue = getSingleThreadServiceWorkerSIR();
                    break;
                case "ext_img_decoder_on":
                    readValue = getExtImgDecoderOn();
                    break;
                case "enable_shell_adblock":
                    readValue = getEnableShellAdblock();
                    break;
                case "remove_image_from_cache":
                    readValue = getRemoveImageFromCache();
                    break;
                case "decode_fail_is_on":
                    readValue = getDecodeFailIsOn();
                    break;
                case "send_decode_fail_webview_event":
                    readValue = getSendDecodeFailWebviewEvent();
                    break;
                case "rendering_optimization":
                    readValue = getRenderingOptimization();
                    break;
                case "gl_error_detail":
                    readValue = getGLErrorDetail();
                    break;
                default:
            }
            // An unknown key leaves readValue false.
            return readValue;
    }

    // Int counterpart: unknown keys return 0, which is also the stored value of the i_, l_c, p_
    // and j_ int settings and of interaction_statistic_switch at start, so 0 is ambiguous; a null
    // key throws NullPointerException.
    public int getIntValue(String keyName) {
        int readValue = 0;
        
            switch(keyName) {
                case "AloneLauncherThread":
                    readValue = getAloneLauncherThread();
                    break;
                case "CachePageNumber":
                    readValue = getCachePageNumber();
                    break;
                // The per-client and per-host limit keys differ from the CDKEY_ getter names.
                case "max_req_per_client":
                    readValue = getCDKEY_MAX_REQ_PER_CLIENT();
                    break;
                case "max_req_per_host":
                    readValue = getCDKEY_MAX_REQ_PER_HOST();
                    break;
                case "DiscardableLimitBytes":
                    readValue = getDiscardableLimitBytes();
                    break;
                case "DiscardableReleaseFreeAfterSecond":
                    readValue = getDiscardableReleaseFreeAfterSecond();
                    break;
                case "DiscardableReleaseFreeUntilByte":
                    readValue = getDiscardableReleaseFreeUntilByte();
                    break;
                case "GPUInfoCache":
                    readValue = getGPUInfoCache();
                    break;
                case "GrDiscardableLimitByte":
                    readValue = getGrDiscardableLimitByte();
                    break;
                case "GrResourceCacheLimitByte":
                    readValue = getGrResourceCacheLimitByte();
                    break;
                // An int setting despite the enable_ prefix; values other than 0 and 1 are
                // returned as stored.
                case "enable_fd_sanitizer":
                    readValue = getEnableFDSanitizer();
                    break;
                // "UserAgentType" reads the network user-agent type, default 1.
                case "UserAgentType":
                    readValue = getNetworkUserAgentType();
                    break;
                case "SDKRIPort":
                    readValue = getSDKRIPort();
                    break;
                case "UCCookieType":
                    readValue = getUCCookieType();
                    break;
                case "wpk_stat_sample_rate":
                    readValue = getWPKStatSampleRate();
                    break;
                case "interaction_statistic_switch":
                    readValue = getInteractionStatisticSwitch();
                    break;
                // Returns -1 until changed.
                case "GpuProcInitTimeout":
                    readValue = getGpuProcInitTimeout();
                    break;
                // From here the keys reuse the int field names without the leading m.
                case "i_id":
                    readValue = geti_id();
                    break;
                case "i_idc":
                    readValue = geti_idc();
                    break;
                case "i_ft":
                    readValue = geti_ft();
                    break;
                case "i_ftc":
                    readValue = geti_ftc();
                    break;
                case "i_rt":
                    readValue = geti_rt();
                    break;
                case "i_rtc":
                    readValue = geti_rtc();
                    break;
                case "i_lws":
                    readValue = geti_lws();
                    break;
                case "i_lwe":
                    readValue = geti_lwe();
                    break;
                case "l_cpls":
                    readValue = getl_cpls();
                    break;
                case "l_cple":
                    readValue = getl_cple();
                    break;
                case "l_cdes":
                    readValue = getl_cdes();
                    break;
                case "l_cdee":
                    readValue = getl_cdee();
                    break;
                case "p_daes":
                    readValue = getp_daes();
                    break;
                case "p_daee":
                    readValue = getp_daee();
                    break;
                case "j_ess":
                    readValue = getj_ess();
                    break;
                case "j_ese":
                    readValue = getj_ese();
                    break;
                case "j_dess":
                    readValue = getj_dess();
                    break;
                case "j_dese":
                    readValue = getj_dese();
                    break;
                case "p_fps":
                    readValue = getp_fps();
                    break;
                case "p_fpe":
                    readValue = getp_fpe();
                    break;
                default:
            }
            // An unknown key leaves readValue at 0.
            return readValue;
    }

    public float getFloatValue(String keyName) {
        float readValue = 0;
        
            switch(keyName) {
                default:
            }
            return readValue;
    }


    // Routes a key to its public string setter and reports whether the key is a string setting. It
    // returns true even when the value equals the stored one and the setter does nothing, so true
    // means the key was recognised, not that anything changed. The value passes through as given,
    // null included; an unknown key changes nothing and returns false.
    public boolean setStringValue(String keyName, String value) {
        boolean isSet = false;
        
            switch(keyName) {
                // Each case calls the one-argument public setter, so a changed value is also
                // pushed to native.
                case "http2_host_list":
                    setCDResourceHttp2HostList(value);
                    isSet = true;
                    break;
                case "CookiesBlacklistForJs":
                    setCookiesBlacklistForJs(value);
                    isSet = true;
                    break;
                case "crwp_disable_sw_scriptcache_list":
                    setDisableSWScriptCacheList(value);
                    isSet = true;
                    break;
                case "crwp_embed_surface_embed_view_enable_list":
                    setEmbedSurfaceEmbedViewEnableList(value);
                    isSet = true;
                    break;
                case "crwp_embed_view_reattach_list":
                    setEmbedViewReattachList(value);
                    isSet = true;
                    break;
                case "crsp_adffso":
                    setFFMpegAudioDecoderSoPaths(value);
                    isSet = true;
                    break;
                case "u4_focus_auto_popup_input_list":
                    setFocusAutoPopupInputWhitelist(value);
                    isSet = true;
                    break;
                case "crjs_hide_ucweb_black_list":
                    setHideUcwebBlackList(value);
                    isSet = true;
                    break;
                case "crwp_hybrid_render_embed_view_enable_list":
                    setHybridRenderEmbedViewEnableList(value);
                    isSet = true;
                    break;
                case "crpb_ihhl":
                    setInjectJSInHeadHostList(value);
                    isSet = true;
                    break;
                case "crpb_ihjs":
                    setInjectInHeadJavaScript(value);
                    isSet = true;
                    break;
                case "crpb_ihjs_url":
                    setInjectInHeadJavaScriptUrl(value);
                    isSet = true;
                    break;
                // Replaces the non-empty default; an equal value is ignored by the setter but
                // isSet is still true.
                case "MapsgrpOutput":
                    setMapsgrpOutput(value);
                    isSet = true;
                    break;
                case "video_play_gesture_whitelist":
                    setMediaEnableAutoPlayList(value);
                    isSet = true;
                    break;
                case "crsp_mpplgs":
                    setMediaPlayerPlugin(value);
                    isSet = true;
                    break;
                case "core_dex_info":
                    setCoreDexInfo(value);
                    isSet = true;
                    break;
                case "MobileDefaultUserAgent":
                    setMobileDefaultUserAgent(value);
                    isSet = true;
                    break;
                case "SDKUUID":
                    setSDKUUID(value);
                    isSet = true;
                    break;
                case "SDKWebviewUA":
                    setSDKWebviewUA(value);
                    isSet = true;
                    break;
                case "sws_white_list":
                    setSWSHostList(value);
                    isSet = true;
                    break;
                // Text such as "0" is stored as a string here; it is not parsed as a boolean.
                case "wpk_u4statline":
                    setU4StateLineSwitch(value);
                    isSet = true;
                    break;
                case "UBISiBuildSeqSec":
                    setUBISiBuildSeqSec(value);
                    isSet = true;
                    break;
                case "UBISiPrd":
                    setUBISiPrd(value);
                    isSet = true;
                    break;
                case "UBISiSubVersion":
                    setUBISiSubVersion(value);
                    isSet = true;
                    break;
                case "UBISiVersion":
                    setUBISiVersion(value);
                    isSet = true;
                    break;
                case "crpb_uadbjs":
                    setUserAdblockJS(value);
                    isSet = true;
                    break;
                case "u4xr_video_st_list":
                    setVideoUseStandardModeList(value);
                    isSet = true;
                    break;
                case "twd_dump_rate":
                    setThreadWatchdogDumpRate(value);
                    isSet = true;
                    break;
                case "transparent_embed_view_type_list":
                    setTransparentEmbedViewTypeList(value);
                    isSet = true;
                    break;
                // Short-named keys from here match the field names minus the m prefix.
                case "STK":
                    setSTK(value);
                    isSet = true;
                    break;
                case "s_as":
                    sets_as(value);
                    isSet = true;
                    break;
                case "s_ss":
                    sets_ss(value);
                    isSet = true;
                    break;
                case "s_fwi":
                    sets_fwi(value);
                    isSet = true;
                    break;
                case "s_fwo":
                    sets_fwo(value);
                    isSet = true;
                    break;
                case "l_lfw":
                    setl_lfw(value);
                    isSet = true;
                    break;
                case "l_lst":
                    setl_lst(value);
                    isSet = true;
                    break;
                case "l_wlu":
                    setl_wlu(value);
                    isSet = true;
                    break;
                case "l_nib":
                    setl_nib(value);
                    isSet = true;
                    break;
                case "l_sor":
                    setl_sor(value);
                    isSet = true;
                    break;
                case "l_sob":
                    setl_sob(value);
                    isSet = true;
                    break;
                case "l_soe":
                    setl_soe(value);
                    isSet = true;
                    break;
                case "l_pcb":
                    setl_pcb(value);
                    isSet = true;
                    break;
                case "l_alu":
                    setl_alu(value);
                    isSet = true;
                    break;
                case "l_sipc":
                    setl_sipc(value);
                    isSet = true;
                    break;
                case "l_ripc":
                    setl_ripc(value);
                    isSet = true;
                    break;
                case "l_ncb":
                    setl_ncb(value);
                    isSet = true;
                    break;
                case "l_nce":
                    setl_nce(value);
                    isSet = true;
                    break;
                case "l_rqc":
                    setl_rqc(value);
                    isSet = true;
                    break;
                case "n_rqn":
                    setn_rqn(value);
                    isSet = true;
                    break;
                case "n_sib":
                    setn_sib(value);
                    isSet = true;
                    break;
                case "n_sie":
                    setn_sie(value);
                    isSet = true;
                    break;
                case "n_jtp":
                    setn_jtp(value);
                    isSet = true;
                    break;
                case "n_jst":
                    setn_jst(value);
                    isSet = true;
                    break;
                case "n_dnss":
                    setn_dnss(value);
                    isSet = true;
                    break;
                case "n_dnse":
                    setn_dnse(value);
                    isSet = true;
                    break;
                case "n_cts":
                    setn_cts(value);
                    isSet = true;
                    break;
                case "n_cte":
                    setn_cte(value);
                    isSet = true;
                    break;
                case "n_sds":
                    setn_sds(value);
                    isSet = true;
                    break;
                case "n_rvs":
                    setn_rvs(value);
                    isSet = true;
                    break;
                case "n_rve":
                    setn_rve(value);
                    isSet = true;
                    break;
                case "n_ioorr":
                    setn_ioorr(value);
                    isSet = true;
                    break;
                case "n_uiorr":
                    setn_uiorr(value);
                    isSet = true;
                    break;
                case "l_t0jt":
                    setl_t0jt(value);
                    isSet = true;
                    break;
                case "j_uces":
                    setj_uces(value);
                    isSet = true;
                    break;
                case "j_ucee":
                    setj_ucee(value);
                    isSet = true;
                    break;
                case "j_gmss":
                    setj_gmss(value);
                    isSet = true;
                    break;
                case "j_gmse":
                    setj_gmse(value);
                    isSet = true;
                    break;
                case "s_pt":
                    sets_pt(value);
                    isSet = true;
                    break;
                case "screenshot_bid_white_list":
                    setWpkScreenshot(value);
                    isSet = true;
                    break;
                // Unknown keys fall through with isSet still false.
                default:
            }

            return isSet;
    }
    
    // Routes a key to its boolean setter; true means the key is a boolean setting, whether or not
    // the value differed from the stored one. A null key throws NullPointerException from the
    // switch.
    public boolean setBoolValue(String keyName, boolean value) {
        boolean isSet = false;
        
            switch(keyName) {
                // The public setter path, so a changed value reaches native and observers.
                case "BlockNetworkTraffic":
                    setBlockNetworkTraffic(value);
                    isSet = true;
                    break;
                case "crsp_wddd":
                    setDisableDefaultAudioDecoder(value);
                    isSet = true;
                    break;
                case "DisableHiddenApiReflect":
                    setDisableHiddenApiReflect(value);
                    isSet = true;
                    break;
                case "keeping_task_queue_compact":
                    setEnableKeepingTaskQueueCompact(value);
                    isSet = true;
                    break;
                case "enable_webaudio_stats":
                    setEnableWebAudioStats(value);
                    isSet = true;
                    break;
                case "DiscardableReleaseFreeAfterTimeSwitch":
                    setDiscardableReleaseFreeAfterTimeSwitch(value);
                    isSet = true;
                    break;
                case "DiscardableReleaseForAllocFailedSwitch":
                    setDiscardableReleaseForAllocFailedSwitch(value);
                    isSet = true;
                    break;
                // Same "disconnet" spelling as in getBoolValue; a differently spelled key falls to
                // default and returns false.
                case "disconnet_java_objects_when_swap":
                    setDisconnectJavaObjectsWhenSwap(value);
                    isSet = true;
                    break;
                case "DistinguishJSError":
                    setDistinguishJSError(value);
                    isSet = true;
                    break;
                case "enable_allresponse_callback":
                    setEnableAllResponseCallback(value);
                    isSet = true;
                    break;
                case "enable_feature_stats":
                    setEnableFeatureStats(value);
                    isSet = true;
                    break;
                case "EnableCustomErrPage":
                    setEnableCustomErrPage(value);
                    isSet = true;
                    break;
                case "EnableSameSiteCookieDegradation":
                    setEnableSameSiteCookieDegradation(value);
                    isSet = true;
                    break;
                case "EnableCookieLog":
                    setEnableCookieLog(value);
                    isSet = true;
                    break;
                case "IsRunningInWebViewSdk":
                    setIsRunningInWebViewSdk(value);
                    isSet = true;
                    break;
                case "enable_media_player_service":
                    setEnableMediaPlayerService(value);
                    isSet = true;
                    break;
                case "UBISiIsInterVersion":
                    setUBISiIsInterVersion(value);
                    isSet = true;
                    break;
                case "verbose_backtrace":
                    setVerboseBacktrace(value);
                    isSet = true;
                    break;
                // This key updates the video standard-mode flag.
                case "video_hardward_accelerate":
                    setVideoUseStandardMode(value);
                    isSet = true;
                    break;
                case "video_ignore_play_when_visible":
                    setVideoIgnorePlayWhenVisible(value);
                    isSet = true;
                    break;
                case "wpk_stat_pv":
                    setWPKStatPV(value);
                    isSet = true;
                    break;
                case "enable_img_error_info":
                    setEnableImgErrorInfo(value);
                    isSet = true;
                    break;
                case "ignore_descent_adjust":
                    setIgnoreFontDescentAdjust(value);
                    isSet = true;
                    break;
                case "single_thread_sw_sir":
                    setSingleThreadServiceWorkerSIR(value);
                    isSet = true;
                    break;
                case "ext_img_decoder_on":
                    setExtImgDecoderOn(value);
                    isSet = true;
                    break;
                case "enable_shell_adblock":
                    setEnableShellAdblock(value);
                    isSet = true;
                    break;
                case "remove_image_from_cache":
                    setRemoveImageFromCache(value);
                    isSet = true;
                    break;
                case "decode_fail_is_on":
                    setDecodeFailIsOn(value);
                    isSet = true;
                    break;
                case "send_decode_fail_webview_event":
                    setSendDecodeFailWebviewEvent(value);
                    isSet = true;
                    break;
                case "rendering_optimization":
                    setRenderingOptimization(value);
                    isSet = true;
                    break;
                case "gl_error_detail":
                    setGLErrorDetail(value);
                    isSet = true;
                    break;
                // Unknown keys fall through with isSet still false.
                default:
            }

            return isSet;
    }

    // Routes a key to its int setter; true means the key is an int setting, even when the stored
    // value was already equal. No range check is made; negative values are passed on as given.
    public boolean setIntValue(String keyName, int value) {
        boolean isSet = false;
        
            switch(keyName) {
                case "AloneLauncherThread":
                    setAloneLauncherThread(value);
                    isSet = true;
                    break;
                case "CachePageNumber":
                    setCachePageNumber(value);
                    isSet = true;
                    break;
                case "max_req_per_client":
                    setCDKEY_MAX_REQ_PER_CLIENT(value);
                    isSet = true;
                    break;
                case "max_req_per_host":
                    setCDKEY_MAX_REQ_PER_HOST(value);
                    isSet = true;
                    break;
                case "DiscardableLimitBytes":
                    setDiscardableLimitBytes(value);
                    isSet = true;
                    break;
                case "DiscardableReleaseFreeAfterSecond":
                    setDiscardableReleaseFreeAfterSecond(value);
                    isSet = true;
                    break;
                case "DiscardableReleaseFreeUntilByte":
                    setDiscardableReleaseFreeUntilByte(value);
                    isSet = true;
                    break;
                case "GPUInfoCache":
                    setGPUInfoCache(value);
                    isSet = true;
                    break;
                case "GrDiscardableLimitByte":
                    setGrDiscardableLimitByte(value);
                    isSet = true;
                    break;
                case "GrResourceCacheLimitByte":
                    setGrResourceCacheLimitByte(value);
                    isSet = true;
                    break;
                // The FD sanitizer setting is taken as an int here, not through setBoolValue.
                case "enable_fd_sanitizer":
                    setEnableFDSanitizer(value);
                    isSet = true;
                    break;
                // "UserAgentType" updates the network user-agent type.
                case "UserAgentType":
                    setNetworkUserAgentType(value);
                    isSet = true;
                    break;
                case "SDKRIPort":
                    setSDKRIPort(value);
                    isSet = true;
                    break;
                case "UCCookieType":
                    setUCCookieType(value);
                    isSet = true;
                    break;
                case "wpk_stat_sample_rate":
                    setWPKStatSampleRate(value);
                    isSet = true;
                    break;
                case "interaction_statistic_switch":
                    setInteractionStatisticSwitch(value);
                    isSet = true;
                    break;
                case "GpuProcInitTimeout":
                    setGpuProcInitTimeout(value);
                    isSet = true;
                    break;
                // Short-named int keys from here set the counters that start at 0.
                case "i_id":
                    seti_id(value);
                    isSet = true;
                    break;
                case "i_idc":
                    seti_idc(value);
                    isSet = true;
                    break;
                case "i_ft":
                    seti_ft(value);
                    isSet = true;
                    break;
                case "i_ftc":
                    seti_ftc(value);
                    isSet = true;
                    break;
                case "i_rt":
                    seti_rt(value);
                    isSet = true;
                    break;
                case "i_rtc":
                    seti_rtc(value);
                    isSet = true;
                    break;
                case "i_lws":
                    seti_lws(value);
                    isSet = true;
                    break;
                case "i_lwe":
                    seti_lwe(value);
                    isSet = true;
                    break;
                case "l_cpls":
                    setl_cpls(value);
                    isSet = true;
                    break;
                case "l_cple":
                    setl_cple(value);
                    isSet = true;
                    break;
                case "l_cdes":
                    setl_cdes(value);
                    isSet = true;
                    break;
                case "l_cdee":
                    setl_cdee(value);
                    isSet = true;
                    break;
                case "p_daes":
                    setp_daes(value);
                    isSet = true;
                    break;
                case "p_daee":
                    setp_daee(value);
                    isSet = true;
                    break;
                case "j_ess":
                    setj_ess(value);
                    isSet = true;
                    break;
                case "j_ese":
                    setj_ese(value);
                    isSet = true;
                    break;
                case "j_dess":
                    setj_dess(value);
                    isSet = true;
                    break;
                case "j_dese":
                    setj_dese(value);
                    isSet = true;
                    break;
                case "p_fps":
                    setp_fps(value);
                    isSet = true;
                    break;
                case "p_fpe":
                    setp_fpe(value);
                    isSet = true;
                    break;
                default:
            }

            return isSet;
    }

    public boolean setFloatValue(String keyName, float value) {
        boolean isSet = false;
        
            switch(keyName) {
                default:
            }
            return isSet;
    }

    // Applies a String value by trying the string, boolean and integer routes in that order,
    // stopping at the first that recognises the key. Example: ("CachePageNumber", "20") is not a
    // string key and not a boolean key, parses to 20 and is applied by setIntValue, returning
    // true. ("BlockNetworkTraffic", "yes") is a boolean key, so false is applied and true
    // returned. A non-String value, null included, returns false without touching anything.
    public boolean updateBussinessInfo(String keyName, Object value)
    {
        // Only String values are handled; an Integer or Boolean object is not unboxed and ends at
        // the final return false.
        if (value instanceof String)
        {
            String stringValue = (String)value;
        
            // String keys take the raw text first, so a string setting is never parsed:
            // ("wpk_u4statline", "0") stores the text "0".
            if (setStringValue(keyName, stringValue)) return true;
            
            // Only "1" or a case-insensitive "true" becomes true; any other text becomes false.
            // For a key that is not boolean, setBoolValue returns false and stores nothing, so the
            // integer step still runs.
            if (setBoolValue(keyName, (stringValue.equals("1") || stringValue.equalsIgnoreCase("true")))) return true;
            
            // Non-numeric text for an int key ends here: the NumberFormatException is swallowed
            // and the int stays unchanged. Integer.parseInt also rejects text with spaces such as
            // " 20" and values past the int range such as "3000000000".
            try {
                int intValue = Integer.parseInt(stringValue);
                if (setIntValue(keyName, intValue)) return true;
            } catch (NumberFormatException objEx) {}
            
            try {
                float floatValue = Float.parseFloat(stringValue);
                if (setFloatValue(keyName, floatValue)) return true;
            } catch (NumberFormatException objEx) {}
            
            // Reached when no typed setter recognised the key or the text could not be parsed for
            // it.
            return false;
        }
        
        return false;
    }

    // Public setters store the value and always forward it to native.
    public void setAloneLauncherThread(int value) {
        // Passes true, so the two-argument overload pushes a changed value to native; a value
        // equal to the stored one produces no native call and no notification.
        setAloneLauncherThread(value, true);
    }

    public void setBlockNetworkTraffic(boolean value) {
        setBlockNetworkTraffic(value, true);
    }

    // Observers see this change under key "max_req_per_client", not the method name.
    public void setCDKEY_MAX_REQ_PER_CLIENT(int value) {
        setCDKEY_MAX_REQ_PER_CLIENT(value, true);
    }

    // Observers see this change under key "max_req_per_host".
    public void setCDKEY_MAX_REQ_PER_HOST(int value) {
        setCDKEY_MAX_REQ_PER_HOST(value, true);
    }

    // Observers see this change under key "http2_host_list".
    public void setCDResourceHttp2HostList(String value) {
        setCDResourceHttp2HostList(value, true);
    }

    public void setCachePageNumber(int value) {
        setCachePageNumber(value, true);
    }

    public void setCookiesBlacklistForJs(String value) {
        setCookiesBlacklistForJs(value, true);
    }

    public void setCoreDexInfo(String value) {
        setCoreDexInfo(value, true);
    }

    public void setDecodeFailIsOn(boolean value) {
        setDecodeFailIsOn(value, true);
    }

    // Observers see this change under key "crsp_wddd".
    public void setDisableDefaultAudioDecoder(boolean value) {
        setDisableDefaultAudioDecoder(value, true);
    }

    public void setDisableHiddenApiReflect(boolean value) {
        setDisableHiddenApiReflect(value, true);
    }

    // Observers see this change under key "crwp_disable_sw_scriptcache_list".
    public void setDisableSWScriptCacheList(String value) {
        setDisableSWScriptCacheList(value, true);
    }

    public void setDiscardableLimitBytes(int value) {
        setDiscardableLimitBytes(value, true);
    }

    public void setDiscardableReleaseForAllocFailedSwitch(boolean value) {
        setDiscardableReleaseForAllocFailedSwitch(value, true);
    }

    public void setDiscardableReleaseFreeAfterSecond(int value) {
        setDiscardableReleaseFreeAfterSecond(value, true);
    }

    public void setDiscardableReleaseFreeAfterTimeSwitch(boolean value) {
        setDiscardableReleaseFreeAfterTimeSwitch(value, true);
    }

    public void setDiscardableReleaseFreeUntilByte(int value) {
        setDiscardableReleaseFreeUntilByte(value, true);
    }

    // Observers see this change under the key spelled "disconnet_java_objects_when_swap".
    public void setDisconnectJavaObjectsWhenSwap(boolean value) {
        setDisconnectJavaObjectsWhenSwap(value, true);
    }

    public void setDistinguishJSError(boolean value) {
        setDistinguishJSError(value, true);
    }

    // Observers see this change under key "crwp_embed_surface_embed_view_enable_list".
    public void setEmbedSurfaceEmbedViewEnableList(String value) {
        setEmbedSurfaceEmbedViewEnableList(value, true);
    }

    // Observers see this change under key "crwp_embed_view_reattach_list".
    public void setEmbedViewReattachList(String value) {
        setEmbedViewReattachList(value, true);
    }

    public void setEnableAllResponseCallback(boolean value) {
        setEnableAllResponseCallback(value, true);
    }

    public void setEnableCookieLog(boolean value) {
        setEnableCookieLog(value, true);
    }

    public void setEnableCustomErrPage(boolean value) {
        setEnableCustomErrPage(value, true);
    }

    // Takes an int; 0 is the default, and any other int is stored and pushed as given.
    public void setEnableFDSanitizer(int value) {
        setEnableFDSanitizer(value, true);
    }

    public void setEnableFeatureStats(boolean value) {
        setEnableFeatureStats(value, true);
    }

    public void setEnableImgErrorInfo(boolean value) {
        setEnableImgErrorInfo(value, true);
    }

    public void setEnableKeepingTaskQueueCompact(boolean value) {
        setEnableKeepingTaskQueueCompact(value, true);
    }

    public void setEnableMediaPlayerService(boolean value) {
        setEnableMediaPlayerService(value, true);
    }

    public void setEnableSameSiteCookieDegradation(boolean value) {
        setEnableSameSiteCookieDegradation(value, true);
    }

    public void setEnableShellAdblock(boolean value) {
        setEnableShellAdblock(value, true);
    }

    public void setEnableWebAudioStats(boolean value) {
        setEnableWebAudioStats(value, true);
    }

    public void setExtImgDecoderOn(boolean value) {
        setExtImgDecoderOn(value, true);
    }

    // Observers see this change under key "crsp_adffso".
    public void setFFMpegAudioDecoderSoPaths(String value) {
        setFFMpegAudioDecoderSoPaths(value, true);
    }

    // Observers see this change under key "u4_focus_auto_popup_input_list".
    public void setFocusAutoPopupInputWhitelist(String value) {
        setFocusAutoPopupInputWhitelist(value, true);
    }

    public void setGLErrorDetail(boolean value) {
        setGLErrorDetail(value, true);
    }

    public void setGPUInfoCache(int value) {
        setGPUInfoCache(value, true);
    }

    public void setGpuProcInitTimeout(int value) {
        setGpuProcInitTimeout(value, true);
    }

    public void setGrDiscardableLimitByte(int value) {
        setGrDiscardableLimitByte(value, true);
    }

    public void setGrResourceCacheLimitByte(int value) {
        setGrResourceCacheLimitByte(value, true);
    }

    // Observers see this change under key "crjs_hide_ucweb_black_list".
    public void setHideUcwebBlackList(String value) {
        setHideUcwebBlackList(value, true);
    }

    // Observers see this change under key "crwp_hybrid_render_embed_view_enable_list".
    public void setHybridRenderEmbedViewEnableList(String value) {
        setHybridRenderEmbedViewEnableList(value, true);
    }

    public void setIgnoreFontDescentAdjust(boolean value) {
        setIgnoreFontDescentAdjust(value, true);
    }

    // Observers see this change under key "crpb_ihjs".
    public void setInjectInHeadJavaScript(String value) {
        setInjectInHeadJavaScript(value, true);
    }

    // Observers see this change under key "crpb_ihjs_url".
    public void setInjectInHeadJavaScriptUrl(String value) {
        setInjectInHeadJavaScriptUrl(value, true);
    }

    // Observers see this change under key "crpb_ihhl".
    public void setInjectJSInHeadHostList(String value) {
        setInjectJSInHeadHostList(value, true);
    }

    public void setInteractionStatisticSwitch(int value) {
        setInteractionStatisticSwitch(value, true);
    }

    public void setIsRunningInWebViewSdk(boolean value) {
        setIsRunningInWebViewSdk(value, true);
    }

    public void setMapsgrpOutput(String value) {
        setMapsgrpOutput(value, true);
    }

    // Observers see this change under key "video_play_gesture_whitelist".
    public void setMediaEnableAutoPlayList(String value) {
        setMediaEnableAutoPlayList(value, true);
    }

    // Observers see this change under key "crsp_mpplgs".
    public void setMediaPlayerPlugin(String value) {
        setMediaPlayerPlugin(value, true);
    }

    public void setMobileDefaultUserAgent(String value) {
        setMobileDefaultUserAgent(value, true);
    }

    // Observers see this change under key "UserAgentType".
    public void setNetworkUserAgentType(int value) {
        setNetworkUserAgentType(value, true);
    }

    public void setRemoveImageFromCache(boolean value) {
        setRemoveImageFromCache(value, true);
    }

    public void setRenderingOptimization(boolean value) {
        setRenderingOptimization(value, true);
    }

    public void setSDKRIPort(int value) {
        setSDKRIPort(value, true);
    }

    public void setSDKUUID(String value) {
        setSDKUUID(value, true);
    }

    public void setSDKWebviewUA(String value) {
        setSDKWebviewUA(value, true);
    }

    public void setSTK(String value) {
        setSTK(value, true);
    }

    // Observers see this change under key "sws_white_list".
    public void setSWSHostList(String value) {
        setSWSHostList(value, true);
    }

    public void setSendDecodeFailWebviewEvent(boolean value) {
        setSendDecodeFailWebviewEvent(value, true);
    }

    public void setSingleThreadServiceWorkerSIR(boolean value) {
        setSingleThreadServiceWorkerSIR(value, true);
    }

    // Observers see this change under key "twd_dump_rate".
    public void setThreadWatchdogDumpRate(String value) {
        setThreadWatchdogDumpRate(value, true);
    }

    public void setTransparentEmbedViewTypeList(String value) {
        setTransparentEmbedViewTypeList(value, true);
    }

    // Observers see this change under key "wpk_u4statline"; the default is "1".
    public void setU4StateLineSwitch(String value) {
        setU4StateLineSwitch(value, true);
    }

    public void setUBISiBuildSeqSec(String value) {
        setUBISiBuildSeqSec(value, true);
    }

    public void setUBISiIsInterVersion(boolean value) {
        setUBISiIsInterVersion(value, true);
    }

    public void setUBISiPrd(String value) {
        setUBISiPrd(value, true);
    }

    public void setUBISiSubVersion(String value) {
        setUBISiSubVersion(value, true);
    }

    public void setUBISiVersion(String value) {
        setUBISiVersion(value, true);
    }

    public void setUCCookieType(int value) {
        setUCCookieType(value, true);
    }

    // Observers see this change under key "crpb_uadbjs".
    public void setUserAdblockJS(String value) {
        setUserAdblockJS(value, true);
    }

    public void setVerboseBacktrace(boolean value) {
        setVerboseBacktrace(value, true);
    }

    public void setVideoIgnorePlayWhenVisible(boolean value) {
        setVideoIgnorePlayWhenVisible(value, true);
    }

    // Observers see this change under key "video_hardward_accelerate".
    public void setVideoUseStandardMode(boolean value) {
        setVideoUseStandardMode(value, true);
    }

    // Observers see this change under key "u4xr_video_st_list".
    public void setVideoUseStandardModeList(String value) {
        setVideoUseStandardModeList(value, true);
    }

    public void setWPKStatPV(boolean value) {
        setWPKStatPV(value, true);
    }

    public void setWPKStatSampleRate(int value) {
        setWPKStatSampleRate(value, true);
    }

    // Observers see this change under key "screenshot_bid_white_list".
    public void setWpkScreenshot(String value) {
        setWpkScreenshot(value, true);
    }

    // The short-named public setters from here pass true like the others; their observer keys are
    // the method names without the set prefix, e.g. "i_ft".
    public void seti_ft(int value) {
        seti_ft(value, true);
    }

    public void seti_ftc(int value) {
        seti_ftc(value, true);
    }

    public void seti_id(int value) {
        seti_id(value, true);
    }

    public void seti_idc(int value) {
        seti_idc(value, true);
    }

    public void seti_lwe(int value) {
        seti_lwe(value, true);
    }

    public void seti_lws(int value) {
        seti_lws(value, true);
    }

    public void seti_rt(int value) {
        seti_rt(value, true);
    }

    public void seti_rtc(int value) {
        seti_rtc(value, true);
    }

    public void setj_dese(int value) {
        setj_dese(value, true);
    }

    public void setj_dess(int value) {
        setj_dess(value, true);
    }

    public void setj_ese(int value) {
        setj_ese(value, true);
    }

    public void setj_ess(int value) {
        setj_ess(value, true);
    }

    public void setj_gmse(String value) {
        setj_gmse(value, true);
    }

    public void setj_gmss(String value) {
        setj_gmss(value, true);
    }

    public void setj_ucee(String value) {
        setj_ucee(value, true);
    }

    public void setj_uces(String value) {
        setj_uces(value, true);
    }

    public void setl_alu(String value) {
        setl_alu(value, true);
    }

    public void setl_cdee(int value) {
        setl_cdee(value, true);
    }

    public void setl_cdes(int value) {
        setl_cdes(value, true);
    }

    public void setl_cple(int value) {
        setl_cple(value, true);
    }

    public void setl_cpls(int value) {
        setl_cpls(value, true);
    }

    public void setl_lfw(String value) {
        setl_lfw(value, true);
    }

    public void setl_lst(String value) {
        setl_lst(value, true);
    }

    public void setl_ncb(String value) {
        setl_ncb(value, true);
    }

    public void setl_nce(String value) {
        setl_nce(value, true);
    }

    public void setl_nib(String value) {
        setl_nib(value, true);
    }

    public void setl_pcb(String value) {
        setl_pcb(value, true);
    }

    public void setl_ripc(String value) {
        setl_ripc(value, true);
    }

    public void setl_rqc(String value) {
        setl_rqc(value, true);
    }

    public void setl_sipc(String value) {
        setl_sipc(value, true);
    }

    public void setl_sob(String value) {
        setl_sob(value, true);
    }

    public void setl_soe(String value) {
        setl_soe(value, true);
    }

    public void setl_sor(String value) {
        setl_sor(value, true);
    }

    public void setl_t0jt(String value) {
        setl_t0jt(value, true);
    }

    public void setl_wlu(String value) {
        setl_wlu(value, true);
    }

    public void setn_cte(String value) {
        setn_cte(value, true);
    }

    public void setn_cts(String value) {
        setn_cts(value, true);
    }

    public void setn_dnse(String value) {
        setn_dnse(value, true);
    }

    public void setn_dnss(String value) {
        setn_dnss(value, true);
    }

    public void setn_ioorr(String value) {
        setn_ioorr(value, true);
    }

    public void setn_jst(String value) {
        setn_jst(value, true);
    }

    public void setn_jtp(String value) {
        setn_jtp(value, true);
    }

    public void setn_rqn(String value) {
        setn_rqn(value, true);
    }

    public void setn_rve(String value) {
        setn_rve(value, true);
    }

    public void setn_rvs(String value) {
        setn_rvs(value, true);
    }

    public void setn_sds(String value) {
        setn_sds(value, true);
    }

    public void setn_sib(String value) {
        setn_sib(value, true);
    }

    public void setn_sie(String value) {
        setn_sie(value, true);
    }

    public void setn_uiorr(String value) {
        setn_uiorr(value, true);
    }

    public void setp_daee(int value) {
        setp_daee(value, true);
    }

    public void setp_daes(int value) {
        setp_daes(value, true);
    }

    public void setp_fpe(int value) {
        setp_fpe(value, true);
    }

    public void setp_fps(int value) {
        setp_fps(value, true);
    }

    public void sets_as(String value) {
        sets_as(value, true);
    }

    public void sets_fwi(String value) {
        sets_fwi(value, true);
    }

    public void sets_fwo(String value) {
        sets_fwo(value, true);
    }

    public void sets_pt(String value) {
        sets_pt(value, true);
    }

    public void sets_ss(String value) {
        sets_ss(value, true);
    }

    // Asks native whether embed_view_type is covered by its reattach list; the Java field
    // mEmbedViewReattachList is not read here, so setting it only affects this answer through
    // whatever the native side holds.
    public boolean accessibleInEmbedViewReattachList(String embed_view_type) {
        return nativeAccessibleInEmbedViewReattachList(embed_view_type);
    }
    // Native lookup for the surface embed-view list; no Java-side comparison is made.
    public boolean accessibleInEmbedSurfaceEmbedViewEnableList(String embed_view_type) {
        return nativeAccessibleInEmbedSurfaceEmbedViewEnableList(embed_view_type);
    }
    // Native lookup against the media auto-play list keyed by key.
    public boolean accessibleInMediaEnableAutoPlayList(String key) {
        return nativeAccessibleInMediaEnableAutoPlayList(key);
    }
    public boolean accessibleInVideoUseStandardModeList(String key) {
        return nativeAccessibleInVideoUseStandardModeList(key);
    }
    // Native lookup for the HTTP/2 host list; the Java string is not parsed here.
    public boolean accessibleInCDResourceHttp2HostList(String key) {
        return nativeAccessibleInCDResourceHttp2HostList(key);
    }
    public boolean accessibleInDisableSWScriptCacheList(String key) {
        return nativeAccessibleInDisableSWScriptCacheList(key);
    }
    // The argument is named soPaths; whether it matches is decided entirely in native code.
    public boolean accessibleInFFMpegAudioDecoderSoPaths(String soPaths) {
        return nativeAccessibleInFFMpegAudioDecoderSoPaths(soPaths);
    }
    // The Java copy of MapsgrpOutput is not read; native decides the result for weburl.
    public boolean accessibleInMapsgrpOutput(String weburl) {
        return nativeAccessibleInMapsgrpOutput(weburl);
    }
    public boolean accessibleInCookiesBlacklistForJs(String weburl) {
        return nativeAccessibleInCookiesBlacklistForJs(weburl);
    }
    // Takes a url and returns the native answer; getMobileDefaultUserAgent is not consulted.
    public boolean accessibleInMobileDefaultUserAgent(String url) {
        return nativeAccessibleInMobileDefaultUserAgent(url);
    }
    public boolean accessibleInInjectJSInHeadHostList(String weburl) {
        return nativeAccessibleInInjectJSInHeadHostList(weburl);
    }
    public boolean accessibleInInjectInHeadJavaScript(String key) {
        return nativeAccessibleInInjectInHeadJavaScript(key);
    }
    // A single-valued setting still goes through the same native lookup; nothing here compares key
    // with getSDKUUID().
    public boolean accessibleInSDKUUID(String key) {
        return nativeAccessibleInSDKUUID(key);
    }
    public boolean accessibleInSDKWebviewUA(String key) {
        return nativeAccessibleInSDKWebviewUA(key);
    }
    public boolean accessibleInCoreDexInfo(String key) {
        return nativeAccessibleInCoreDexInfo(key);
    }
    public boolean accessibleInUBISiVersion(String key) {
        return nativeAccessibleInUBISiVersion(key);
    }
    public boolean accessibleInUBISiSubVersion(String key) {
        return nativeAccessibleInUBISiSubVersion(key);
    }
    public boolean accessibleInUBISiPrd(String key) {
        return nativeAccessibleInUBISiPrd(key);
    }
    // The argument is named plugins; native code does the matching.
    public boolean accessibleInMediaPlayerPlugin(String plugins) {
        return nativeAccessibleInMediaPlayerPlugin(plugins);
    }
    public boolean accessibleInFocusAutoPopupInputWhitelist(String weburl) {
        return nativeAccessibleInFocusAutoPopupInputWhitelist(weburl);
    }
    public boolean accessibleInInjectInHeadJavaScriptUrl(String key) {
        return nativeAccessibleInInjectInHeadJavaScriptUrl(key);
    }
    public boolean accessibleInHideUcwebBlackList(String weburl) {
        return nativeAccessibleInHideUcwebBlackList(weburl);
    }
    public boolean accessibleInSWSHostList(String weburl) {
        return nativeAccessibleInSWSHostList(weburl);
    }
    public boolean accessibleInThreadWatchdogDumpRate(String key) {
        return nativeAccessibleInThreadWatchdogDumpRate(key);
    }
    // The default "1" in the Java field plays no part here; the native side answers.
    public boolean accessibleInU4StateLineSwitch(String key) {
        return nativeAccessibleInU4StateLineSwitch(key);
    }
    public boolean accessibleInUserAdblockJS(String weburl) {
        return nativeAccessibleInUserAdblockJS(weburl);
    }
    public boolean accessibleInHybridRenderEmbedViewEnableList(String embed_view_type) {
        return nativeAccessibleInHybridRenderEmbedViewEnableList(embed_view_type);
    }
    public boolean accessibleInUBISiBuildSeqSec(String key) {
        return nativeAccessibleInUBISiBuildSeqSec(key);
    }
    public boolean accessibleInTransparentEmbedViewTypeList(String embed_view_type) {
        return nativeAccessibleInTransparentEmbedViewTypeList(embed_view_type);
    }
    public boolean accessibleInSTK(String key) {
        return nativeAccessibleInSTK(key);
    }
    // The short-named checks from here each pass their string straight to the matching native
    // method and return its result unchanged.
    public boolean accessibleIns_as(String weburl) {
        return nativeAccessibleIns_as(weburl);
    }
    public boolean accessibleIns_ss(String weburl) {
        return nativeAccessibleIns_ss(weburl);
    }
    public boolean accessibleIns_fwi(String weburl) {
        return nativeAccessibleIns_fwi(weburl);
    }
    public boolean accessibleIns_fwo(String weburl) {
        return nativeAccessibleIns_fwo(weburl);
    }
    public boolean accessibleInl_lfw(String weburl) {
        return nativeAccessibleInl_lfw(weburl);
    }
    public boolean accessibleInl_lst(String weburl) {
        return nativeAccessibleInl_lst(weburl);
    }
    public boolean accessibleInl_wlu(String weburl) {
        return nativeAccessibleInl_wlu(weburl);
    }
    public boolean accessibleInl_nib(String weburl) {
        return nativeAccessibleInl_nib(weburl);
    }
    public boolean accessibleInl_sor(String weburl) {
        return nativeAccessibleInl_sor(weburl);
    }
    public boolean accessibleInl_sob(String weburl) {
        return nativeAccessibleInl_sob(weburl);
    }
    public boolean accessibleInl_soe(String weburl) {
        return nativeAccessibleInl_soe(weburl);
    }
    public boolean accessibleInl_pcb(String weburl) {
        return nativeAccessibleInl_pcb(weburl);
    }
    public boolean accessibleInl_alu(String weburl) {
        return nativeAccessibleInl_alu(weburl);
    }
    public boolean accessibleInl_sipc(String weburl) {
        return nativeAccessibleInl_sipc(weburl);
    }
    public boolean accessibleInl_ripc(String weburl) {
        return nativeAccessibleInl_ripc(weburl);
    }
    public boolean accessibleInl_ncb(String weburl) {
        return nativeAccessibleInl_ncb(weburl);
    }
    public boolean accessibleInl_nce(String weburl) {
        return nativeAccessibleInl_nce(weburl);
    }
    public boolean accessibleInl_rqc(String weburl) {
        return nativeAccessibleInl_rqc(weburl);
    }
    public boolean accessibleInn_rqn(String weburl) {
        return nativeAccessibleInn_rqn(weburl);
    }
    public boolean accessibleInn_sib(String weburl) {
        return nativeAccessibleInn_sib(weburl);
    }
    public boolean accessibleInn_sie(String weburl) {
        return nativeAccessibleInn_sie(weburl);
    }
    public boolean accessibleInn_jtp(String weburl) {
        return nativeAccessibleInn_jtp(weburl);
    }
    public boolean accessibleInn_jst(String weburl) {
        return nativeAccessibleInn_jst(weburl);
    }
    public boolean accessibleInn_dnss(String weburl) {
        return nativeAccessibleInn_dnss(weburl);
    }
    public boolean accessibleInn_dnse(String weburl) {
        return nativeAccessibleInn_dnse(weburl);
    }
    public boolean accessibleInn_cts(String weburl) {
        return nativeAccessibleInn_cts(weburl);
    }
    public boolean accessibleInn_cte(String weburl) {
        return nativeAccessibleInn_cte(weburl);
    }
    public boolean accessibleInn_sds(String weburl) {
        return nativeAccessibleInn_sds(weburl);
    }
    public boolean accessibleInn_rvs(String weburl) {
        return nativeAccessibleInn_rvs(weburl);
    }
    public boolean accessibleInn_rve(String weburl) {
        return nativeAccessibleInn_rve(weburl);
    }
    public boolean accessibleInn_ioorr(String weburl) {
        return nativeAccessibleInn_ioorr(weburl);
    }
    public boolean accessibleInn_uiorr(String weburl) {
        return nativeAccessibleInn_uiorr(weburl);
    }
    public boolean accessibleInl_t0jt(String weburl) {
        return nativeAccessibleInl_t0jt(weburl);
    }
    // The j_ checks take a val string rather than a URL; the native side answers.
    public boolean accessibleInj_uces(String val) {
        return nativeAccessibleInj_uces(val);
    }
    public boolean accessibleInj_ucee(String val) {
        return nativeAccessibleInj_ucee(val);
    }
    public boolean accessibleInj_gmss(String val) {
        return nativeAccessibleInj_gmss(val);
    }
    public boolean accessibleInj_gmse(String val) {
        return nativeAccessibleInj_gmse(val);
    }
    public boolean accessibleIns_pt(String weburl) {
        return nativeAccessibleIns_pt(weburl);
    }
    // Native lookup for the screenshot list, whose Java default is non-empty.
    public boolean accessibleInWpkScreenshot(String key) {
        return nativeAccessibleInWpkScreenshot(key);
    }


// String getters take the class lock because the fields are neither volatile nor atomic; locking
// gives them the visibility of writes the setters make under the same lock.
public String getSTK()
            {
                synchronized(GlobalSettings.class) {
                    return mSTK;
                }
            }

public String gets_as()
            {
                synchronized(GlobalSettings.class) {
                    return ms_as;
                }
            }

public String gets_ss()
            {
                synchronized(GlobalSettings.class) {
                    return ms_ss;
                }
            }

public String gets_fwi()
            {
                synchronized(GlobalSettings.class) {
                    return ms_fwi;
                }
            }

public String gets_fwo()
            {
                synchronized(GlobalSettings.class) {
                    return ms_fwo;
                }
            }

public String getl_lfw()
            {
                synchronized(GlobalSettings.class) {
                    return ml_lfw;
                }
            }

public String getl_lst()
            {
                synchronized(GlobalSettings.class) {
                    return ml_lst;
                }
            }

public String getl_wlu()
            {
                synchronized(GlobalSettings.class) {
                    return ml_wlu;
                }
            }

public String getl_nib()
            {
                synchronized(GlobalSettings.class) {
                    return ml_nib;
                }
            }

public String getl_sor()
            {
                synchronized(GlobalSettings.class) {
                    return ml_sor;
                }
            }

public String getl_sob()
            {
                synchronized(GlobalSettings.class) {
                    return ml_sob;
                }
            }

public String getl_soe()
            {
                synchronized(GlobalSettings.class) {
                    return ml_soe;
                }
            }

public String getl_pcb()
            {
                synchronized(GlobalSettings.class) {
                    return ml_pcb;
                }
            }

public String getl_alu()
            {
                synchronized(GlobalSettings.class) {
                    return ml_alu;
                }
            }

public String getl_sipc()
            {
                synchronized(GlobalSettings.class) {
                    return ml_sipc;
                }
            }

public String getl_ripc()
            {
                synchronized(GlobalSettings.class) {
                    return ml_ripc;
                }
            }

public String getl_ncb()
            {
                synchronized(GlobalSettings.class) {
                    return ml_ncb;
                }
            }

public String getl_nce()
            {
                synchronized(GlobalSettings.class) {
                    return ml_nce;
                }
            }

public String getl_rqc()
            {
                synchronized(GlobalSettings.class) {
                    return ml_rqc;
                }
            }

public String getn_rqn()
            {
                synchronized(GlobalSettings.class) {
                    return mn_rqn;
                }
            }

public String getn_sib()
            {
                synchronized(GlobalSettings.class) {
                    return mn_sib;
                }
            }

public String getn_sie()
            {
                synchronized(GlobalSettings.class) {
                    return mn_sie;
                }
            }

public String getn_jtp()
            {
                synchronized(GlobalSettings.class) {
                    return mn_jtp;
                }
            }

public String getn_jst()
            {
                synchronized(GlobalSettings.class) {
                    return mn_jst;
                }
            }

public String getn_dnss()
            {
                synchronized(GlobalSettings.class) {
                    return mn_dnss;
                }
            }

public String getn_dnse()
            {
                synchronized(GlobalSettings.class) {
                    return mn_dnse;
                }
            }

public String getn_cts()
            {
                synchronized(GlobalSettings.class) {
                    return mn_cts;
                }
            }

public String getn_cte()
            {
                synchronized(GlobalSettings.class) {
                    return mn_cte;
                }
            }

public String getn_sds()
            {
                synchronized(GlobalSettings.class) {
                    return mn_sds;
                }
            }

public String getn_rvs()
            {
                synchronized(GlobalSettings.class) {
                    return mn_rvs;
                }
            }

public String getn_rve()
            {
                synchronized(GlobalSettings.class) {
                    return mn_rve;
                }
            }

public String getn_ioorr()
            {
                synchronized(GlobalSettings.class) {
                    return mn_ioorr;
                }
            }

public String getn_uiorr()
            {
                synchronized(GlobalSettings.class) {
                    return mn_uiorr;
                }
            }

public String getl_t0jt()
            {
                synchronized(GlobalSettings.class) {
                    return ml_t0jt;
                }
            }

// Returns "0" until first changed.
public String getj_uces()
            {
                synchronized(GlobalSettings.class) {
                    return mj_uces;
                }
            }

public String getj_ucee()
            {
                synchronized(GlobalSettings.class) {
                    return mj_ucee;
                }
            }

public String getj_gmss()
            {
                synchronized(GlobalSettings.class) {
                    return mj_gmss;
                }
            }

public String getj_gmse()
            {
                synchronized(GlobalSettings.class) {
                    return mj_gmse;
                }
            }

// Int getters read the AtomicInteger directly, without the class lock, and return 0 until first
// changed.
public int geti_id()
{
    return mi_id.get();
}

public int geti_idc()
{
    return mi_idc.get();
}

public int geti_ft()
{
    return mi_ft.get();
}

public int geti_ftc()
{
    return mi_ftc.get();
}

public int geti_rt()
{
    return mi_rt.get();
}

public int geti_rtc()
{
    return mi_rtc.get();
}

public int geti_lws()
{
    return mi_lws.get();
}

public int geti_lwe()
{
    return mi_lwe.get();
}

public int getl_cpls()
{
    return ml_cpls.get();
}

public int getl_cple()
{
    return ml_cple.get();
}

public int getl_cdes()
{
    return ml_cdes.get();
}

public int getl_cdee()
{
    return ml_cdee.get();
}

public int getp_daes()
{
    return mp_daes.get();
}

public int getp_daee()
{
    return mp_daee.get();
}

public int getj_ess()
{
    return mj_ess.get();
}

public int getj_ese()
{
    return mj_ese.get();
}

public int getj_dess()
{
    return mj_dess.get();
}

public int getj_dese()
{
    return mj_dese.get();
}

public int getp_fps()
{
    return mp_fps.get();
}

public int getp_fpe()
{
    return mp_fpe.get();
}

// Sits apart from the other short-named string getters but follows the same locking.
public String gets_pt()
            {
                synchronized(GlobalSettings.class) {
                    return ms_pt;
                }
            }

    // Boolean getters read the AtomicBoolean without locking; this flag defaults to true.
    public boolean getExtImgDecoderOn() {
        return mExtImgDecoderOn.get();
    }

    // Defaults to false, the only image and rendering flag that starts off.
    public boolean getEnableShellAdblock() {
        return mEnableShellAdblock.get();
    }

    public boolean getRemoveImageFromCache() {
        return mRemoveImageFromCache.get();
    }

    public boolean getDecodeFailIsOn() {
        return mDecodeFailIsOn.get();
    }

    public boolean getSendDecodeFailWebviewEvent() {
        return mSendDecodeFailWebviewEvent.get();
    }

    public boolean getRenderingOptimization() {
        return mRenderingOptimization.get();
    }

    public boolean getGLErrorDetail() {
        return mGLErrorDetail.get();
    }

    // Native-callable setter for the GL error-detail flag. syncToNative decides whether the change
    // is pushed to native: the public overload passes true, while a caller passing false updates
    // only the Java copy and the observers. Observers hear key "gl_error_detail".
    @CalledByNativeUC
    private void setGLErrorDetail(boolean GLErrorDetail, boolean syncToNative) {
        // compareAndSet(!v, v) succeeds only when the stored value differs, so the change test and
        // the store are one atomic step. Example: stored true, v false gives compareAndSet(true,
        // false), which succeeds, pushes false and notifies; v true gives compareAndSet(false,
        // true), which fails, and nothing else runs.
        if (mGLErrorDetail.compareAndSet(!GLErrorDetail, GLErrorDetail)) {
            // Native is called after the Java value is already stored, so getGLErrorDetail returns
            // the new value while native is being updated.
            if (syncToNative) {
                nativeSetGLErrorDetail(GLErrorDetail);
            }
            // Notification comes after the native push, so with syncToNative true observers run
            // once both sides hold the value.
            mNotifier.notifyBoolSettingsChanged("gl_error_detail", GLErrorDetail);
        }
    }

    // Same compare-and-set pattern; from the default true, only a call with false changes
    // anything. Key "remove_image_from_cache".
    @CalledByNativeUC
    private void setRemoveImageFromCache(boolean RemoveImageFromCache, boolean syncToNative) {
        if (mRemoveImageFromCache.compareAndSet(!RemoveImageFromCache, RemoveImageFromCache)) {
            if (syncToNative) {
                nativeSetRemoveImageFromCache(RemoveImageFromCache);
            }
            mNotifier.notifyBoolSettingsChanged("remove_image_from_cache", RemoveImageFromCache);
        }
    }

    public boolean getDisableDefaultAudioDecoder() {
        return mDisableDefaultAudioDecoder.get();
    }

    // Default false; observers hear key "crsp_wddd", the key getBoolValue and setBoolValue use for
    // this flag.
    @CalledByNativeUC
    private void setDisableDefaultAudioDecoder(boolean disableDefaultAudioDecoder, boolean syncToNative) {
        if (mDisableDefaultAudioDecoder.compareAndSet(!disableDefaultAudioDecoder, disableDefaultAudioDecoder)) {
            if (syncToNative) {
                nativeSetDisableDefaultAudioDecoder(disableDefaultAudioDecoder);
            }
            mNotifier.notifyBoolSettingsChanged("crsp_wddd", disableDefaultAudioDecoder);
        }
    }

    public boolean getDisableHiddenApiReflect() {
        return mDisableHiddenApiReflect.get();
    }

    // Default false, so the first effective call is one with true; key "DisableHiddenApiReflect".
    @CalledByNativeUC
    private void setDisableHiddenApiReflect(boolean disableHiddenApiReflect, boolean syncToNative) {
        if (mDisableHiddenApiReflect.compareAndSet(!disableHiddenApiReflect, disableHiddenApiReflect)) {
            if (syncToNative) {
                nativeSetDisableHiddenApiReflect(disableHiddenApiReflect);
            }
            mNotifier.notifyBoolSettingsChanged("DisableHiddenApiReflect", disableHiddenApiReflect);
        }
    }


    public boolean getEnableWebAudioStats() {
        return mEnableWebAudioStats.get();
    }

    // Default true; key "enable_webaudio_stats".
    @CalledByNativeUC
    private void setEnableWebAudioStats(boolean enableWebAudioStats, boolean syncToNative) {
        if (mEnableWebAudioStats.compareAndSet(!enableWebAudioStats, enableWebAudioStats)) {
            if (syncToNative) {
                nativeSetEnableWebAudioStats(enableWebAudioStats);
            }
            mNotifier.notifyBoolSettingsChanged("enable_webaudio_stats", enableWebAudioStats);
        }
    }

    // Returns -1 until changed.
    public int getAloneLauncherThread() {
        return mAloneLauncherThread.get();
    }

    // Int setters compare with get() and then call set(); unlike the boolean setters, the
    // comparison and the store are separate steps. Default -1.
    @CalledByNativeUC
    private void setAloneLauncherThread(int AloneLauncherThread, boolean syncToNative) {
        // An equal value returns early with no native call and no notification. Example: stored
        // -1, value -1 returns; value 2 stores 2, pushes 2 when syncToNative is true and notifies
        // "AloneLauncherThread" with 2.
        if (mAloneLauncherThread.get() == AloneLauncherThread) {
            return;
        }
        
        // Stored before the native push and the notification, so getAloneLauncherThread already
        // returns the new value when they run.
        mAloneLauncherThread.set(AloneLauncherThread);
        if (syncToNative) {
            nativeSetAloneLauncherThread(AloneLauncherThread);
        }
        mNotifier.notifyIntSettingsChanged("AloneLauncherThread", AloneLauncherThread);
    }

    public int getEnableFDSanitizer() {
        return mEnableFDSanitizer.get();
    }

    // Int-valued although the name reads like a flag; default 0, key "enable_fd_sanitizer". Any
    // int is stored, e.g. 2, not only 0 or 1.
    @CalledByNativeUC
    private void setEnableFDSanitizer(int EnableFDSanitizer, boolean syncToNative) {
        // 0 at start, so a first call with 0 does nothing.
        if (mEnableFDSanitizer.get() == EnableFDSanitizer) {
            return;
        }
        
        mEnableFDSanitizer.set(EnableFDSanitizer);
        if (syncToNative) {
            nativeSetEnableFDSanitizer(EnableFDSanitizer);
        }
        mNotifier.notifyIntSettingsChanged("enable_fd_sanitizer", EnableFDSanitizer);
    }

    public boolean getDisconnectJavaObjectsWhenSwap() {
        return mDisconnectJavaObjectsWhenSwap.get();
    }

    // Default true; observers get the key spelled "disconnet_java_objects_when_swap", matching the
    // boolean switches.
    @CalledByNativeUC
    private void setDisconnectJavaObjectsWhenSwap(boolean disconnectJavaObjectsWhenSwap, boolean syncToNative) {
        if (mDisconnectJavaObjectsWhenSwap.compareAndSet(!disconnectJavaObjectsWhenSwap, disconnectJavaObjectsWhenSwap)) {
            if (syncToNative) {
                nativeSetDisconnectJavaObjectsWhenSwap(disconnectJavaObjectsWhenSwap);
            }
            mNotifier.notifyBoolSettingsChanged("disconnet_java_objects_when_swap", disconnectJavaObjectsWhenSwap);
        }
    }


    public boolean getSingleThreadServiceWorkerSIR() {
        return mSingleThreadServiceWorkerSIR.get();
    }

    // Default false; key "single_thread_sw_sir".
    @CalledByNativeUC
    private void setSingleThreadServiceWorkerSIR(boolean singleThreadServiceWorkerSIR, boolean syncToNative) {
        if (mSingleThreadServiceWorkerSIR.compareAndSet(!singleThreadServiceWorkerSIR, singleThreadServiceWorkerSIR)) {
            if (syncToNative) {
                nativeSetSingleThreadServiceWorkerSIR(singleThreadServiceWorkerSIR);
            }
            mNotifier.notifyBoolSettingsChanged("single_thread_sw_sir", singleThreadServiceWorkerSIR);
        }
    }

    public boolean getDiscardableReleaseFreeAfterTimeSwitch() {
        return mDiscardableReleaseFreeAfterTimeSwitch.get();
    }

    // Default false; stored independently of the seconds value, and no check here relates the two.
    @CalledByNativeUC
    private void setDiscardableReleaseFreeAfterTimeSwitch(boolean discardableReleaseFreeAfterTimeSwitch, boolean syncToNative) {
        if (mDiscardableReleaseFreeAfterTimeSwitch.compareAndSet(!discardableReleaseFreeAfterTimeSwitch, discardableReleaseFreeAfterTimeSwitch)) {
            if (syncToNative) {
                nativeSetDiscardableReleaseFreeAfterTimeSwitch(discardableReleaseFreeAfterTimeSwitch);
            }
            mNotifier.notifyBoolSettingsChanged("DiscardableReleaseFreeAfterTimeSwitch", discardableReleaseFreeAfterTimeSwitch);
        }
    }

    public boolean getDiscardableReleaseForAllocFailedSwitch() {
        return mDiscardableReleaseForAllocFailedSwitch.get();
    }

    // Default true, so the first effective change from the default is to false.
    @CalledByNativeUC
    private void setDiscardableReleaseForAllocFailedSwitch(boolean discardableReleaseForAllocFailedSwitch, boolean syncToNative) {
        if (mDiscardableReleaseForAllocFailedSwitch.compareAndSet(!discardableReleaseForAllocFailedSwitch, discardableReleaseForAllocFailedSwitch)) {
            if (syncToNative) {
                nativeSetDiscardableReleaseForAllocFailedSwitch(discardableReleaseForAllocFailedSwitch);
            }
            mNotifier.notifyBoolSettingsChanged("DiscardableReleaseForAllocFailedSwitch", discardableReleaseForAllocFailedSwitch);
        }
    }

    public int getDiscardableReleaseFreeAfterSecond() {
        return mDiscardableReleaseFreeAfterSecond.get();
    }

    // Default 60. Any int is accepted, including 0 and negative values; no range is checked.
    @CalledByNativeUC
    private void setDiscardableReleaseFreeAfterSecond(int discardableReleaseFreeAfterSecond, boolean syncToNative) {
        if (mDiscardableReleaseFreeAfterSecond.get() == discardableReleaseFreeAfterSecond) {
            return;
        }
        
        mDiscardableReleaseFreeAfterSecond.set(discardableReleaseFreeAfterSecond);
        if (syncToNative) {
            nativeSetDiscardableReleaseFreeAfterSecond(discardableReleaseFreeAfterSecond);
        }
        mNotifier.notifyIntSettingsChanged("DiscardableReleaseFreeAfterSecond", discardableReleaseFreeAfterSecond);
    }

    public int getDiscardableReleaseFreeUntilByte() {
        return mDiscardableReleaseFreeUntilByte.get();
    }

    // Default 8388608 (8 MiB); no range check, like the other byte limits.
    @CalledByNativeUC
    private void setDiscardableReleaseFreeUntilByte(int discardableReleaseFreeUntilByte, boolean syncToNative) {
        if (mDiscardableReleaseFreeUntilByte.get() == discardableReleaseFreeUntilByte) {
            return;
        }
        
        mDiscardableReleaseFreeUntilByte.set(discardableReleaseFreeUntilByte);
        if (syncToNative) {
            nativeSetDiscardableReleaseFreeUntilByte(discardableReleaseFreeUntilByte);
        }
        mNotifier.notifyIntSettingsChanged("DiscardableReleaseFreeUntilByte", discardableReleaseFreeUntilByte);
    }

    public int getDiscardableLimitBytes() {
        return mDiscardableLimitBytes.get();
    }

    // Default 134217728 (128 MiB). As an int setting, a value above 2147483647 given through
    // updateBussinessInfo fails Integer.parseInt and is dropped.
    @CalledByNativeUC
    private void setDiscardableLimitBytes(int discardableLimitBytes, boolean syncToNative) {
        if (mDiscardableLimitBytes.get() == discardableLimitBytes) {
            return;
        }
        
        mDiscardableLimitBytes.set(discardableLimitBytes);
        if (syncToNative) {
            nativeSetDiscardableLimitBytes(discardableLimitBytes);
        }
        mNotifier.notifyIntSettingsChanged("DiscardableLimitBytes", discardableLimitBytes);
    }

    public boolean getEnableKeepingTaskQueueCompact() {
        return mEnableKeepingTaskQueueCompact.get();
    }

    // Default true; key "keeping_task_queue_compact".
    @CalledByNativeUC
    private void setEnableKeepingTaskQueueCompact(boolean enableKeepingTaskQueueCompact, boolean syncToNative) {
        if (mEnableKeepingTaskQueueCompact.compareAndSet(!enableKeepingTaskQueueCompact, enableKeepingTaskQueueCompact)) {
            if (syncToNative) {
                nativeSetEnableKeepingTaskQueueCompact(enableKeepingTaskQueueCompact);
            }
            mNotifier.notifyBoolSettingsChanged("keeping_task_queue_compact", enableKeepingTaskQueueCompact);
        }
    }


    // String setters do the check, store, native push and notification all inside the class lock,
    // so two concurrent calls to string setters cannot interleave and observers of one setting see
    // its changes in the order they were stored.
    @CalledByNativeUC
    private void sets_pt(String s_pt, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            // An equal non-null value returns early. If the stored value is null the check is
            // skipped, so any value, even null, is stored and announced. Example: stored "", value
            // "" returns; value "x" stores, pushes and notifies "s_pt".
            if (ms_pt != null && ms_pt.equals(s_pt)) {
                return;
            }
            // The reference is stored as given; a null argument is stored as null and later
            // returned by gets_pt.
            ms_pt = s_pt;
            // The native call runs while the class lock is held, so other threads needing any
            // string getter or setter wait until it returns.
            if (syncToNative) {
                nativeSets_pt(s_pt);
            }
            // Observers also run under the lock; Java monitors are reentrant, so an observer on
            // this thread can call the string getters without blocking.
            mNotifier.notifyStringSettingsChanged("s_pt", s_pt);
        }
    }

    // Default false; key "enable_shell_adblock". The first effective call from the default is one
    // with true.
    @CalledByNativeUC
    private void setEnableShellAdblock(boolean EnableShellAdblock, boolean syncToNative) {
        if (mEnableShellAdblock.compareAndSet(!EnableShellAdblock, EnableShellAdblock)) {
            if (syncToNative) {
                nativeSetEnableShellAdblock(EnableShellAdblock);
            }
            mNotifier.notifyBoolSettingsChanged("enable_shell_adblock", EnableShellAdblock);
        }
    }

    // Default true; key "rendering_optimization".
    @CalledByNativeUC
    private void setRenderingOptimization(boolean RenderingOptimization, boolean syncToNative) {
        if (mRenderingOptimization.compareAndSet(!RenderingOptimization, RenderingOptimization)) {
            if (syncToNative) {
                nativeSetRenderingOptimization(RenderingOptimization);
            }
            mNotifier.notifyBoolSettingsChanged("rendering_optimization", RenderingOptimization);
        }
    }


    // Default true; key "decode_fail_is_on".
    @CalledByNativeUC
    private void setDecodeFailIsOn(boolean DecodeFailIsOn, boolean syncToNative) {
        if (mDecodeFailIsOn.compareAndSet(!DecodeFailIsOn, DecodeFailIsOn)) {
            if (syncToNative) {
                nativeSetDecodeFailIsOn(DecodeFailIsOn);
            }
            mNotifier.notifyBoolSettingsChanged("decode_fail_is_on", DecodeFailIsOn);
        }
    }

    // Default true; key "send_decode_fail_webview_event".
    @CalledByNativeUC
    private void setSendDecodeFailWebviewEvent(boolean SendDecodeFailWebviewEvent, boolean syncToNative) {
        if (mSendDecodeFailWebviewEvent.compareAndSet(!SendDecodeFailWebviewEvent, SendDecodeFailWebviewEvent)) {
            if (syncToNative) {
                nativeSetSendDecodeFailWebviewEvent(SendDecodeFailWebviewEvent);
            }
            mNotifier.notifyBoolSettingsChanged("send_decode_fail_webview_event", SendDecodeFailWebviewEvent);
        }
    }

    // Default true; key "ext_img_decoder_on".
    @CalledByNativeUC
    private void setExtImgDecoderOn(boolean ExtImgDecoderOn, boolean syncToNative) {
        if (mExtImgDecoderOn.compareAndSet(!ExtImgDecoderOn, ExtImgDecoderOn)) {
            if (syncToNative) {
                nativeSetExtImgDecoderOn(ExtImgDecoderOn);
            }
            mNotifier.notifyBoolSettingsChanged("ext_img_decoder_on", ExtImgDecoderOn);
        }
    }

    // Same locked pattern as sets_pt; default "", key "s_as".
    @CalledByNativeUC
    private void sets_as(String s_as, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (ms_as != null && ms_as.equals(s_as)) {
                return;
            }
            ms_as = s_as;
            if (syncToNative) {
                nativeSets_as(s_as);
            }
            mNotifier.notifyStringSettingsChanged("s_as", s_as);
        }
    }

    // Default ""; key "s_ss". A first call with "" is a no-op.
    @CalledByNativeUC
    private void sets_ss(String s_ss, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (ms_ss != null && ms_ss.equals(s_ss)) {
                return;
            }
            ms_ss = s_ss;
            if (syncToNative) {
                nativeSets_ss(s_ss);
            }
            mNotifier.notifyStringSettingsChanged("s_ss", s_ss);
        }
    }

    // Default ""; key "s_fwi".
    @CalledByNativeUC
    private void sets_fwi(String s_fwi, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (ms_fwi != null && ms_fwi.equals(s_fwi)) {
                return;
            }
            ms_fwi = s_fwi;
            if (syncToNative) {
                nativeSets_fwi(s_fwi);
            }
            mNotifier.notifyStringSettingsChanged("s_fwi", s_fwi);
        }
    }

    // Default ""; key "s_fwo".
    @CalledByNativeUC
    private void sets_fwo(String s_fwo, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (ms_fwo != null && ms_fwo.equals(s_fwo)) {
                return;
            }
            ms_fwo = s_fwo;
            if (syncToNative) {
                nativeSets_fwo(s_fwo);
            }
            mNotifier.notifyStringSettingsChanged("s_fwo", s_fwo);
        }
    }

    // Default ""; key "l_lfw". The string is stored and pushed as given, with no trimming or
    // parsing.
    @CalledByNativeUC
    private void setl_lfw(String l_lfw, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (ml_lfw != null && ml_lfw.equals(l_lfw)) {
                return;
            }
            ml_lfw = l_lfw;
            if (syncToNative) {
                nativeSetl_lfw(l_lfw);
            }
            mNotifier.notifyStringSettingsChanged("l_lfw", l_lfw);
        }
    }

    // Default ""; key "l_lst".
    @CalledByNativeUC
    private void setl_lst(String l_lst, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (ml_lst != null && ml_lst.equals(l_lst)) {
                return;
            }
            ml_lst = l_lst;
            if (syncToNative) {
                nativeSetl_lst(l_lst);
            }
            mNotifier.notifyStringSettingsChanged("l_lst", l_lst);
        }
    }

    // Default ""; key "l_wlu".
    @CalledByNativeUC
    private void setl_wlu(String l_wlu, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (ml_wlu != null && ml_wlu.equals(l_wlu)) {
                return;
            }
            ml_wlu = l_wlu;
            if (syncToNative) {
                nativeSetl_wlu(l_wlu);
            }
            mNotifier.notifyStringSettingsChanged("l_wlu", l_wlu);
        }
    }

    // Default ""; key "l_nib".
    @CalledByNativeUC
    private void setl_nib(String l_nib, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (ml_nib != null && ml_nib.equals(l_nib)) {
                return;
            }
            ml_nib = l_nib;
            if (syncToNative) {
                nativeSetl_nib(l_nib);
            }
            mNotifier.notifyStringSettingsChanged("l_nib", l_nib);
        }
    }

    // Default ""; key "l_sor".
    @CalledByNativeUC
    private void setl_sor(String l_sor, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (ml_sor != null && ml_sor.equals(l_sor)) {
                return;
            }
            ml_sor = l_sor;
            if (syncToNative) {
                nativeSetl_sor(l_sor);
            }
            mNotifier.notifyStringSettingsChanged("l_sor", l_sor);
        }
    }

    // Default ""; key "l_sob".
    @CalledByNativeUC
    private void setl_sob(String l_sob, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (ml_sob != null && ml_sob.equals(l_sob)) {
                return;
            }
            ml_sob = l_sob;
            if (syncToNative) {
                nativeSetl_sob(l_sob);
            }
            mNotifier.notifyStringSettingsChanged("l_sob", l_sob);
        }
    }

    // Default ""; key "l_soe".
    @CalledByNativeUC
    private void setl_soe(String l_soe, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (ml_soe != null && ml_soe.equals(l_soe)) {
                return;
            }
            ml_soe = l_soe;
            if (syncToNative) {
                nativeSetl_soe(l_soe);
            }
            mNotifier.notifyStringSettingsChanged("l_soe", l_soe);
        }
    }

    // Default ""; key "l_pcb".
    @CalledByNativeUC
    private void setl_pcb(String l_pcb, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (ml_pcb != null && ml_pcb.equals(l_pcb)) {
                return;
            }
            ml_pcb = l_pcb;
            if (syncToNative) {
                nativeSetl_pcb(l_pcb);
            }
            mNotifier.notifyStringSettingsChanged("l_pcb", l_pcb);
        }
    }

    // Default ""; key "l_alu".
    @CalledByNativeUC
    private void setl_alu(String l_alu, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (ml_alu != null && ml_alu.equals(l_alu)) {
                return;
            }
            ml_alu = l_alu;
            if (syncToNative) {
                nativeSetl_alu(l_alu);
            }
            mNotifier.notifyStringSettingsChanged("l_alu", l_alu);
        }
    }

    // Default ""; key "l_sipc".
    @CalledByNativeUC
    private void setl_sipc(String l_sipc, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (ml_sipc != null && ml_sipc.equals(l_sipc)) {
                return;
            }
            ml_sipc = l_sipc;
            if (syncToNative) {
                nativeSetl_sipc(l_sipc);
            }
            mNotifier.notifyStringSettingsChanged("l_sipc", l_sipc);
        }
    }

    // Default ""; key "l_ripc".
    @CalledByNativeUC
    private void setl_ripc(String l_ripc, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (ml_ripc != null && ml_ripc.equals(l_ripc)) {
                return;
            }
            ml_ripc = l_ripc;
            if (syncToNative) {
                nativeSetl_ripc(l_ripc);
            }
            mNotifier.notifyStringSettingsChanged("l_ripc", l_ripc);
        }
    }

    // Default ""; key "l_ncb".
    @CalledByNativeUC
    private void setl_ncb(String l_ncb, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (ml_ncb != null && ml_ncb.equals(l_ncb)) {
                return;
            }
            ml_ncb = l_ncb;
            if (syncToNative) {
                nativeSetl_ncb(l_ncb);
            }
            mNotifier.notifyStringSettingsChanged("l_ncb", l_ncb);
        }
    }

    // Default ""; key "l_nce".
    @CalledByNativeUC
    private void setl_nce(String l_nce, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (ml_nce != null && ml_nce.equals(l_nce)) {
                return;
            }
            ml_nce = l_nce;
            if (syncToNative) {
                nativeSetl_nce(l_nce);
            }
            mNotifier.notifyStringSettingsChanged("l_nce", l_nce);
        }
    }

    // Default ""; key "l_rqc".
    @CalledByNativeUC
    private void setl_rqc(String l_rqc, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (ml_rqc != null && ml_rqc.equals(l_rqc)) {
                return;
            }
            ml_rqc = l_rqc;
            if (syncToNative) {
                nativeSetl_rqc(l_rqc);
            }
            mNotifier.notifyStringSettingsChanged("l_rqc", l_rqc);
        }
    }

    // Default ""; key "n_rqn". Like the other string setters, a setIntValue call with this key
    // returns false, because only setStringValue knows it.
    @CalledByNativeUC
    private void setn_rqn(String n_rqn, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mn_rqn != null && mn_rqn.equals(n_rqn)) {
                return;
            }
            mn_rqn = n_rqn;
            if (syncToNative) {
                nativeSetn_rqn(n_rqn);
            }
            mNotifier.notifyStringSettingsChanged("n_rqn", n_rqn);
        }
    }

    // Default ""; key "n_sib".
    @CalledByNativeUC
    private void setn_sib(String n_sib, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mn_sib != null && mn_sib.equals(n_sib)) {
                return;
            }
            mn_sib = n_sib;
            if (syncToNative) {
                nativeSetn_sib(n_sib);
            }
            mNotifier.notifyStringSettingsChanged("n_sib", n_sib);
        }
    }

    // Default ""; key "n_sie".
    @CalledByNativeUC
    private void setn_sie(String n_sie, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mn_sie != null && mn_sie.equals(n_sie)) {
                return;
            }
            mn_sie = n_sie;
            if (syncToNative) {
                nativeSetn_sie(n_sie);
            }
            mNotifier.notifyStringSettingsChanged("n_sie", n_sie);
        }
    }

    // Default ""; key "n_jtp".
    @CalledByNativeUC
    private void setn_jtp(String n_jtp, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mn_jtp != null && mn_jtp.equals(n_jtp)) {
                return;
            }
            mn_jtp = n_jtp;
            if (syncToNative) {
                nativeSetn_jtp(n_jtp);
            }
            mNotifier.notifyStringSettingsChanged("n_jtp", n_jtp);
        }
    }

    // Default ""; key "n_jst".
    @CalledByNativeUC
    private void setn_jst(String n_jst, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mn_jst != null && mn_jst.equals(n_jst)) {
                return;
            }
            mn_jst = n_jst;
            if (syncToNative) {
                nativeSetn_jst(n_jst);
            }
            mNotifier.notifyStringSettingsChanged("n_jst", n_jst);
        }
    }

    // Default ""; key "n_dnss".
    @CalledByNativeUC
    private void setn_dnss(String n_dnss, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mn_dnss != null && mn_dnss.equals(n_dnss)) {
                return;
            }
            mn_dnss = n_dnss;
            if (syncToNative) {
                nativeSetn_dnss(n_dnss);
            }
            mNotifier.notifyStringSettingsChanged("n_dnss", n_dnss);
        }
    }

    // Default ""; key "n_dnse".
    @CalledByNativeUC
    private void setn_dnse(String n_dnse, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mn_dnse != null && mn_dnse.equals(n_dnse)) {
                return;
            }
            mn_dnse = n_dnse;
            if (syncToNative) {
                nativeSetn_dnse(n_dnse);
            }
            mNotifier.notifyStringSettingsChanged("n_dnse", n_dnse);
        }
    }

    // Default ""; key "n_cts".
    @CalledByNativeUC
    private void setn_cts(String n_cts, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mn_cts != null && mn_cts.equals(n_cts)) {
                return;
            }
            mn_cts = n_cts;
            if (syncToNative) {
                nativeSetn_cts(n_cts);
            }
            mNotifier.notifyStringSettingsChanged("n_cts", n_cts);
        }
    }

    // Default ""; key "n_cte".
    @CalledByNativeUC
    private void setn_cte(String n_cte, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mn_cte != null && mn_cte.equals(n_cte)) {
                return;
            }
            mn_cte = n_cte;
            if (syncToNative) {
                nativeSetn_cte(n_cte);
            }
            mNotifier.notifyStringSettingsChanged("n_cte", n_cte);
        }
    }

    // Default ""; key "n_sds".
    @CalledByNativeUC
    private void setn_sds(String n_sds, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mn_sds != null && mn_sds.equals(n_sds)) {
                return;
            }
            mn_sds = n_sds;
            if (syncToNative) {
                nativeSetn_sds(n_sds);
            }
            mNotifier.notifyStringSettingsChanged("n_sds", n_sds);
        }
    }

    // Default ""; key "n_rvs".
    @CalledByNativeUC
    private void setn_rvs(String n_rvs, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mn_rvs != null && mn_rvs.equals(n_rvs)) {
                return;
            }
            mn_rvs = n_rvs;
            if (syncToNative) {
                nativeSetn_rvs(n_rvs);
            }
            mNotifier.notifyStringSettingsChanged("n_rvs", n_rvs);
        }
    }

    // Default ""; key "n_rve".
    @CalledByNativeUC
    private void setn_rve(String n_rve, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mn_rve != null && mn_rve.equals(n_rve)) {
                return;
            }
            mn_rve = n_rve;
            if (syncToNative) {
                nativeSetn_rve(n_rve);
            }
            mNotifier.notifyStringSettingsChanged("n_rve", n_rve);
        }
    }

    // Default ""; key "n_ioorr".
    @CalledByNativeUC
    private void setn_ioorr(String n_ioorr, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mn_ioorr != null && mn_ioorr.equals(n_ioorr)) {
                return;
            }
            mn_ioorr = n_ioorr;
            if (syncToNative) {
                nativeSetn_ioorr(n_ioorr);
            }
            mNotifier.notifyStringSettingsChanged("n_ioorr", n_ioorr);
        }
    }

    // Default ""; key "n_uiorr".
    @CalledByNativeUC
    private void setn_uiorr(String n_uiorr, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mn_uiorr != null && mn_uiorr.equals(n_uiorr)) {
                return;
            }
            mn_uiorr = n_uiorr;
            if (syncToNative) {
                nativeSetn_uiorr(n_uiorr);
            }
            mNotifier.notifyStringSettingsChanged("n_uiorr", n_uiorr);
        }
    }

    // Default ""; key "l_t0jt".
    @CalledByNativeUC
    private void setl_t0jt(String l_t0jt, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (ml_t0jt != null && ml_t0jt.equals(l_t0jt)) {
                return;
            }
            ml_t0jt = l_t0jt;
            if (syncToNative) {
                nativeSetl_t0jt(l_t0jt);
            }
            mNotifier.notifyStringSettingsChanged("l_t0jt", l_t0jt);
        }
    }

    // Default "0", so a first call with "0" returns early, while "" differs and is stored; key
    // "j_uces".
    @CalledByNativeUC
    private void setj_uces(String j_uces, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mj_uces != null && mj_uces.equals(j_uces)) {
                return;
            }
            mj_uces = j_uces;
            if (syncToNative) {
                nativeSetj_uces(j_uces);
            }
            mNotifier.notifyStringSettingsChanged("j_uces", j_uces);
        }
    }

    // Default "0"; key "j_ucee".
    @CalledByNativeUC
    private void setj_ucee(String j_ucee, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mj_ucee != null && mj_ucee.equals(j_ucee)) {
                return;
            }
            mj_ucee = j_ucee;
            if (syncToNative) {
                nativeSetj_ucee(j_ucee);
            }
            mNotifier.notifyStringSettingsChanged("j_ucee", j_ucee);
        }
    }

    // Default "0"; key "j_gmss".
    @CalledByNativeUC
    private void setj_gmss(String j_gmss, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mj_gmss != null && mj_gmss.equals(j_gmss)) {
                return;
            }
            mj_gmss = j_gmss;
            if (syncToNative) {
                nativeSetj_gmss(j_gmss);
            }
            mNotifier.notifyStringSettingsChanged("j_gmss", j_gmss);
        }
    }

    // Default "0"; key "j_gmse".
    @CalledByNativeUC
    private void setj_gmse(String j_gmse, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mj_gmse != null && mj_gmse.equals(j_gmse)) {
                return;
            }
            mj_gmse = j_gmse;
            if (syncToNative) {
                nativeSetj_gmse(j_gmse);
            }
            mNotifier.notifyStringSettingsChanged("j_gmse", j_gmse);
        }
    }

    // Default 0, so seti_id(0, ...) changes nothing, though setIntValue("i_id", 0) still reports
    // true because the key is known.
    @CalledByNativeUC
    private void seti_id(int i_id, boolean syncToNative)
    {
        // Equal value returns before any native call or notification.
        if (mi_id.get() == i_id) {
            return;
        }
        
        // Stored before the native push, so geti_id already returns the new value when native and
        // observers are reached.
        mi_id.set(i_id);
        if (syncToNative) {
            nativeSeti_id(i_id);
        }
        mNotifier.notifyIntSettingsChanged("i_id", i_id);
    }

    // Default 0; key "i_idc".
    @CalledByNativeUC
    private void seti_idc(int i_idc, boolean syncToNative)
    {
        if (mi_idc.get() == i_idc) {
            return;
        }
        
        mi_idc.set(i_idc);
        if (syncToNative) {
            nativeSeti_idc(i_idc);
        }
        mNotifier.notifyIntSettingsChanged("i_idc", i_idc);
    }

    // Default 0; key "i_ft".
    @CalledByNativeUC
    private void seti_ft(int i_ft, boolean syncToNative)
    {
        if (mi_ft.get() == i_ft) {
            return;
        }
        
        mi_ft.set(i_ft);
        if (syncToNative) {
            nativeSeti_ft(i_ft);
        }
        mNotifier.notifyIntSettingsChanged("i_ft", i_ft);
    }

    // Default 0; key "i_ftc".
    @CalledByNativeUC
    private void seti_ftc(int i_ftc, boolean syncToNative)
    {
        if (mi_ftc.get() == i_ftc) {
            return;
        }
        
        mi_ftc.set(i_ftc);
        if (syncToNative) {
            nativeSeti_ftc(i_ftc);
        }
        mNotifier.notifyIntSettingsChanged("i_ftc", i_ftc);
    }

    // Default 0; key "i_rt".
    @CalledByNativeUC
    private void seti_rt(int i_rt, boolean syncToNative)
    {
        if (mi_rt.get() == i_rt) {
            return;
        }
        
        mi_rt.set(i_rt);
        if (syncToNative) {
            nativeSeti_rt(i_rt);
        }
        mNotifier.notifyIntSettingsChanged("i_rt", i_rt);
    }

    // Default 0; key "i_rtc".
    @CalledByNativeUC
    private void seti_rtc(int i_rtc, boolean syncToNative)
    {
        if (mi_rtc.get() == i_rtc) {
            return;
        }
        
        mi_rtc.set(i_rtc);
        if (syncToNative) {
            nativeSeti_rtc(i_rtc);
        }
        mNotifier.notifyIntSettingsChanged("i_rtc", i_rtc);
    }

    // Default 0; key "i_lws".
    @CalledByNativeUC
    private void seti_lws(int i_lws, boolean syncToNative)
    {
        if (mi_lws.get() == i_lws) {
            return;
        }
        
        mi_lws.set(i_lws);
        if (syncToNative) {
            nativeSeti_lws(i_lws);
        }
        mNotifier.notifyIntSettingsChanged("i_lws", i_lws);
    }

    // Default 0; key "i_lwe".
    @CalledByNativeUC
    private void seti_lwe(int i_lwe, boolean syncToNative)
    {
        if (mi_lwe.get() == i_lwe) {
            return;
        }
        
        mi_lwe.set(i_lwe);
        if (syncToNative) {
            nativeSeti_lwe(i_lwe);
        }
        mNotifier.notifyIntSettingsChanged("i_lwe", i_lwe);
    }

    // Default 0; key "l_cpls". Negative values are stored and pushed as given.
    @CalledByNativeUC
    private void setl_cpls(int l_cpls, boolean syncToNative)
    {
        if (ml_cpls.get() == l_cpls) {
            return;
        }
        
        ml_cpls.set(l_cpls);
        if (syncToNative) {
            nativeSetl_cpls(l_cpls);
        }
        mNotifier.notifyIntSettingsChanged("l_cpls", l_cpls);
    }

    // Default 0; key "l_cple".
    @CalledByNativeUC
    private void setl_cple(int l_cple, boolean syncToNative)
    {
        if (ml_cple.get() == l_cple) {
            return;
        }
        
        ml_cple.set(l_cple);
        if (syncToNative) {
            nativeSetl_cple(l_cple);
        }
        mNotifier.notifyIntSettingsChanged("l_cple", l_cple);
    }

    // Default 0; key "l_cdes".
    @CalledByNativeUC
    private void setl_cdes(int l_cdes, boolean syncToNative)
    {
        if (ml_cdes.get() == l_cdes) {
            return;
        }
        
        ml_cdes.set(l_cdes);
        if (syncToNative) {
            nativeSetl_cdes(l_cdes);
        }
        mNotifier.notifyIntSettingsChanged("l_cdes", l_cdes);
    }

    // Default 0; key "l_cdee".
    @CalledByNativeUC
    private void setl_cdee(int l_cdee, boolean syncToNative)
    {
        if (ml_cdee.get() == l_cdee) {
            return;
        }
        
        ml_cdee.set(l_cdee);
        if (syncToNative) {
            nativeSetl_cdee(l_cdee);
        }
        mNotifier.notifyIntSettingsChanged("l_cdee", l_cdee);
    }

    // Default 0; key "p_daes".
    @CalledByNativeUC
    private void setp_daes(int p_daes, boolean syncToNative)
    {
        if (mp_daes.get() == p_daes) {
            return;
        }
        
        mp_daes.set(p_daes);
        if (syncToNative) {
            nativeSetp_daes(p_daes);
        }
        mNotifier.notifyIntSettingsChanged("p_daes", p_daes);
    }

    // Default 0; key "p_daee".
    @CalledByNativeUC
    private void setp_daee(int p_daee, boolean syncToNative)
    {
        if (mp_daee.get() == p_daee) {
            return;
        }
        
        mp_daee.set(p_daee);
        if (syncToNative) {
            nativeSetp_daee(p_daee);
        }
        mNotifier.notifyIntSettingsChanged("p_daee", p_daee);
    }

    // Default 0; key "j_ess". Note that the int j_ settings start at 0 while the string j_
    // settings start at "0".
    @CalledByNativeUC
    private void setj_ess(int j_ess, boolean syncToNative)
    {
        if (mj_ess.get() == j_ess) {
            return;
        }
        
        mj_ess.set(j_ess);
        if (syncToNative) {
            nativeSetj_ess(j_ess);
        }
        mNotifier.notifyIntSettingsChanged("j_ess", j_ess);
    }

    // Default 0; key "j_ese".
    @CalledByNativeUC
    private void setj_ese(int j_ese, boolean syncToNative)
    {
        if (mj_ese.get() == j_ese) {
            return;
        }
        
        mj_ese.set(j_ese);
        if (syncToNative) {
            nativeSetj_ese(j_ese);
        }
        mNotifier.notifyIntSettingsChanged("j_ese", j_ese);
    }

    // Default 0; key "j_dess".
    @CalledByNativeUC
    private void setj_dess(int j_dess, boolean syncToNative)
    {
        if (mj_dess.get() == j_dess) {
            return;
        }
        
        mj_dess.set(j_dess);
        if (syncToNative) {
            nativeSetj_dess(j_dess);
        }
        mNotifier.notifyIntSettingsChanged("j_dess", j_dess);
    }

    // Default 0; key "j_dese".
    @CalledByNativeUC
    private void setj_dese(int j_dese, boolean syncToNative)
    {
        if (mj_dese.get() == j_dese) {
            return;
        }
        
        mj_dese.set(j_dese);
        if (syncToNative) {
            nativeSetj_dese(j_dese);
        }
        mNotifier.notifyIntSettingsChanged("j_dese", j_dese);
    }

    // Default 0; key "p_fps".
    @CalledByNativeUC
    private void setp_fps(int p_fps, boolean syncToNative)
    {
        if (mp_fps.get() == p_fps) {
            return;
        }
        
        mp_fps.set(p_fps);
        if (syncToNative) {
            nativeSetp_fps(p_fps);
        }
        mNotifier.notifyIntSettingsChanged("p_fps", p_fps);
    }

    // Default 0; key "p_fpe".
    @CalledByNativeUC
    private void setp_fpe(int p_fpe, boolean syncToNative)
    {
        if (mp_fpe.get() == p_fpe) {
            return;
        }
        
        mp_fpe.set(p_fpe);
        if (syncToNative) {
            nativeSetp_fpe(p_fpe);
        }
        mNotifier.notifyIntSettingsChanged("p_fpe", p_fpe);
    }

    // Default ""; key "STK". Same locked check, store, push and notify order as the other string
    // setters.
    @CalledByNativeUC
    private void setSTK(String STK, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mSTK != null && mSTK.equals(STK)) {
                return;
            }
            mSTK = STK;
            if (syncToNative) {
                nativeSetSTK(STK);
            }
            mNotifier.notifyStringSettingsChanged("STK", STK);
        }
    }

    public int getUCCookieType() {
        return mUCCookieType.get();
    }

    // Default 1; key "UCCookieType". A call with 1 from the default changes nothing.
    @CalledByNativeUC
    private void setUCCookieType(int UCCookieType, boolean syncToNative) {
        if (mUCCookieType.get() == UCCookieType) {
            return;
        }
        
        mUCCookieType.set(UCCookieType);
        if (syncToNative) {
            nativeSetUCCookieType(UCCookieType);
        }
        mNotifier.notifyIntSettingsChanged("UCCookieType", UCCookieType);
    }

    public boolean getEnableMediaPlayerService() {
        return mEnableMediaPlayerService.get();
    }

    // Default false; key "enable_media_player_service".
    @CalledByNativeUC
    private void setEnableMediaPlayerService(boolean enableMediaPlayerService, boolean syncToNative) {
        if (mEnableMediaPlayerService.compareAndSet(!enableMediaPlayerService, enableMediaPlayerService)) {
            if (syncToNative) {
                nativeSetEnableMediaPlayerService(enableMediaPlayerService);
            }
            mNotifier.notifyBoolSettingsChanged("enable_media_player_service", enableMediaPlayerService);
        }
    }

    public String getMapsgrpOutput()
    {
        synchronized(GlobalSettings.class) {
            return mMapsgrpOutput;
        }
    }

    // The non-empty default is replaced only by a different value; an equal one returns early. Key
    // "MapsgrpOutput".
    @CalledByNativeUC
    private void setMapsgrpOutput(String MapsgrpOutput, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mMapsgrpOutput != null && mMapsgrpOutput.equals(MapsgrpOutput)) {
                return;
            }
            mMapsgrpOutput = MapsgrpOutput;
            if (syncToNative) {
                nativeSetMapsgrpOutput(MapsgrpOutput);
            }
            mNotifier.notifyStringSettingsChanged("MapsgrpOutput", MapsgrpOutput);
        }
    }

    public String getCookiesBlacklistForJs()
    {
        synchronized(GlobalSettings.class) {
            return mCookiesBlacklistForJs;
        }
    }

    // Default ""; key "CookiesBlacklistForJs". Whether a URL is in the list is answered by
    // accessibleInCookiesBlacklistForJs through native, not by this field.
    @CalledByNativeUC
    private void setCookiesBlacklistForJs(String CookiesBlacklistForJs, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mCookiesBlacklistForJs != null && mCookiesBlacklistForJs.equals(CookiesBlacklistForJs)) {
                return;
            }
            mCookiesBlacklistForJs = CookiesBlacklistForJs;
            if (syncToNative) {
                nativeSetCookiesBlacklistForJs(CookiesBlacklistForJs);
            }
            mNotifier.notifyStringSettingsChanged("CookiesBlacklistForJs", CookiesBlacklistForJs);
        }
    }

    public String getFFMpegAudioDecoderSoPaths()
    {
        synchronized(GlobalSettings.class) {
            return mFFMpegAudioDecoderSoPaths;
        }
    }

    // Default ""; observers hear "crsp_adffso", not the method name.
    @CalledByNativeUC
    private void setFFMpegAudioDecoderSoPaths(String FFMpegAudioDecoderSoPaths, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mFFMpegAudioDecoderSoPaths != null && mFFMpegAudioDecoderSoPaths.equals(FFMpegAudioDecoderSoPaths)) {
                return;
            }
            mFFMpegAudioDecoderSoPaths = FFMpegAudioDecoderSoPaths;
            if (syncToNative) {
                nativeSetFFMpegAudioDecoderSoPaths(FFMpegAudioDecoderSoPaths);
            }
            mNotifier.notifyStringSettingsChanged("crsp_adffso", FFMpegAudioDecoderSoPaths);
        }
    }

    public String getTransparentEmbedViewTypeList()
    {
        synchronized(GlobalSettings.class) {
            return mTransparentEmbedViewTypeList;
        }
    }

    // Default "newembedbase"; setting that same text first returns early, while "" differs and
    // replaces it.
    @CalledByNativeUC
    private void setTransparentEmbedViewTypeList(String TransparentEmbedViewTypeList, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mTransparentEmbedViewTypeList != null && mTransparentEmbedViewTypeList.equals(TransparentEmbedViewTypeList)) {
                return;
            }
            mTransparentEmbedViewTypeList = TransparentEmbedViewTypeList;
            if (syncToNative) {
                nativeSetTransparentEmbedViewTypeList(TransparentEmbedViewTypeList);
            }
            mNotifier.notifyStringSettingsChanged("transparent_embed_view_type_list", TransparentEmbedViewTypeList);
        }
    }

    public String getWpkScreenshot()
    {
        synchronized(GlobalSettings.class) {
            return mWpkScreenshot;
        }
    }

    // Non-empty default; key "screenshot_bid_white_list".
    @CalledByNativeUC
    private void setWpkScreenshot(String WpkScreenshot, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mWpkScreenshot != null && mWpkScreenshot.equals(WpkScreenshot)) {
                return;
            }
            mWpkScreenshot = WpkScreenshot;
            if (syncToNative) {
                nativeSetWpkScreenshot(WpkScreenshot);
            }
            mNotifier.notifyStringSettingsChanged("screenshot_bid_white_list", WpkScreenshot);
        }
    }


    public String getUserAdblockJS()
    {
        synchronized(GlobalSettings.class) {
            return mUserAdblockJS;
        }
    }

    // Default ""; key "crpb_uadbjs".
    @CalledByNativeUC
    private void setUserAdblockJS(String UserAdblockJS, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mUserAdblockJS != null && mUserAdblockJS.equals(UserAdblockJS)) {
                return;
            }
            mUserAdblockJS = UserAdblockJS;
            if (syncToNative) {
                nativeSetUserAdblockJS(UserAdblockJS);
            }
            mNotifier.notifyStringSettingsChanged("crpb_uadbjs", UserAdblockJS);
        }
    }

    public String getEmbedSurfaceEmbedViewEnableList()
    {
        synchronized(GlobalSettings.class) {
            return mEmbedSurfaceEmbedViewEnableList;
        }
    }

    // Default ""; key "crwp_embed_surface_embed_view_enable_list".
    @CalledByNativeUC
    private void setEmbedSurfaceEmbedViewEnableList(String EmbedSurfaceEmbedViewEnableList, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mEmbedSurfaceEmbedViewEnableList != null && mEmbedSurfaceEmbedViewEnableList.equals(EmbedSurfaceEmbedViewEnableList)) {
                return;
            }
            mEmbedSurfaceEmbedViewEnableList = EmbedSurfaceEmbedViewEnableList;
            if (syncToNative) {
                nativeSetEmbedSurfaceEmbedViewEnableList(EmbedSurfaceEmbedViewEnableList);
            }
            mNotifier.notifyStringSettingsChanged("crwp_embed_surface_embed_view_enable_list", EmbedSurfaceEmbedViewEnableList);
        }
    }

    public String getEmbedViewReattachList()
    {
        synchronized(GlobalSettings.class) {
            return mEmbedViewReattachList;
        }
    }

    // Default ""; key "crwp_embed_view_reattach_list".
    @CalledByNativeUC
    private void setEmbedViewReattachList(String EmbedViewReattachList, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mEmbedViewReattachList != null && mEmbedViewReattachList.equals(EmbedViewReattachList)) {
                return;
            }
            mEmbedViewReattachList = EmbedViewReattachList;
            if (syncToNative) {
                nativeSetEmbedViewReattachList(EmbedViewReattachList);
            }
            mNotifier.notifyStringSettingsChanged("crwp_embed_view_reattach_list", EmbedViewReattachList);
        }
    }

    public boolean getEnableFeatureStats() {
        return mEnableFeatureStats.get();
    }

    // Default true; key "enable_feature_stats".
    @CalledByNativeUC
    private void setEnableFeatureStats(boolean enableFeatureStats, boolean syncToNative) {
        if (mEnableFeatureStats.compareAndSet(!enableFeatureStats, enableFeatureStats)) {
            if (syncToNative) {
                nativeSetEnableFeatureStats(enableFeatureStats);
            }
            mNotifier.notifyBoolSettingsChanged("enable_feature_stats", enableFeatureStats);
        }
    }

    public String getHybridRenderEmbedViewEnableList()
    {
        synchronized(GlobalSettings.class) {
            return mHybridRenderEmbedViewEnableList;
        }
    }

    // Default ""; key "crwp_hybrid_render_embed_view_enable_list".
    @CalledByNativeUC
    private void setHybridRenderEmbedViewEnableList(String HybridRenderEmbedViewEnableList, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mHybridRenderEmbedViewEnableList != null && mHybridRenderEmbedViewEnableList.equals(HybridRenderEmbedViewEnableList)) {
                return;
            }
            mHybridRenderEmbedViewEnableList = HybridRenderEmbedViewEnableList;
            if (syncToNative) {
                nativeSetHybridRenderEmbedViewEnableList(HybridRenderEmbedViewEnableList);
            }
            mNotifier.notifyStringSettingsChanged("crwp_hybrid_render_embed_view_enable_list", HybridRenderEmbedViewEnableList);
        }
    }

    public String getMediaEnableAutoPlayList()
    {
        synchronized(GlobalSettings.class) {
            return mMediaEnableAutoPlayList;
        }
    }

    // Default ""; observers hear "video_play_gesture_whitelist".
    @CalledByNativeUC
    private void setMediaEnableAutoPlayList(String MediaEnableAutoPlayList, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mMediaEnableAutoPlayList != null && mMediaEnableAutoPlayList.equals(MediaEnableAutoPlayList)) {
                return;
            }
            mMediaEnableAutoPlayList = MediaEnableAutoPlayList;
            if (syncToNative) {
                nativeSetMediaEnableAutoPlayList(MediaEnableAutoPlayList);
            }
            mNotifier.notifyStringSettingsChanged("video_play_gesture_whitelist", MediaEnableAutoPlayList);
        }
    }

    public String getMediaPlayerPlugin()
    {
        synchronized(GlobalSettings.class) {
            return mMediaPlayerPlugin;
        }
    }

    // Default ""; key "crsp_mpplgs".
    @CalledByNativeUC
    private void setMediaPlayerPlugin(String MediaPlayerPlugin, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mMediaPlayerPlugin != null && mMediaPlayerPlugin.equals(MediaPlayerPlugin)) {
                return;
            }
            mMediaPlayerPlugin = MediaPlayerPlugin;
            if (syncToNative) {
                nativeSetMediaPlayerPlugin(MediaPlayerPlugin);
            }
            mNotifier.notifyStringSettingsChanged("crsp_mpplgs", MediaPlayerPlugin);
        }
    }

    public boolean getVideoUseStandardMode() {
        return mVideoUseStandardMode.get();
    }

    // Default false; observers hear "video_hardward_accelerate", the same key the boolean switches
    // map to this flag.
    @CalledByNativeUC
    private void setVideoUseStandardMode(boolean videoUseStandardMode, boolean syncToNative) {
        if (mVideoUseStandardMode.compareAndSet(!videoUseStandardMode, videoUseStandardMode)) {
            if (syncToNative) {
                nativeSetVideoUseStandardMode(videoUseStandardMode);
            }
            mNotifier.notifyBoolSettingsChanged("video_hardward_accelerate", videoUseStandardMode);
        }
    }

    public boolean getVideoIgnorePlayWhenVisible() {
        return mVideoIgnorePlayWhenVisible.get();
    }

    // Default false; key "video_ignore_play_when_visible".
    @CalledByNativeUC
    private void setVideoIgnorePlayWhenVisible(boolean videoIgnorePlayWhenVisible, boolean syncToNative) {
        if (mVideoIgnorePlayWhenVisible.compareAndSet(!videoIgnorePlayWhenVisible, videoIgnorePlayWhenVisible)) {
            if (syncToNative) {
                nativeSetVideoIgnorePlayWhenVisible(videoIgnorePlayWhenVisible);
            }
            mNotifier.notifyBoolSettingsChanged("video_ignore_play_when_visible", videoIgnorePlayWhenVisible);
        }
    }

    public String getVideoUseStandardModeList()
    {
        synchronized(GlobalSettings.class) {
            return mVideoUseStandardModeList;
        }
    }

    // Default ""; key "u4xr_video_st_list".
    @CalledByNativeUC
    private void setVideoUseStandardModeList(String VideoUseStandardModeList, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mVideoUseStandardModeList != null && mVideoUseStandardModeList.equals(VideoUseStandardModeList)) {
                return;
            }
            mVideoUseStandardModeList = VideoUseStandardModeList;
            if (syncToNative) {
                nativeSetVideoUseStandardModeList(VideoUseStandardModeList);
            }
            mNotifier.notifyStringSettingsChanged("u4xr_video_st_list", VideoUseStandardModeList);
        }
    }

    public String getCoreDexInfo()
    {
        synchronized(GlobalSettings.class) {
            return mCoreDexInfo;
        }
    }

    // Default ""; key "core_dex_info".
    @CalledByNativeUC
    private void setCoreDexInfo(String CoreDexInfo, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mCoreDexInfo != null && mCoreDexInfo.equals(CoreDexInfo)) {
                return;
            }
            mCoreDexInfo = CoreDexInfo;
            if (syncToNative) {
                nativeSetCoreDexInfo(CoreDexInfo);
            }
            mNotifier.notifyStringSettingsChanged("core_dex_info", CoreDexInfo);
        }
    }

    public String getMobileDefaultUserAgent()
    {
        synchronized(GlobalSettings.class) {
            return mMobileDefaultUserAgent;
        }
    }

    // Default ""; key "MobileDefaultUserAgent".
    @CalledByNativeUC
    private void setMobileDefaultUserAgent(String MobileDefaultUserAgent, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mMobileDefaultUserAgent != null && mMobileDefaultUserAgent.equals(MobileDefaultUserAgent)) {
                return;
            }
            mMobileDefaultUserAgent = MobileDefaultUserAgent;
            if (syncToNative) {
                nativeSetMobileDefaultUserAgent(MobileDefaultUserAgent);
            }
            mNotifier.notifyStringSettingsChanged("MobileDefaultUserAgent", MobileDefaultUserAgent);
        }
    }

    public boolean getEnableSameSiteCookieDegradation() {
        return mEnableSameSiteCookieDegradation.get();
    }

    // Default false; key "EnableSameSiteCookieDegradation".
    @CalledByNativeUC
    private void setEnableSameSiteCookieDegradation(boolean enableSameSiteCookieDegradation, boolean syncToNative) {
        if (mEnableSameSiteCookieDegradation.compareAndSet(!enableSameSiteCookieDegradation, enableSameSiteCookieDegradation)) {
            if (syncToNative) {
                nativeSetEnableSameSiteCookieDegradation(enableSameSiteCookieDegradation);
            }
            mNotifier.notifyBoolSettingsChanged("EnableSameSiteCookieDegradation", enableSameSiteCookieDegradation);
        }
    }

    public String getInjectJSInHeadHostList()
    {
        synchronized(GlobalSettings.class) {
            return mInjectJSInHeadHostList;
        }
    }

    // Default ""; key "crpb_ihhl".
    @CalledByNativeUC
    private void setInjectJSInHeadHostList(String InjectJSInHeadHostList, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mInjectJSInHeadHostList != null && mInjectJSInHeadHostList.equals(InjectJSInHeadHostList)) {
                return;
            }
            mInjectJSInHeadHostList = InjectJSInHeadHostList;
            if (syncToNative) {
                nativeSetInjectJSInHeadHostList(InjectJSInHeadHostList);
            }
            mNotifier.notifyStringSettingsChanged("crpb_ihhl", InjectJSInHeadHostList);
        }
    }

    public String getInjectInHeadJavaScript()
    {
        synchronized(GlobalSettings.class) {
            return mInjectInHeadJavaScript;
        }
    }

    // Default ""; key "crpb_ihjs". The script text is stored and pushed unchanged.
    @CalledByNativeUC
    private void setInjectInHeadJavaScript(String InjectInHeadJavaScript, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mInjectInHeadJavaScript != null && mInjectInHeadJavaScript.equals(InjectInHeadJavaScript)) {
                return;
            }
            mInjectInHeadJavaScript = InjectInHeadJavaScript;
            if (syncToNative) {
                nativeSetInjectInHeadJavaScript(InjectInHeadJavaScript);
            }
            mNotifier.notifyStringSettingsChanged("crpb_ihjs", InjectInHeadJavaScript);
        }
    }

    public String getInjectInHeadJavaScriptUrl()
    {
        synchronized(GlobalSettings.class) {
            return mInjectInHeadJavaScriptUrl;
        }
    }

    // Default ""; key "crpb_ihjs_url".
    @CalledByNativeUC
    private void setInjectInHeadJavaScriptUrl(String InjectInHeadJavaScriptUrl, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mInjectInHeadJavaScriptUrl != null && mInjectInHeadJavaScriptUrl.equals(InjectInHeadJavaScriptUrl)) {
                return;
            }
            mInjectInHeadJavaScriptUrl = InjectInHeadJavaScriptUrl;
            if (syncToNative) {
                nativeSetInjectInHeadJavaScriptUrl(InjectInHeadJavaScriptUrl);
            }
            mNotifier.notifyStringSettingsChanged("crpb_ihjs_url", InjectInHeadJavaScriptUrl);
        }
    }

    public String getSDKUUID()
    {
        synchronized(GlobalSettings.class) {
            return mSDKUUID;
        }
    }

    // Default ""; key "SDKUUID".
    @CalledByNativeUC
    private void setSDKUUID(String SDKUUID, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mSDKUUID != null && mSDKUUID.equals(SDKUUID)) {
                return;
            }
            mSDKUUID = SDKUUID;
            if (syncToNative) {
                nativeSetSDKUUID(SDKUUID);
            }
            mNotifier.notifyStringSettingsChanged("SDKUUID", SDKUUID);
        }
    }

    public String getSDKWebviewUA()
    {
        synchronized(GlobalSettings.class) {
            return mSDKWebviewUA;
        }
    }

    // Default ""; key "SDKWebviewUA".
    @CalledByNativeUC
    private void setSDKWebviewUA(String SDKWebviewUA, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mSDKWebviewUA != null && mSDKWebviewUA.equals(SDKWebviewUA)) {
                return;
            }
            mSDKWebviewUA = SDKWebviewUA;
            if (syncToNative) {
                nativeSetSDKWebviewUA(SDKWebviewUA);
            }
            mNotifier.notifyStringSettingsChanged("SDKWebviewUA", SDKWebviewUA);
        }
    }

    public int getWPKStatSampleRate() {
        return mWPKStatSampleRate.get();
    }

    // Default 1; key "wpk_stat_sample_rate". 0 and negative values are stored as given.
    @CalledByNativeUC
    private void setWPKStatSampleRate(int WPKStatSampleRate, boolean syncToNative) {
        if (mWPKStatSampleRate.get() == WPKStatSampleRate) {
            return;
        }
        
        mWPKStatSampleRate.set(WPKStatSampleRate);
        if (syncToNative) {
            nativeSetWPKStatSampleRate(WPKStatSampleRate);
        }
        mNotifier.notifyIntSettingsChanged("wpk_stat_sample_rate", WPKStatSampleRate);
    }

    public boolean getWPKStatPV() {
        return mWPKStatPV.get();
    }

    // Default true; key "wpk_stat_pv".
    @CalledByNativeUC
    private void setWPKStatPV(boolean WPKStatPV, boolean syncToNative) {
        if (mWPKStatPV.compareAndSet(!WPKStatPV, WPKStatPV)) {
            if (syncToNative) {
                nativeSetWPKStatPV(WPKStatPV);
            }
            mNotifier.notifyBoolSettingsChanged("wpk_stat_pv", WPKStatPV);
        }
    }

    public String getSWSHostList()
    {
        synchronized(GlobalSettings.class) {
            return mSWSHostList;
        }
    }

    // Default ""; key "sws_white_list".
    @CalledByNativeUC
    private void setSWSHostList(String SWSHostList, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mSWSHostList != null && mSWSHostList.equals(SWSHostList)) {
                return;
            }
            mSWSHostList = SWSHostList;
            if (syncToNative) {
                nativeSetSWSHostList(SWSHostList);
            }
            mNotifier.notifyStringSettingsChanged("sws_white_list", SWSHostList);
        }
    }

    public String getHideUcwebBlackList()
    {
        synchronized(GlobalSettings.class) {
            return mHideUcwebBlackList;
        }
    }

    // Default ""; key "crjs_hide_ucweb_black_list".
    @CalledByNativeUC
    private void setHideUcwebBlackList(String HideUcwebBlackList, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mHideUcwebBlackList != null && mHideUcwebBlackList.equals(HideUcwebBlackList)) {
                return;
            }
            mHideUcwebBlackList = HideUcwebBlackList;
            if (syncToNative) {
                nativeSetHideUcwebBlackList(HideUcwebBlackList);
            }
            mNotifier.notifyStringSettingsChanged("crjs_hide_ucweb_black_list", HideUcwebBlackList);
        }
    }

    public String getDisableSWScriptCacheList()
    {
        synchronized(GlobalSettings.class) {
            return mDisableSWScriptCacheList;
        }
    }

    // Default ""; key "crwp_disable_sw_scriptcache_list".
    @CalledByNativeUC
    private void setDisableSWScriptCacheList(String DisableSWScriptCacheList, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mDisableSWScriptCacheList != null && mDisableSWScriptCacheList.equals(DisableSWScriptCacheList)) {
                return;
            }
            mDisableSWScriptCacheList = DisableSWScriptCacheList;
            if (syncToNative) {
                nativeSetDisableSWScriptCacheList(DisableSWScriptCacheList);
            }
            mNotifier.notifyStringSettingsChanged("crwp_disable_sw_scriptcache_list", DisableSWScriptCacheList);
        }
    }

    public String getU4StateLineSwitch()
    {
        synchronized(GlobalSettings.class) {
            return mU4StateLineSwitch;
        }
    }

    // Default "1", so "1" first is a no-op, while "0" is stored as text and not converted to a
    // boolean; key "wpk_u4statline".
    @CalledByNativeUC
    private void setU4StateLineSwitch(String U4StateLineSwitch, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mU4StateLineSwitch != null && mU4StateLineSwitch.equals(U4StateLineSwitch)) {
                return;
            }
            mU4StateLineSwitch = U4StateLineSwitch;
            if (syncToNative) {
                nativeSetU4StateLineSwitch(U4StateLineSwitch);
            }
            mNotifier.notifyStringSettingsChanged("wpk_u4statline", U4StateLineSwitch);
        }
    }

    public String getCDResourceHttp2HostList()
    {
        synchronized(GlobalSettings.class) {
            return mCDResourceHttp2HostList;
        }
    }

    // Default ""; observers hear "http2_host_list".
    @CalledByNativeUC
    private void setCDResourceHttp2HostList(String CDResourceHttp2HostList, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mCDResourceHttp2HostList != null && mCDResourceHttp2HostList.equals(CDResourceHttp2HostList)) {
                return;
            }
            mCDResourceHttp2HostList = CDResourceHttp2HostList;
            if (syncToNative) {
                nativeSetCDResourceHttp2HostList(CDResourceHttp2HostList);
            }
            mNotifier.notifyStringSettingsChanged("http2_host_list", CDResourceHttp2HostList);
        }
    }

    public int getCDKEY_MAX_REQ_PER_CLIENT() {
        return mCDKEY_MAX_REQ_PER_CLIENT.get();
    }

    // Default 6; observers hear "max_req_per_client".
    @CalledByNativeUC
    private void setCDKEY_MAX_REQ_PER_CLIENT(int CDKEY_MAX_REQ_PER_CLIENT, boolean syncToNative) {
        if (mCDKEY_MAX_REQ_PER_CLIENT.get() == CDKEY_MAX_REQ_PER_CLIENT) {
            return;
        }
        
        mCDKEY_MAX_REQ_PER_CLIENT.set(CDKEY_MAX_REQ_PER_CLIENT);
        if (syncToNative) {
            nativeSetCDKEY_MAX_REQ_PER_CLIENT(CDKEY_MAX_REQ_PER_CLIENT);
        }
        mNotifier.notifyIntSettingsChanged("max_req_per_client", CDKEY_MAX_REQ_PER_CLIENT);
    }

    public int getCDKEY_MAX_REQ_PER_HOST() {
        return mCDKEY_MAX_REQ_PER_HOST.get();
    }

    // Default 17; observers hear "max_req_per_host".
    @CalledByNativeUC
    private void setCDKEY_MAX_REQ_PER_HOST(int CDKEY_MAX_REQ_PER_HOST, boolean syncToNative) {
        if (mCDKEY_MAX_REQ_PER_HOST.get() == CDKEY_MAX_REQ_PER_HOST) {
            return;
        }
        
        mCDKEY_MAX_REQ_PER_HOST.set(CDKEY_MAX_REQ_PER_HOST);
        if (syncToNative) {
            nativeSetCDKEY_MAX_REQ_PER_HOST(CDKEY_MAX_REQ_PER_HOST);
        }
        mNotifier.notifyIntSettingsChanged("max_req_per_host", CDKEY_MAX_REQ_PER_HOST);
    }

    public boolean getEnableAllResponseCallback() {
        return mEnableAllResponseCallback.get();
    }

    // Default false; key "enable_allresponse_callback".
    @CalledByNativeUC
    private void setEnableAllResponseCallback(boolean enableAllResponseCallback, boolean syncToNative) {
        if (mEnableAllResponseCallback.compareAndSet(!enableAllResponseCallback, enableAllResponseCallback)) {
            if (syncToNative) {
                nativeSetEnableAllResponseCallback(enableAllResponseCallback);
            }
            mNotifier.notifyBoolSettingsChanged("enable_allresponse_callback", enableAllResponseCallback);
        }
    }

    public int getSDKRIPort() {
        return mSDKRIPort.get();
    }

    // Default 9998; key "SDKRIPort". Any int is stored, with no range check.
    @CalledByNativeUC
    private void setSDKRIPort(int SDKRIPort, boolean syncToNative) {
        if (mSDKRIPort.get() == SDKRIPort) {
            return;
        }
        
        mSDKRIPort.set(SDKRIPort);
        if (syncToNative) {
            nativeSetSDKRIPort(SDKRIPort);
        }
        mNotifier.notifyIntSettingsChanged("SDKRIPort", SDKRIPort);
    }

    public int getGrResourceCacheLimitByte() {
        return mGrResourceCacheLimitByte.get();
    }

    // Default 100663296 (96 MiB); key "GrResourceCacheLimitByte".
    @CalledByNativeUC
    private void setGrResourceCacheLimitByte(int GrResourceCacheLimitByte, boolean syncToNative) {
        if (mGrResourceCacheLimitByte.get() == GrResourceCacheLimitByte) {
            return;
        }
        
        mGrResourceCacheLimitByte.set(GrResourceCacheLimitByte);
        if (syncToNative) {
            nativeSetGrResourceCacheLimitByte(GrResourceCacheLimitByte);
        }
        mNotifier.notifyIntSettingsChanged("GrResourceCacheLimitByte", GrResourceCacheLimitByte);
    }

    public int getGPUInfoCache()
    {
        return mGPUInfoCache.get();
    }

    // Default -1; key "GPUInfoCache".
    @CalledByNativeUC
    private void setGPUInfoCache(int GPUInfoCache, boolean syncToNative)
    {
        if (mGPUInfoCache.get() == GPUInfoCache) {
            return;
        }
        
        mGPUInfoCache.set(GPUInfoCache);
        if (syncToNative) {
            nativeSetGPUInfoCache(GPUInfoCache);
        }
        mNotifier.notifyIntSettingsChanged("GPUInfoCache", GPUInfoCache);

    }

    public int getGpuProcInitTimeout() {
        return mGpuProcInitTimeout.get();
    }

    // Default -1; key "GpuProcInitTimeout".
    @CalledByNativeUC
    private void setGpuProcInitTimeout(int GpuProcInitTimeout, boolean syncToNative) {
        if (mGpuProcInitTimeout.get() == GpuProcInitTimeout) {
            return;
        }
        
        mGpuProcInitTimeout.set(GpuProcInitTimeout);
        if (syncToNative) {
            nativeSetGpuProcInitTimeout(GpuProcInitTimeout);
        }
        mNotifier.notifyIntSettingsChanged("GpuProcInitTimeout", GpuProcInitTimeout);
    }

    public int getGrDiscardableLimitByte() {
        return mGrDiscardableLimitByte.get();
    }

    // Default 100663296 (96 MiB), the same as the Gr resource cache limit, but the two are stored
    // and pushed separately.
    @CalledByNativeUC
    private void setGrDiscardableLimitByte(int GrDiscardableLimitByte, boolean syncToNative) {
        if (mGrDiscardableLimitByte.get() == GrDiscardableLimitByte) {
            return;
        }
        
        mGrDiscardableLimitByte.set(GrDiscardableLimitByte);
        if (syncToNative) {
            nativeSetGrDiscardableLimitByte(GrDiscardableLimitByte);
        }
        mNotifier.notifyIntSettingsChanged("GrDiscardableLimitByte", GrDiscardableLimitByte);
    }


    public String getUBISiVersion()
    {
        synchronized(GlobalSettings.class) {
            return mUBISiVersion;
        }
    }

    // Default ""; key "UBISiVersion".
    @CalledByNativeUC
    private void setUBISiVersion(String UBISiVersion, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mUBISiVersion != null && mUBISiVersion.equals(UBISiVersion)) {
                return;
            }
            mUBISiVersion = UBISiVersion;
            if (syncToNative) {
                nativeSetUBISiVersion(UBISiVersion);
            }
            mNotifier.notifyStringSettingsChanged("UBISiVersion", UBISiVersion);
        }
    }

    public String getUBISiSubVersion()
    {
        synchronized(GlobalSettings.class) {
            return mUBISiSubVersion;
        }
    }

    // Default ""; key "UBISiSubVersion".
    @CalledByNativeUC
    private void setUBISiSubVersion(String UBISiSubVersion, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mUBISiSubVersion != null && mUBISiSubVersion.equals(UBISiSubVersion)) {
                return;
            }
            mUBISiSubVersion = UBISiSubVersion;
            if (syncToNative) {
                nativeSetUBISiSubVersion(UBISiSubVersion);
            }
            mNotifier.notifyStringSettingsChanged("UBISiSubVersion", UBISiSubVersion);
        }
    }

    public String getUBISiPrd()
    {
        synchronized(GlobalSettings.class) {
            return mUBISiPrd;
        }
    }

    // Default ""; key "UBISiPrd".
    @CalledByNativeUC
    private void setUBISiPrd(String UBISiPrd, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mUBISiPrd != null && mUBISiPrd.equals(UBISiPrd)) {
                return;
            }
            mUBISiPrd = UBISiPrd;
            if (syncToNative) {
                nativeSetUBISiPrd(UBISiPrd);
            }
            mNotifier.notifyStringSettingsChanged("UBISiPrd", UBISiPrd);
        }
    }

    public String getUBISiBuildSeqSec()
    {
        synchronized(GlobalSettings.class) {
            return mUBISiBuildSeqSec;
        }
    }

    // Default ""; key "UBISiBuildSeqSec". Held as text, so a numeric value is compared as a
    // string, e.g. "010" and "10" differ.
    @CalledByNativeUC
    private void setUBISiBuildSeqSec(String UBISiBuildSeqSec, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mUBISiBuildSeqSec != null && mUBISiBuildSeqSec.equals(UBISiBuildSeqSec)) {
                return;
            }
            mUBISiBuildSeqSec = UBISiBuildSeqSec;
            if (syncToNative) {
                nativeSetUBISiBuildSeqSec(UBISiBuildSeqSec);
            }
            mNotifier.notifyStringSettingsChanged("UBISiBuildSeqSec", UBISiBuildSeqSec);
        }
    }

    public boolean getUBISiIsInterVersion() {
        return mUBISiIsInterVersion.get();
    }

    // Default false; key "UBISiIsInterVersion".
    @CalledByNativeUC
    private void setUBISiIsInterVersion(boolean UBISiIsInterVersion, boolean syncToNative) {
        if (mUBISiIsInterVersion.compareAndSet(!UBISiIsInterVersion, UBISiIsInterVersion)) {
            if (syncToNative) {
                nativeSetUBISiIsInterVersion(UBISiIsInterVersion);
            }
            mNotifier.notifyBoolSettingsChanged("UBISiIsInterVersion", UBISiIsInterVersion);
        }
    }

    public boolean getIsRunningInWebViewSdk() {
        return mIsRunningInWebViewSdk.get();
    }

    // Default false; key "IsRunningInWebViewSdk".
    @CalledByNativeUC
    private void setIsRunningInWebViewSdk(boolean isRunningInWebViewSdk, boolean syncToNative) {
        if (mIsRunningInWebViewSdk.compareAndSet(!isRunningInWebViewSdk, isRunningInWebViewSdk)) {
            if (syncToNative) {
                nativeSetIsRunningInWebViewSdk(isRunningInWebViewSdk);
            }
            mNotifier.notifyBoolSettingsChanged("IsRunningInWebViewSdk", isRunningInWebViewSdk);
        }
    }

    public boolean getDistinguishJSError() {
        return mDistinguishJSError.get();
    }

    // Default false; key "DistinguishJSError".
    @CalledByNativeUC
    private void setDistinguishJSError(boolean distinguishJSError, boolean syncToNative) {
        if (mDistinguishJSError.compareAndSet(!distinguishJSError, distinguishJSError)) {
            if (syncToNative) {
                nativeSetDistinguishJSError(distinguishJSError);
            }
            mNotifier.notifyBoolSettingsChanged("DistinguishJSError", distinguishJSError);
        }
    }

    public boolean getEnableCustomErrPage() {
        return mEnableCustomErrPage.get();
    }

    // Default true, so the first effective change from the default is to false; key
    // "EnableCustomErrPage".
    @CalledByNativeUC
    private void setEnableCustomErrPage(boolean enableCustomErrPage, boolean syncToNative) {
        if (mEnableCustomErrPage.compareAndSet(!enableCustomErrPage, enableCustomErrPage)) {
            if (syncToNative) {
                nativeSetEnableCustomErrPage(enableCustomErrPage);
            }
            mNotifier.notifyBoolSettingsChanged("EnableCustomErrPage", enableCustomErrPage);
        }
    }

    public boolean getEnableCookieLog() {
        return mEnableCookieLog.get();
    }

    // Default false; key "EnableCookieLog".
    @CalledByNativeUC
    private void setEnableCookieLog(boolean enableCookieLog, boolean syncToNative) {
        if (mEnableCookieLog.compareAndSet(!enableCookieLog, enableCookieLog)) {
            if (syncToNative) {
                nativeSetEnableCookieLog(enableCookieLog);
            }
            mNotifier.notifyBoolSettingsChanged("EnableCookieLog", enableCookieLog);
        }
    }

    public int getNetworkUserAgentType() {
        return mNetworkUserAgentType.get();
    }

    // The parameter is named value; observers and the switches use "UserAgentType". Default 1.
    @CalledByNativeUC
    private void setNetworkUserAgentType(int value, boolean syncToNative) {
        if (mNetworkUserAgentType.get() == value) {
            return;
        }
        
        mNetworkUserAgentType.set(value);
        if (syncToNative) {
            nativeSetNetworkUserAgentType(value);
        }
        mNotifier.notifyIntSettingsChanged("UserAgentType", value);
    }

    public int getCachePageNumber() {
        return mCachePageNumber.get();
    }

    // Default 10, so a call with 10 is a no-op; key "CachePageNumber".
    @CalledByNativeUC
    private void setCachePageNumber(int pageNum, boolean syncToNative) {
        if (mCachePageNumber.get() == pageNum) {
            return;
        }
        
        mCachePageNumber.set(pageNum);
        if (syncToNative) {
            nativeSetCachePageNumber(pageNum);
        }
        mNotifier.notifyIntSettingsChanged("CachePageNumber", pageNum);
    }

    public boolean getBlockNetworkTraffic() {
        return mBlockNetworkTraffic.get();
    }

    // Default false, so the first effective call is one with true; key "BlockNetworkTraffic".
    @CalledByNativeUC
    private void setBlockNetworkTraffic(boolean isBlock, boolean syncToNative) {
        if (mBlockNetworkTraffic.compareAndSet(!isBlock, isBlock)) {
            if (syncToNative) {
                nativeSetBlockNetworkTraffic(isBlock);
            }
            mNotifier.notifyBoolSettingsChanged("BlockNetworkTraffic", isBlock);
        }
    }

    public boolean getEnableImgErrorInfo()
    {
        return mEnableImgErrorInfo.get();
    }

    // Default false; key "enable_img_error_info".
    @CalledByNativeUC
    private void setEnableImgErrorInfo(boolean EnableImgErrorInfo, boolean syncToNative)
    {
        if (mEnableImgErrorInfo.compareAndSet(!EnableImgErrorInfo, EnableImgErrorInfo)) {
            if (syncToNative) {
                nativeSetEnableImgErrorInfo(EnableImgErrorInfo);
            }
            mNotifier.notifyBoolSettingsChanged("enable_img_error_info", EnableImgErrorInfo);

        }
    }

    public int getInteractionStatisticSwitch() {
        return mInteractionStatisticSwitch.get();
    }

    // Default 0; key "interaction_statistic_switch". An int rather than a boolean, so values other
    // than 0 and 1 are kept as given.
    @CalledByNativeUC
    private void setInteractionStatisticSwitch(int value, boolean syncToNative) {
        if (mInteractionStatisticSwitch.get() == value) {
            return;
        }
        
        mInteractionStatisticSwitch.set(value);
        if (syncToNative) {
            nativeSetInteractionStatisticSwitch(value);
        }
        mNotifier.notifyIntSettingsChanged("interaction_statistic_switch", value);
    }

    public boolean getIgnoreFontDescentAdjust() {
        return mIgnoreFontDescentAdjust.get();
    }

    // Default true; observers hear "ignore_descent_adjust".
    @CalledByNativeUC
    private void setIgnoreFontDescentAdjust(boolean ignoreFontDescentAdjust, boolean syncToNative) {
        if (mIgnoreFontDescentAdjust.compareAndSet(!ignoreFontDescentAdjust, ignoreFontDescentAdjust)) {
            if (syncToNative) {
                nativeSetIgnoreFontDescentAdjust(ignoreFontDescentAdjust);
            }
            mNotifier.notifyBoolSettingsChanged("ignore_descent_adjust", ignoreFontDescentAdjust);
        }
    }


    public String getFocusAutoPopupInputWhitelist()
    {
        synchronized(GlobalSettings.class) {
            return mFocusAutoPopupInputWhitelist;
        }
    }

    // Default ""; key "u4_focus_auto_popup_input_list".
    @CalledByNativeUC
    private void setFocusAutoPopupInputWhitelist(String FocusAutoPopupInputWhitelist, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mFocusAutoPopupInputWhitelist != null && mFocusAutoPopupInputWhitelist.equals(FocusAutoPopupInputWhitelist)) {
                return;
            }
            mFocusAutoPopupInputWhitelist = FocusAutoPopupInputWhitelist;
            if (syncToNative) {
                nativeSetFocusAutoPopupInputWhitelist(FocusAutoPopupInputWhitelist);
            }
            mNotifier.notifyStringSettingsChanged("u4_focus_auto_popup_input_list", FocusAutoPopupInputWhitelist);
        }
    }

    public String getThreadWatchdogDumpRate()
    {
        synchronized(GlobalSettings.class) {
            return mThreadWatchdogDumpRate;
        }
    }

    // Default ""; key "twd_dump_rate". Held as text, so it is compared with String.equals rather
    // than as a number.
    @CalledByNativeUC
    private void setThreadWatchdogDumpRate(String ThreadWatchdogDumpRate, boolean syncToNative)
    {
        synchronized(GlobalSettings.class) {
            if (mThreadWatchdogDumpRate != null && mThreadWatchdogDumpRate.equals(ThreadWatchdogDumpRate)) {
                return;
            }
            mThreadWatchdogDumpRate = ThreadWatchdogDumpRate;
            if (syncToNative) {
                nativeSetThreadWatchdogDumpRate(ThreadWatchdogDumpRate);
            }
            mNotifier.notifyStringSettingsChanged("twd_dump_rate", ThreadWatchdogDumpRate);
        }
    }

    public boolean getVerboseBacktrace() {
        return mVerboseBacktrace.get();
    }

    // Default false; key "verbose_backtrace".
    @CalledByNativeUC
    private void setVerboseBacktrace(boolean verboseBacktrace, boolean syncToNative) {
        if (mVerboseBacktrace.compareAndSet(!verboseBacktrace, verboseBacktrace)) {
            if (syncToNative) {
                nativeSetVerboseBacktrace(verboseBacktrace);
            }
            mNotifier.notifyBoolSettingsChanged("verbose_backtrace", verboseBacktrace);
        }
    }


    // Native membership checks behind the public accessibleIn* wrappers; each takes the candidate
    // string and returns the native answer unchanged.
    private native boolean nativeAccessibleInEmbedViewReattachList(String embed_view_type);
    private native boolean nativeAccessibleInEmbedSurfaceEmbedViewEnableList(String embed_view_type);
    private native boolean nativeAccessibleInMediaEnableAutoPlayList(String key);
    private native boolean nativeAccessibleInVideoUseStandardModeList(String key);
    private native boolean nativeAccessibleInCDResourceHttp2HostList(String key);
    private native boolean nativeAccessibleInDisableSWScriptCacheList(String key);
    private native boolean nativeAccessibleInFFMpegAudioDecoderSoPaths(String soPaths);
    private native boolean nativeAccessibleInMapsgrpOutput(String weburl);
    private native boolean nativeAccessibleInCookiesBlacklistForJs(String weburl);
    private native boolean nativeAccessibleInMobileDefaultUserAgent(String url);
    private native boolean nativeAccessibleInInjectJSInHeadHostList(String weburl);
    private native boolean nativeAccessibleInInjectInHeadJavaScript(String key);
    private native boolean nativeAccessibleInSDKUUID(String key);
    private native boolean nativeAccessibleInSDKWebviewUA(String key);
    private native boolean nativeAccessibleInCoreDexInfo(String key);
    private native boolean nativeAccessibleInUBISiVersion(String key);
    private native boolean nativeAccessibleInUBISiSubVersion(String key);
    private native boolean nativeAccessibleInUBISiPrd(String key);
    private native boolean nativeAccessibleInMediaPlayerPlugin(String plugins);
    private native boolean nativeAccessibleInFocusAutoPopupInputWhitelist(String weburl);
    private native boolean nativeAccessibleInInjectInHeadJavaScriptUrl(String key);
    private native boolean nativeAccessibleInHideUcwebBlackList(String weburl);
    private native boolean nativeAccessibleInSWSHostList(String weburl);
    private native boolean nativeAccessibleInThreadWatchdogDumpRate(String key);
    private native boolean nativeAccessibleInU4StateLineSwitch(String key);
    private native boolean nativeAccessibleInUserAdblockJS(String weburl);
    private native boolean nativeAccessibleInHybridRenderEmbedViewEnableList(String embed_view_type);
    private native boolean nativeAccessibleInUBISiBuildSeqSec(String key);
    private native boolean nativeAccessibleInTransparentEmbedViewTypeList(String embed_view_type);
    private native boolean nativeAccessibleInSTK(String key);
    private native boolean nativeAccessibleIns_as(String weburl);
    private native boolean nativeAccessibleIns_ss(String weburl);
    private native boolean nativeAccessibleIns_fwi(String weburl);
    private native boolean nativeAccessibleIns_fwo(String weburl);
    private native boolean nativeAccessibleInl_lfw(String weburl);
    private native boolean nativeAccessibleInl_lst(String weburl);
    private native boolean nativeAccessibleInl_wlu(String weburl);
    private native boolean nativeAccessibleInl_nib(String weburl);
    private native boolean nativeAccessibleInl_sor(String weburl);
    private native boolean nativeAccessibleInl_sob(String weburl);
    private native boolean nativeAccessibleInl_soe(String weburl);
    private native boolean nativeAccessibleInl_pcb(String weburl);
    private native boolean nativeAccessibleInl_alu(String weburl);
    private native boolean nativeAccessibleInl_sipc(String weburl);
    private native boolean nativeAccessibleInl_ripc(String weburl);
    private native boolean nativeAccessibleInl_ncb(String weburl);
    private native boolean nativeAccessibleInl_nce(String weburl);
    private native boolean nativeAccessibleInl_rqc(String weburl);
    private native boolean nativeAccessibleInn_rqn(String weburl);
    private native boolean nativeAccessibleInn_sib(String weburl);
    private native boolean nativeAccessibleInn_sie(String weburl);
    private native boolean nativeAccessibleInn_jtp(String weburl);
    private native boolean nativeAccessibleInn_jst(String weburl);
    private native boolean nativeAccessibleInn_dnss(String weburl);
    private native boolean nativeAccessibleInn_dnse(String weburl);
    private native boolean nativeAccessibleInn_cts(String weburl);
    private native boolean nativeAccessibleInn_cte(String weburl);
    private native boolean nativeAccessibleInn_sds(String weburl);
    private native boolean nativeAccessibleInn_rvs(String weburl);
    private native boolean nativeAccessibleInn_rve(String weburl);
    private native boolean nativeAccessibleInn_ioorr(String weburl);
    private native boolean nativeAccessibleInn_uiorr(String weburl);
    private native boolean nativeAccessibleInl_t0jt(String weburl);
    private native boolean nativeAccessibleInj_uces(String val);
    private native boolean nativeAccessibleInj_ucee(String val);
    private native boolean nativeAccessibleInj_gmss(String val);
    private native boolean nativeAccessibleInj_gmse(String val);
    private native boolean nativeAccessibleIns_pt(String weburl);
    private native boolean nativeAccessibleInWpkScreenshot(String key);
    // Native push targets for the private setters, reached only when syncToNative is true and the
    // value differed from the stored one.
    private native void nativeSetAloneLauncherThread(int AloneLauncherThread);
    private native void nativeSetEnableFDSanitizer(int EnableFDSanitizer);
    private native void nativeSetDisconnectJavaObjectsWhenSwap(boolean disconnectJavaObjectsWhenSwap);
    private native void nativeSetSingleThreadServiceWorkerSIR(boolean singleThreadServiceWorkerSIR);
    private native void nativeSetDiscardableReleaseFreeAfterTimeSwitch(boolean discardableReleaseFreeAfterTimeSwitch);
    private native void nativeSetDiscardableReleaseForAllocFailedSwitch(boolean discardableReleaseForAllocFailedSwitch);
    private native void nativeSetDiscardableReleaseFreeAfterSecond(int discardableReleaseFreeAfterSecond);
    private native void nativeSetDiscardableReleaseFreeUntilByte(int discardableReleaseFreeUntilByte);
    private native void nativeSetDiscardableLimitBytes(int discardableLimitBytes);
    private native void nativeSetEnableKeepingTaskQueueCompact(boolean enableKeepingTaskQueueCompact);
    private native void nativeSets_pt(String s_pt);
    private native void nativeSetEnableShellAdblock(boolean enableShellAdblock);
    private native void nativeSetExtImgDecoderOn(boolean extImgDecoderOn);
    private native void nativeSets_as(String s_as);
    private native void nativeSets_ss(String s_ss);
    private native void nativeSets_fwi(String s_fwi);
    private native void nativeSets_fwo(String s_fwo);
    private native void nativeSetl_lfw(String l_lfw);
    private native void nativeSetl_lst(String l_lst);
    private native void nativeSetl_wlu(String l_wlu);
    private native void nativeSetl_nib(String l_nib);
    private native void nativeSetl_sor(String l_sor);
    private native void nativeSetl_sob(String l_sob);
    private native void nativeSetl_soe(String l_soe);
    private native void nativeSetl_pcb(String l_pcb);
    private native void nativeSetl_alu(String l_alu);
    private native void nativeSetl_sipc(String l_sipc);
    private native void nativeSetl_ripc(String l_ripc);
    private native void nativeSetl_ncb(String l_ncb);
    private native void nativeSetl_nce(String l_nce);
    private native void nativeSetl_rqc(String l_rqc);
    private native void nativeSetn_rqn(String n_rqn);
    private native void nativeSetn_sib(String n_sib);
    private native void nativeSetn_sie(String n_sie);
    private native void nativeSetn_jtp(String n_jtp);
    private native void nativeSetn_jst(String n_jst);
    private native void nativeSetn_dnss(String n_dnss);
    private native void nativeSetn_dnse(String n_dnse);
    private native void nativeSetn_cts(String n_cts);
    private native void nativeSetn_cte(String n_cte);
    private native void nativeSetn_sds(String n_sds);
    private native void nativeSetn_rvs(String n_rvs);
    private native void nativeSetn_rve(String n_rve);
    private native void nativeSetn_ioorr(String n_ioorr);
    private native void nativeSetn_uiorr(String n_uiorr);
    private native void nativeSetl_t0jt(String l_t0jt);
    private native void nativeSetj_uces(String j_uces);
    private native void nativeSetj_ucee(String j_ucee);
    private native void nativeSetj_gmss(String j_gmss);
    private native void nativeSetj_gmse(String j_gmse);
    private native void nativeSeti_id(int i_id);
    private native void nativeSeti_idc(int i_idc);
    private native void nativeSeti_ft(int i_ft);
    private native void nativeSeti_ftc(int i_ftc);
    private native void nativeSeti_rt(int i_rt);
    private native void nativeSeti_rtc(int i_rtc);
    private native void nativeSeti_lws(int i_lws);
    private native void nativeSeti_lwe(int i_lwe);
    private native void nativeSetl_cpls(int l_cpls);
    private native void nativeSetl_cple(int l_cple);
    private native void nativeSetl_cdes(int l_cdes);
    private native void nativeSetl_cdee(int l_cdee);
    private native void nativeSetp_daes(int p_daes);
    private native void nativeSetp_daee(int p_daee);
    private native void nativeSetj_ess(int j_ess);
    private native void nativeSetj_ese(int j_ese);
    private native void nativeSetj_dess(int j_dess);
    private native void nativeSetj_dese(int j_dese);
    private native void nativeSetp_fps(int p_fps);
    private native void nativeSetp_fpe(int p_fpe);
    private native void nativeSetSTK(String STK);
    private native void nativeSetUCCookieType(int UCCookieType);
    private native void nativeSetEnableMediaPlayerService(boolean enableMediaPlayerService);
    private native void nativeSetMapsgrpOutput(String MapsgrpOutput);
    private native void nativeSetCookiesBlacklistForJs(String CookiesBlacklistForJs);
    private native void nativeSetFFMpegAudioDecoderSoPaths(String FFMpegAudioDecoderSoPaths);
    private native void nativeSetTransparentEmbedViewTypeList(String TransparentEmbedViewTypeList);
    private native void nativeSetWpkScreenshot(String WpkScreenshot);
    private native void nativeSetUserAdblockJS(String UserAdblockJS);
    private native void nativeSetEmbedSurfaceEmbedViewEnableList(String EmbedSurfaceEmbedViewEnableList);
    private native void nativeSetEmbedViewReattachList(String EmbedViewReattachList);
    private native void nativeSetEnableFeatureStats(boolean enableFeatureStats);
    private native void nativeSetHybridRenderEmbedViewEnableList(String HybridRenderEmbedViewEnableList);
    private native void nativeSetMediaEnableAutoPlayList(String MediaEnableAutoPlayList);
    private native void nativeSetMediaPlayerPlugin(String MediaPlayerPlugin);
    private native void nativeSetVideoUseStandardMode(boolean videoUseStandardMode);
    private native void nativeSetVideoIgnorePlayWhenVisible(boolean videoIgnorePlayWhenVisible);
    private native void nativeSetVideoUseStandardModeList(String VideoUseStandardModeList);
    private native void nativeSetCoreDexInfo(String CoreDexInfo);
    private native void nativeSetMobileDefaultUserAgent(String MobileDefaultUserAgent);
    private native void nativeSetEnableSameSiteCookieDegradation(boolean enableSameSiteCookieDegradation);
    private native void nativeSetInjectJSInHeadHostList(String InjectJSInHeadHostList);
    private native void nativeSetInjectInHeadJavaScript(String InjectInHeadJavaScript);
    private native void nativeSetInjectInHeadJavaScriptUrl(String InjectInHeadJavaScriptUrl);
    private native void nativeSetSDKUUID(String SDKUUID);
    private native void nativeSetSDKWebviewUA(String SDKWebviewUA);
    private native void nativeSetWPKStatSampleRate(int WPKStatSampleRate);
    private native void nativeSetWPKStatPV(boolean WPKStatPV);
    private native void nativeSetSWSHostList(String SWSHostList);
    private native void nativeSetHideUcwebBlackList(String HideUcwebBlackList);
    private native void nativeSetDisableSWScriptCacheList(String DisableSWScriptCacheList);
    private native void nativeSetU4StateLineSwitch(String U4StateLineSwitch);
    private native void nativeSetCDResourceHttp2HostList(String CDResourceHttp2HostList);
    private native void nativeSetCDKEY_MAX_REQ_PER_CLIENT(int CDKEY_MAX_REQ_PER_CLIENT);
    private native void nativeSetCDKEY_MAX_REQ_PER_HOST(int CDKEY_MAX_REQ_PER_HOST);
    private native void nativeSetEnableAllResponseCallback(boolean enableAllResponseCallback);
    private native void nativeSetSDKRIPort(int SDKRIPort);
                          private native void nativeSetGrResourceCacheLimitByte(int GrResourceCacheLimitByte);
      private native void nativeSetGPUInfoCache(int GPUInfoCache);
    private native void nativeSetGpuProcInitTimeout(int GpuProcInitTimeout);
    private native void nativeSetGrDiscardableLimitByte(int GrDiscardableLimitByte);
    private native void nativeSetUBISiVersion(String UBISiVersion);
    private native void nativeSetUBISiSubVersion(String UBISiSubVersion);
    private native void nativeSetUBISiPrd(String UBISiPrd);
    private native void nativeSetUBISiBuildSeqSec(String UBISiBuildSeqSec);
    private native void nativeSetUBISiIsInterVersion(boolean UBISiIsInterVersion);
    private native void nativeSetIsRunningInWebViewSdk(boolean isRunningInWebViewSdk);
    private native void nativeSetDistinguishJSError(boolean distinguishJSError);
    private native void nativeSetEnableCustomErrPage(boolean enableCustomErrPage);
    private native void nativeSetEnableCookieLog(boolean enableCookieLog);
    private native void nativeSetNetworkUserAgentType(int value);
    private native void nativeSetDecodeFailIsOn(boolean value);
    private native void nativeSetSendDecodeFailWebviewEvent(boolean value);
    private native void nativeSetRenderingOptimization(boolean value);
    private native void nativeSetGLErrorDetail(boolean value);
    private native void nativeSetRemoveImageFromCache(boolean value);
    private native void nativeSetCachePageNumber(int pageNum);
    private native void nativeSetBlockNetworkTraffic(boolean isBlock);
    private native void nativeSetEnableWebAudioStats(boolean enableWebAudioStats);
    private native void nativeSetDisableDefaultAudioDecoder(boolean disableDefaultAudioDecoder);
    private native void nativeSetDisableHiddenApiReflect(boolean disableHiddenApiReflect);
    private native void nativeSetEnableImgErrorInfo(boolean EnableImgErrorInfo);
    private native void nativeSetInteractionStatisticSwitch(int value);
    private native void nativeSetIgnoreFontDescentAdjust(boolean ignoreFontDescentAdjust);
    private native void nativeSetFocusAutoPopupInputWhitelist(String FocusAutoPopupInputWhitelist);
    private native void nativeSetThreadWatchdogDumpRate(String ThreadWatchdogDumpRate);
    private native void nativeSetVerboseBacktrace(boolean verboseBacktrace);
    // Public, unlike the other natives; getInstance calls it once on the instance it is about to
    // publish, before any other thread can see that instance.
    public native void nativeInit();
}
