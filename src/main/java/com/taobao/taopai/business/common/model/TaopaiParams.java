/*
 * Turns the query parameters of a capture-page URI into one settings object that the recording,
 * editing and publishing screens read. from(Uri) fills typed fields and packs on/off switches into
 * the featureSet bit field. It also checks that the default aspect ratio is one of the allowed
 * ratios, and copies every query parameter into extraParams, where get() and several getters later
 * find keys that have no field of their own. Each from() call also writes the parsed bizScene into
 * static tracker fields. Most other methods are predicates over bizScene, bizType, featureSet and
 * returnPage, and a few also read a remote switch on every call. The preset URIs at the end are
 * ordinary launch URIs whose flags take effect once they are parsed by from().
 */
package com.taobao.taopai.business.common.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.BuildConfig;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.SocialVideoPreviewActivity;
import com.taobao.taopai.business.bean.record.VideoRatio;
import com.taobao.taopai.business.common.ReturnType;
import com.taobao.taopai.business.common.ThemeType;
import com.taobao.taopai.business.ut.Tracker;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.UriSupport;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields are public and mutable. clone() makes a shallow copy, so copies share the extraParams
 * map, the arrays and recordingGuide.
 */
public class TaopaiParams implements Serializable, Cloneable {

    /**
     * Plain holder for one guide clip. The five-argument setRecordingGuide fills every field
     * except guideImage, which stays null.
     */
    public static class RecordingGuide implements Serializable {
        public int index;
        public String path;
        public float duration;
        public String title;
        public String description;
        public String guideImage;
    }

    /**
     * Set by from() from return_page, with UPLOAD_MANAGER as the fallback handed to
     * ReturnType.parse. It is null on an instance built with the constructor or with from(null),
     * and isUploadManagerOff, isDirectToEdit and isReturnPage all branch on it.
     */
    public ReturnType returnPage;
    /**
     * The launch URI as a string, or null when from() got a null URI. getParameters() parses it
     * again on each call.
     */
    @Nullable
    public String uri;
    public boolean rateOff;
    public boolean syncPublish;
    /**
     * from() forces this to true whenever syncPublish is set, so sync_upload is read only when
     * sync_publish is not "1".
     */
    public boolean syncUpload;
    public boolean asyncMerge;
    public boolean enableCutRatio;
    public boolean enablePreCut;
    public boolean syncUploadVideoCover;
    public boolean guideVisible;
    public boolean canSkip;
    public boolean recordFilterOff;
    public boolean isDegradeTaopai;
    public boolean filterOpen;

    /**
     * Holds the biztype parameter. isWeitaoBizType, isOnionOrRate, isPoseActive and canPublish
     * test this field, while most scene checks test bizScene instead.
     */
    public String bizType;
    /**
     * Returns true for every instance, whatever bizType holds.
     */
    public boolean isPublishBizType() {
        return true;
    }

    /**
     * The scheme, host and record paths are used to build the preset URIs below.
     */
    public static final String HOST = "h5.media.example";
    public static final String SCHEME = "http";
    public static final String RECORD_PAGE = "/taopai/capture.html";
    public static final String RECORD_PAGE_ALT = "/taopai/record.html";
    /**
     * from() passes this key's integer value to VideoRatio.fromShift. A missing or negative value
     * yields ratio 0, which then falls back to the lowest allowed ratio.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_ASPECT_RATIO_SHIFT = "preset_record_aspect";
    /**
     * Read as a base-2 string by parseAspectRatioBitmask, for example "011".
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_ASPECT_RATIO_BITMASK = "shot_ratio";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_BACK_FACING_CAMERA = "back_camera";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_USER_NAME = "longNick";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_USER_ID = "userId";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_ACTIVITY_ID = "activity_id";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String BIZ_SCENE_ACFACE = "acface";
    public static final String EXTRA_KEY_RECORD_RATIO_OFF = "record_ratio_off";
    /**
     * Holds every query parameter of the launch URI, filled by UriSupport.getQueryParams in
     * from(). get() and put() work on it, and getters such as getMaxDurationS,
     * getMaxImportDurationS and isVideoEffectOff read keys here that have no field. After
     * clearExtraParam() those getters return their defaults.
     */
    public Map<String, String> extraParams;

    public int theme;
    /**
     * Stays 1280 unless priv_desired_video_width gives an integer, because from() passes the
     * current value as the default.
     */
    public int desiredVideoWidth = 1280;
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_DLC_CHANNEL_CODE = "dlc_channel_code";
    /**
     * 0 means unset, and getContentChannelCode then derives a code from the scene.
     */
    public int contentChannelCode = 0;

    /**
     * The checks run in order. A non-zero dlc_channel_code wins, then any onion scene gives 131,
     * then taoLive gives 8, and everything else gives 1. For example, bizScene "tbonion_rate" with
     * no code yields 131, and a null bizScene skips the switch and yields 1.
     */
    public int getContentChannelCode() {
        int channel = this.contentChannelCode;
        if (channel != 0) {
            return channel;
        }
        if (isOnionBizType()) {
            return 131;
        }
        // The null check is needed because a switch on a null String throws NullPointerException.
        if (bizScene != null) {
            switch (bizScene) {
                case "taoLive":
                    return 8;
            }
        }
        return 1;
    }

    /**
     * Covers the four ratio bits 1, 2, 4 and 8. from() masks any parsed bitmask to these bits and
     * uses all four when none remain.
     */
    public static final int VIDEO_RATIO_ALL_BITMASK = 0x0F;
    /**
     * 7 allows ratio bits 1, 2 and 4 only.
     */
    public static final int VIDEO_RATIO_DEFAULT_BITMASK_TB = 7;
    public static final int VIDEO_RATIO_DEFAULT_BITMASK_QN = VIDEO_RATIO_ALL_BITMASK;
    /**
     * After from(), this is always a single bit that is also set in aspectRatioBitmask. It is 2
     * for an instance built with the constructor.
     */
    public int defaultAspectRatio = 2;
    public int aspectRatioBitmask = VIDEO_RATIO_ALL_BITMASK;

    public static final String SRC_SCENE_DEFAULT = "default";
    public static final String SRC_SCENE_LOCAL = "localVideo";
    public static final String SRC_SCENE_TEMPLATE = "template";
    public static final String SRC_SCENE_FREE = "freeRecord";
    /**
     * from() leaves this at SRC_SCENE_DEFAULT. Only isDaldafenTemplateScene reads it.
     */
    public String srcScene = SRC_SCENE_DEFAULT;

    /**
     * Holds the decoded biz_scene and drives most scene predicates below. from() also copies it
     * into Tracker.bizScene and TPUTUtil.bizScene.
     */
    public String bizScene;

    /**
     * The mission of the recording session that made the video (tracked with its edit).
     */
    public String missionId;

    /**
     * The export preset the page asks for ("video_preset"); an untouched clip is only handed on as
     * it is when there is none.
     */
    public String videoPreset;

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_PUBLISH_TITLE = "publish_title";
    public String activityId;
    public String draftId;
    public String scene;
    public String bizCode;
    /**
     * isUseAlimedia matches bizScene against this list.
     */
    private static final String[] BIZ_SCENE_LIST_ALIMEDIA = {"tbonion", "tbonion_rate"};
    /**
     * The scenes for which adjustShowUserIconSence returns true.
     */
    private static String[] mShowUserIconSceneList =
            {"weitao_item_relation", "weitao_daren", "weitao_seller", "go_high", "guang_ugc","guang_pgc"};

    /**
     * The URI half of isDegradationCamera1, which ORs it with a remote config value.
     */
    private boolean mDegradationCamera1;
    /**
     * from() defaults photo_max, video_max and text_max to 6, 1 and 1000.
     */
    public int photoMax;
    public int videoMax;
    public int textMax;
    public String textTips;
    public String mediaCheck;

    /**
     * Leaves every field at its declared default; from(null) returns exactly such an instance.
     */
    public TaopaiParams() {

    }

    /**
     * Tag for the error logs from() writes when the aspect ratio input is rejected.
     */
    private static final String TAG = "CreateInfo";

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_DEFAULT_SYNC_WEITAO = "sync_weitao";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_SHOW_WEITAO_ENTRY = "show_weitao_entry";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_RECORD_AUTO_ROTATE = "record_auto_rotate";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_SHARE_SAVE_ON = "share_save_on";

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_TOPIC_GOODS_ID = "item_id";
    public String[] topicGoodsID;
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_FACE_BEAUTIFY_OFF_LEGACY = "preset_beautify_off";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_LOCAL_PICK_OFF = "video_pick_off";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_FACE_BEAUTIFY_OFF = "beautify_hidden";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_FACE_RESHAPER_OFF = "face_reshaper_off";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_FACE_DETECTOR_OFF = "face_detector_off";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_PUBLISH_UI_HIDE_ITEM_ENTRY = "hide_item_entry";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_RECORD_TAG_ON = "record_tag_on";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_RECORD_UI_PREVIEW_OFF = "record_preview_off";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_RECORD_UI_HIDE_FILTER_ENTRY = "record_filter_off";
    public static final String KEY_USER_PROFILE_ICON_OFF = "user_entry_off";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_IMAGE_PRECUT_ENABLE = "image_precut_enable";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_IMAGE_RATIO_ENABLE = "image_ratio_enable";
    public static final String KEY_SYNC_UPLOAD_VIDEO_COVER = "sync_upload_video_cover";

    /**
     * getMaxImportDurationS returns this when max_import_duration is missing or not a number.
     */
    public static final int DEFAULT_MAX_IMPORT_DURATION_S = 180;
    /**
     * Caps getSanitizedGoodsCount and getSanitizedGoodsList. getLinkGoodsCountMax returns it
     * unless shopTagOn is set.
     */
    public static final int MAX_GOODS_COUNT = 6;
    /**
     * These match the literals getPublishDescMaxLength returns: 50 for the qnShopAlbum scene and
     * 60 otherwise.
     */
    public static final int PUBLISH_DESC_LENGTH_MAX_QN_SHOP = 50;
    public static final int PUBLISH_DESC_LENGTH_MAX_TB = 60;


    /**
     * Returns the raw longNick query value, or null when it is absent. uri must not be null, since
     * calling a method on null throws.
     */
    public static String getUserName(Uri uri) {
        return uri.getQueryParameter(KEY_USER_NAME);
    }

    public static String getUserId(Uri uri) {
        return uri.getQueryParameter(KEY_USER_ID);
    }

    /**
     * True only for "seller" and "seller-daren". Null or empty input returns before the switch,
     * which would throw on null.
     */
    public static boolean isSeller(String userType) {
        if (TextUtils.isEmpty(userType)) {
            return false;
        }
        switch (userType) {
            case USER_TYPE_NAME_SELLER:
            case USER_TYPE_NAME_SELLER_DAREN:
                return true;
            default:
                return false;
        }
    }

    /**
     * True when scene exactly equals an entry of mShowUserIconSceneList. A null scene is not in
     * the list and gives false.
     */
    public static boolean adjustShowUserIconSence(String scene) {

        boolean contains = Arrays.asList(mShowUserIconSceneList).contains(scene);

        if (contains) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the int extra taopai_theme and falls back to the theme ThemeType maps an empty style
     * to.
     */
    public static int getTheme(Intent intent) {
        return intent.getIntExtra("taopai_theme", ThemeType.getTheme(""));
    }

    /**
     * Builds a fresh instance on each call. A null URI returns defaults with uri, bizType,
     * bizScene and returnPage all null. Besides the result, it writes bizScene into two static
     * tracker fields, so the most recent parse decides their value.
     */
    public static TaopaiParams from(Uri uri) {
        TaopaiParams ret = new TaopaiParams();

        if (uri == null) {
            return ret;
        }
        // A missing dlc_channel_code or a value of 0 leaves getContentChannelCode to derive the
        // code.
        ret.contentChannelCode = UriSupport.getIntParam(uri, KEY_DLC_CHANNEL_CODE, 0);
        // The back_camera flag gives lens facing 1; without it the facing is 0.
        ret.defaultLensFacing = UriSupport.getFlagParam(uri, KEY_BACK_FACING_CAMERA) ? 1 : 0;
        ret.uri = uri.toString();

        // When bizcode is absent, bizCode falls back to BuildConfig.defaultString.
        ret.bizCode = Uri.decode(uri.getQueryParameter("bizcode"));
        if (ret.bizCode == null) {
            ret.bizCode = BuildConfig.defaultString;
        }

        ret.ugcVisionScript = Uri.decode(uri.getQueryParameter("ugc_vision_script"));

        ret.bizType = Uri.decode(uri.getQueryParameter("biztype"));
        ret.videoPath = Uri.decode(uri.getQueryParameter("video_path"));
        String returnPage = Uri.decode(uri.getQueryParameter("return_page"));

        ret.returnPage = ReturnType.parse(returnPage, ReturnType.UPLOAD_MANAGER);

        ret.topicBizId = Uri.decode(uri.getQueryParameter("topic_bizid"));
        ret.topicBizType = Uri.decode(uri.getQueryParameter("topic_biztype"));
        ret.materialId = Uri.decode(uri.getQueryParameter("material_id"));
        // Stored without Uri.decode, unlike most string parameters here.
        ret.videoPreset = uri.getQueryParameter("video_preset");

        // The same item_id key also fills itemId further down as a plain string.
        ret.topicGoodsID = UriSupport.getStringArrayParam(uri, KEY_TOPIC_GOODS_ID);

        // Switches read this way are on only when the decoded value is exactly "1"; "true" or
        // "yes" leave them off.
        ret.rateOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("speed_change_off")), "1");

        ret.pasterEntryOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("record_decals_off")), "1");

        ret.stickerUrl = uri.getQueryParameter("sticker_url");
        ret.stickerName = uri.getQueryParameter("sticker_name");

        ret.bizScene = Uri.decode(uri.getQueryParameter("biz_scene"));
        // The chained assignment puts the same scene into two static fields on every from() call.
        Tracker.bizScene = TPUTUtil.bizScene = ret.bizScene;

        ret.pasterEntryOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("record_decals_off")), "1");

        ret.videoTagOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("video_tag_off")), "1");

        // Music is off if either record_music_off or record_music_entry_off is "1". The preset
        // URIs below use the second key.
        ret.recordMusicOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("record_music_off")), "1")
            || TextUtils.equals(Uri.decode(uri.getQueryParameter("record_music_entry_off")), "1");
        ret.recordRatioOff = UriSupport.getFlagParamOrDefault(uri, EXTRA_KEY_RECORD_RATIO_OFF, false);

        ret.syncPublish = TextUtils.equals(Uri.decode(uri.getQueryParameter("sync_publish")), "1");
        if (ret.syncPublish) {
            ret.syncUpload = true;
        } else {
            ret.syncUpload = TextUtils.equals(Uri.decode(uri.getQueryParameter("sync_upload")), "1");
        }
        ret.asyncMerge = TextUtils.equals(Uri.decode(uri.getQueryParameter("async_merge")), "1");

        // Stored through the setter. isOpenDraftAutoSave still returns false unless the remote
        // draft switch is on.
        ret.setOpenDraftAutoSave(TextUtils.equals(Uri.decode(uri.getQueryParameter("open_draft_auto_save")), "1"));

        ret.shopTagOn = TextUtils.equals(Uri.decode(uri.getQueryParameter("shop_tag_on")), "1");
        // 主题设置
        ret.theme = ThemeType.getTheme(uri.getQueryParameter("theme_style"));

        // Each getIntParam call passes the field's current value as its default, so absent keys
        // keep 1280, 1 and 30000.
        ret.desiredVideoWidth = UriSupport.getIntParam(uri, KEY_PRIV_DESIRED_VIDEO_WIDTH, ret.desiredVideoWidth);
        ret.minRecordDuration = UriSupport.getIntParam(uri, "min_record_duration", ret.minRecordDuration);
        ret.uploadProgressTimeoutMillis = UriSupport.getIntParam(uri, "upload_progress_timeout", ret.uploadProgressTimeoutMillis);
        ret.templateId = uri.getQueryParameter("template_id");
        // Copies all query parameters, including the ones parsed above, so the key-based getters
        // can read them.
        ret.extraParams = UriSupport.getQueryParams(uri);

        // feature bits
        int features = 0;
        // The face beautifier needs both the remote always-enabled switch and no beautify_hidden
        // flag. The remaining bits depend on the URI alone.
        boolean noBeauty = UriSupport.getFlagParam(uri, KEY_FACE_BEAUTIFY_OFF);
        if (OrangeUtil.isAlwaysEnabled() && !noBeauty) {
            features |= FEATURE_FACE_BEAUTIFIER;
        }
        // Keys named "off" or "hide" clear a bit that is on by default, while keys named "on" set
        // a bit that is off by default.
        if (!UriSupport.getFlagParam(uri, KEY_FACE_RESHAPER_OFF)) {
            features |= FEATURE_FACE_RESHAPER;
        }
        if (!UriSupport.getFlagParam(uri, KEY_FACE_DETECTOR_OFF)) {
            features |= FEATURE_FACE_DETECTOR;
        }
        if (UriSupport.getFlagParam(uri, KEY_RECORD_TAG_ON)) {
            features |= FEATURE_RECORD_TAG;
        }
        if (!UriSupport.getFlagParam(uri, KEY_LOCAL_PICK_OFF)) {
            features |= FEATURE_RECORD_VIDEO_PICKER_BUTTON;
        }
        // These two pass true as the default for an absent key, so their bits stay set unless the
        // URI turns them off.
        if (UriSupport.getFlagParamOrDefault(uri, KEY_SHOW_WEITAO_ENTRY, true)) {
            features |= FEATURE_PUBLISH_TO_WEITAO_MUTABLE;
        }
        if (UriSupport.getFlagParamOrDefault(uri, KEY_DEFAULT_SYNC_WEITAO, true)) {
            features |= FEATURE_DEFAULT_PUBLISH_TO_WEITAO;
        }
        if (!UriSupport.getFlagParamOrDefault(uri, KEY_PUBLISH_UI_HIDE_ITEM_ENTRY, false)) {
            features |= FEATURE_PUBLISH_UI_ITEM_ENTRY;
        }
        if (!UriSupport.getFlagParamOrDefault(uri, KEY_RECORD_UI_HIDE_FILTER_ENTRY, false)) {
            features |= FEATURE_RECORD_UI_FILTER_ENTRY;
        }
        if (!UriSupport.getFlagParamOrDefault(uri, KEY_USER_PROFILE_ICON_OFF, false)) {
            features |= FEATURE_USER_PROFILE_ICON;
        }
        if (!UriSupport.getFlagParamOrDefault(uri, KEY_RECORD_UI_PREVIEW_OFF, false)) {
            features |= FEATURE_RECORD_UI_PREVIEW;
        }
        // Example: if absent flags read as unset, a URI whose only flag is beautify_hidden=1 gets
        // every bit except FEATURE_FACE_BEAUTIFIER and FEATURE_RECORD_TAG.
        ret.featureSet = features;

        // Defaults to USER_TYPE_NORMAL when user_type is absent.
        ret.userType = UriSupport.getIntParam(uri, "user_type", USER_TYPE_NORMAL);
        ret.topicId = uri.getQueryParameter("topic_id");
        ret.topicTitle = uri.getQueryParameter("topic_title");
        String typeStr = uri.getQueryParameter("topic_type");
        // topic_type defaults to 0, which is TOPIC_TYPE_NORMAL, so a topic with no type counts as
        // a common topic.
        ret.topicType = UriSupport.getIntParam(uri, "topic_type", 0);

        ret.musicId = uri.getQueryParameter("music_id");
        ret.musicUrl = uri.getQueryParameter("music_url");
        // A malformed music_start_ms is logged and ignored, leaving musicStartMs at 0, like the
        // guarded integer parses below.
        String strTimeStart = uri.getQueryParameter("music_start_ms");
        try {
            if (!TextUtils.isEmpty(strTimeStart)) {
                ret.musicStartMs = Long.parseLong(strTimeStart);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 默认的发布时显示名称
        ret.publishTitle = uri.getQueryParameter(KEY_PUBLISH_TITLE);

        // Example: shot_ratio "011" gives 6. A missing key gives 0, which is logged and replaced
        // by all four bits.
        int ratioBitmask = parseAspectRatioBitmask(uri);
        // Masking drops any bit above 0x8 so only the four known ratios survive.
        ratioBitmask &= VIDEO_RATIO_ALL_BITMASK;
        if (ratioBitmask == 0) {
            Log.error(TAG, "invalid aspect ratio bitmask");
            ratioBitmask = VIDEO_RATIO_ALL_BITMASK;
        }

        int aspectRatioShift = UriSupport.getIntParam(uri, KEY_ASPECT_RATIO_SHIFT, -1);
        // VideoRatio.fromShift turns the preset shift into a ratio bit, and the mask keeps it only
        // if the allowed bitmask contains it.
        int aspectRatio = aspectRatioShift >= 0 ? VideoRatio.fromShift(aspectRatioShift) : 0;
        aspectRatio &= ratioBitmask;
        // Example: with bitmask 6 and a preset bit outside it, such as 1, the masked value is 0,
        // so the default becomes 1 << numberOfTrailingZeros(6) = 2, the lowest allowed ratio.
        if (1 != Integer.bitCount(aspectRatio) || aspectRatio == 0) {
            // in case that either more than one aspect ratio are set or preset is invalid
            Log.error(TAG, "invalid video aspect ratio");
            aspectRatio = 1 << Integer.numberOfTrailingZeros(ratioBitmask);
        }

        ret.aspectRatioBitmask = ratioBitmask;
        ret.defaultAspectRatio = aspectRatio;

        ret.recordTemplateIds = uri.getQueryParameter("record_template_ids");
        // Templates are off whenever record_template_ids is null or empty.
        ret.recordTemplateOff = TextUtils.isEmpty(ret.recordTemplateIds);

        // A missing or non-numeric record_template_open_method keeps the default -1. The parse
        // exception is printed and swallowed.
        try {
            String methodStr = uri.getQueryParameter("record_template_open_method");
            if (!TextUtils.isEmpty(methodStr)) {
                ret.recordTemplateOpenMethod = Integer.parseInt(methodStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same guard applies to min_import_duration; minDuration stays 2 unless the value
        // parses.
        try {
            String strTemp = uri.getQueryParameter("min_import_duration");
            if (!TextUtils.isEmpty(strTemp)) {
                ret.minDuration = Integer.parseInt(strTemp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ret.shareSave = UriSupport.getFlagParam(uri, KEY_SHARE_SAVE_ON);
        ret.autoRotate = UriSupport.getFlagParamOrDefault(uri, KEY_RECORD_AUTO_ROTATE, false);
        ret.userName = uri.getQueryParameter(KEY_USER_NAME);
        ret.userId = uri.getQueryParameter(KEY_USER_ID);
        ret.activityId = uri.getQueryParameter(KEY_ACTIVITY_ID);

        ret.mediaType = uri.getQueryParameter("media_type");
        // canskip and guidevisible are read with getBooleanParam, with defaults false and true.
        ret.canSkip = UriSupport.getBooleanParam(uri, "canskip", false);
        ret.guideVisible = UriSupport.getBooleanParam(uri, "guidevisible", true);
        // hide_item_entry is read a second time here. FEATURE_PUBLISH_UI_ITEM_ENTRY was cleared
        // above exactly when this field becomes true.
        ret.hideItemEntry = UriSupport.getFlagParamOrDefault(uri, KEY_PUBLISH_UI_HIDE_ITEM_ENTRY, false);
        ret.hideLocationEntry = UriSupport.getFlagParamOrDefault(uri, "location_entry", false);

        ret.photoMax = UriSupport.getIntParam(uri, "photo_max", 6);
        ret.videoMax = UriSupport.getIntParam(uri, "video_max", 1);
        ret.textMax = UriSupport.getIntParam(uri, "text_max", 1000);
        ret.textTips = uri.getQueryParameter("text_tips");
        ret.mediaCheck = uri.getQueryParameter("media_check");

        // The sellerId parameter fills both this field and onionFittingSellId below.
        ret.sellerId = uri.getQueryParameter("sellerId");
        ret.itemIds = uri.getQueryParameter("item_ids");
        ret.itemId = uri.getQueryParameter("item_id");

        // item_max is kept as a raw string and is null when absent.
        ret.maxItemCount = uri.getQueryParameter("item_max");


        // Image filter, sticker and edit are on by default; cut, goods and tag are off by default.
        ret.enableImageFilter = UriSupport.getFlagParamOrDefault(uri, "image_filter_enable", true);

        ret.enableImageSticker = UriSupport.getFlagParamOrDefault(uri, "image_sticker_enable", true);

        ret.enableImageEdit = UriSupport.getFlagParamOrDefault(uri, "image_edit_enable", true);

        ret.enableImageCut = UriSupport.getFlagParamOrDefault(uri, "image_cut_enable", false);

        ret.enableImageGoods = UriSupport.getFlagParamOrDefault(uri, "image_goods_enable",false);

        ret.enableImageTag = UriSupport.getFlagParamOrDefault(uri, "image_tag_enable",false);

        ret.elements = uri.getQueryParameter(KEY_ELEMENTS);

        ret.enableCutRatio = UriSupport.getFlagParamOrDefault(uri, KEY_IMAGE_RATIO_ENABLE,false);
        ret.enablePreCut = UriSupport.getFlagParamOrDefault(uri, KEY_IMAGE_PRECUT_ENABLE,false);

        ret.syncUploadVideoCover = UriSupport.getFlagParamOrDefault(uri, KEY_SYNC_UPLOAD_VIDEO_COVER, false);

        // onion fitting room
        ret.onionFittingSellId = uri.getQueryParameter("sellerId");
        ret.onionFittingRoomStoreId = uri.getQueryParameter("storeId");
        ret.onionFittingRoomRefId = uri.getQueryParameter("ref_id");
        ret.onionFittingScene = uri.getQueryParameter("ugc_scene");
        ret.onionSelectedPoseIds = uri.getQueryParameter("selected_pose_ids");

        // onion pose choose
        ret.onionPoseTemplateCloseMethod = uri.getQueryParameter("pose_template_close_method");

        // This is only the URI half of the camera1 switch; isDegradationCamera1 adds the remote
        // config value.
        ret.mDegradationCamera1 = UriSupport.getFlagParamOrDefault(uri, KEY_DEGRADATION_CAMERA1, false);

        ret.draftId = uri.getQueryParameter("draftId");
        ret.scene = Uri.decode(uri.getQueryParameter("scene"));

        // Without an explicit scene, scene is bizScene followed by the decoded return_page. For
        // example, biz_scene=a and return_page=b give "ab".
        if (TextUtils.isEmpty(ret.scene)) {
            ret.scene = ret.bizScene + Uri.decode(uri.getQueryParameter("return_page"));
        }

        return ret;
    }

    /**
     * Read by the four editor-mode checks below; from() never sets it.
     */
    public String editorMode;
    public boolean editorOff;
    public boolean hideItemEntry;
    public boolean hideLocationEntry;

    public boolean enableImageFilter;
    public boolean enableImageSticker;
    public boolean enableImageEdit;
    public boolean enableImageCut;
    public boolean enableImageGoods;
    public boolean enableImageTag;

    public boolean shareUseBottomCoverButton;

    public String ugcVisionScript;
    public String publishTitle;
    public String topicBizId;
    public String topicBizType;
    public String materialId;

    public String topicId;
    public String topicTitle;
    public boolean pasterEntryOff;
    public boolean videoTagOff;

    public boolean recordTimerOff;

    public boolean shopTagOn;
    public boolean recordTemplateOff;
    public boolean sharedDescOff;
    /**
     * Private, so reads go through isOpenDraftAutoSave, which also checks the remote switch.
     */
    private boolean openDraftAutoSave;
    public boolean shareSave;

    /**
     * -1 means record_template_open_method was absent or not a number.
     */
    public int recordTemplateOpenMethod = -1;
    public String recordTemplateIds;

    /**
     * from() does not set this, so it stays Integer.MAX_VALUE until assigned.
     */
    public int musicSelectPageChannelId = Integer.MAX_VALUE;
    public boolean hasAnimation;

    public boolean recordMusicOff;
    public boolean recordRatioOff;

    /**
     * 0 by default and 1 when from() saw back_camera. getDefaultLensFacing returns it.
     */
    public int defaultLensFacing = 0;
    public boolean autoRotate = false;

    /** Photos are taken by the camera at picture size rather than read from the preview. */
    public boolean highResPhoto;

    /** Camera picture and video sizes {width, height}; {0, 0} leaves the defaults. */
    public int[] cameraPictureSize = {0, 0};

    public int[] cameraVideoSize = {0, 0};

    /** Folder for the recorded clips and their join; empty uses the taopai folder. */
    public String outPutDir;
    /**
     * Filled from min_import_duration; it is 2 when the key is absent or not a number.
     */
    public int minDuration = 2;
    /** Shortest recording kept, in seconds. */
    public int minRecordDuration = 1;
    /** Longest wait between two upload progress events, in milliseconds. */
    public int uploadProgressTimeoutMillis = 30000;
    public String templateId;

    public boolean hasFaceBeautifier() {
        return hasFeatureBit(FEATURE_FACE_BEAUTIFIER);
    }

    /**
     * Sets the bit directly, skipping the remote switch and beautify_hidden checks that from()
     * applies.
     */
    public void enableFaceBeautifier() {
        featureSet |= FEATURE_FACE_BEAUTIFIER;
    }

    public boolean hasFaceDetector() {
        return hasFeatureBit(FEATURE_FACE_DETECTOR);
    }

    public boolean hasFaceReshaper() {
        return hasFeatureBit(FEATURE_FACE_RESHAPER);
    }

    public boolean hasRecordVideoPickerButton() {
        return hasFeatureBit(FEATURE_RECORD_VIDEO_PICKER_BUTTON);
    }

    /**
     * Checks run in order. A clear feature bit gives false, a weitao bizType gives false, and the
     * common account type gives false. Any other account type gives true, including null and
     * unknown strings.
     */
    public boolean isPublishWeitaoMutable(String accountType) {
        if (!hasFeatureBit(FEATURE_PUBLISH_TO_WEITAO_MUTABLE)) {
            // feature off
            return false;
        }
        if (isWeitaoBizType()) {
            return false;
        }
        if (USER_TYPE_NAME_COMMON.equals(accountType)) {
            // 普通用户不展示
            return false;
        }
        return true;
    }

    /**
     * Only daren, seller and seller-daren accounts can default to publishing. For them a weitao
     * bizType forces true; otherwise the FEATURE_DEFAULT_PUBLISH_TO_WEITAO bit decides. Empty or
     * null input returns first, since a switch on null throws.
     */
    public boolean isDefaultPublishWeitao(String accountType) {
        if (TextUtils.isEmpty(accountType)) {
            return false;
        }
        switch (accountType) {
            case USER_TYPE_NAME_DAREN:
            case USER_TYPE_NAME_SELLER:
            case USER_TYPE_NAME_SELLER_DAREN:
                if (isWeitaoBizType()) {
                    return true;
                }
                return hasFeatureBit(FEATURE_DEFAULT_PUBLISH_TO_WEITAO);
            default:
                return false;
        }
    }

    /**
     * For a single-bit argument this is true when that bit is set in featureSet. A mask of several
     * bits is true if any one of them is set.
     */
    public boolean hasFeatureBit(int bit) {
        return (featureSet & bit) > 0;
    }

    public boolean hasRecordFilterEntry() {
        return hasFeatureBit(FEATURE_RECORD_UI_FILTER_ENTRY);
    }

    /**
     * @see #FEATURE_FACE_BEAUTIFIER
     * @see #FEATURE_FACE_RESHAPER
     */
    public int featureSet;

    /**
     * Each constant is a distinct single bit so they can be ORed into featureSet, which from()
     * builds.
     */
    public static final int FEATURE_FACE_BEAUTIFIER = 1;
    public static final int FEATURE_FACE_RESHAPER = 2;
    public static final int FEATURE_FACE_DETECTOR = 4;
    public static final int FEATURE_RECORD_VIDEO_PICKER_BUTTON = 8;
    public static final int FEATURE_RECORD_TAG = 0x10;
    public static final int FEATURE_DEFAULT_PUBLISH_TO_WEITAO = 0x20;
    public static final int FEATURE_PUBLISH_TO_WEITAO_MUTABLE = 0x40;
    public static final int FEATURE_PUBLISH_UI_ITEM_ENTRY = 0x80;
    public static final int FEATURE_RECORD_UI_FILTER_ENTRY = 0x100;
    public static final int FEATURE_USER_PROFILE_ICON = 0x200;
    public static final int FEATURE_RECORD_UI_PREVIEW = 0x400;

    public static final String USER_TYPE_NAME_COMMON = "common";
    public static final String USER_TYPE_NAME_DAREN = "daren";
    public static final String USER_TYPE_NAME_SELLER = "seller";
    public static final String USER_TYPE_NAME_SELLER_DAREN = "seller-daren";

    public String mediaType;

    public String maxItemCount;
    public String sellerId;
    public String itemIds;
    public String itemId;
    public boolean locationOff;

    /**
     * Shop tag mode raises the link limit from MAX_GOODS_COUNT (6) to 10.
     */
    public int getLinkGoodsCountMax() {
        return shopTagOn ? 10 : MAX_GOODS_COUNT;
    }

    public boolean isShopTagMode() {
        return shopTagOn;
    }

    public boolean hasTopicMaterial() {
        return !TextUtils.isEmpty(materialId);
    }

    /**
     * Needs non-empty topicId and topicTitle and topicType 0. isQnaTopic is the same test with
     * type 6, and isTopicMock drops the title requirement.
     */
    public boolean isCommonTopic() {
        return !TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicTitle) && topicType == TOPIC_TYPE_NORMAL;
    }

    public boolean isQnaTopic() {
        return !TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicTitle) && topicType == TOPIC_TYPE_QNA;
    }

    public boolean isTopicMock() {
        return !TextUtils.isEmpty(topicId) && topicType == TOPIC_TYPE_NORMAL;
    }

    /**
     * Empties the map but keeps it, so later put() calls reuse it. All key-based getters then
     * return their defaults.
     */
    public void clearExtraParam() {
        if (extraParams != null) {
            extraParams.clear();
        }
    }

    public boolean hasGoodsList() {
        return topicGoodsID != null && topicGoodsID.length > 0;
    }

    /**
     * Example: 8 goods ids give 6, and a null list gives 0.
     */
    public int getSanitizedGoodsCount() {
        return Math.min(MAX_GOODS_COUNT, topicGoodsID != null ? topicGoodsID.length : 0);
    }

    /**
     * Returns null when there are no goods. With up to 6 ids the result is topicGoodsID itself, so
     * writes to it change this object; longer lists get a copy of the first 6.
     */
    public String[] getSanitizedGoodsList() {
        if (!hasGoodsList()) {
            return null;
        }
        final String[] goodsList;
        if (topicGoodsID.length <= MAX_GOODS_COUNT) {
            goodsList = topicGoodsID;
        } else {
            goodsList = Arrays.copyOf(topicGoodsID, MAX_GOODS_COUNT);
        }
        return goodsList;
    }

    /**
     * True for userType 1 (seller) or 2 (talent) as parsed from user_type.
     */
    public boolean hasPublishWeitaoInGoHi() {
        return USER_TYPE_SELLER == userType || USER_TYPE_TALENT == userType;
    }

    /**
     * video_tag_off wins over the account type. Otherwise seller, seller-daren and daren accounts
     * get tags, while null and other types do not.
     */
    public boolean hasPublishVideoTags(@Nullable String accountType) {
        if (videoTagOff) {
            return false;
        }
        if (accountType == null) {
            return false;
        }
        switch (accountType) {
            case USER_TYPE_NAME_SELLER:
            case USER_TYPE_NAME_SELLER_DAREN:
            case USER_TYPE_NAME_DAREN:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the constant 0 for every instance.
     */
    public int getIntermediateVideoQuality() {
        return 0;
    }

    /**
     * Source videos at least this many seconds long are exported in ultra-fast mode; missing,
     * non-numeric or not above 0 ("force_ultra_fast_duration") turns it off.
     */
    public int getForceUltraFastDuration() {
        String value = get("force_ultra_fast_duration");
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * Reads quality from extraParams and returns 0 when it is missing or not an integer.
     * put("quality", ...) changes the result.
     */
    public int getPublishVideoQuality() {
        String value = get("quality");
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    public static final int USER_TYPE_NORMAL = 0;
    public static final int USER_TYPE_SELLER = 1;
    public static final int USER_TYPE_TALENT = 2;

    /**
     * Filled from user_type and compared against the USER_TYPE_* ints. It is separate from the
     * string account types that other methods take as arguments.
     */
    public int userType = USER_TYPE_NORMAL;

    public static final int TOPIC_TYPE_NORMAL = 0;
    public static final int TOPIC_TYPE_QNA = 6;
    public int topicType;

    public String musicId;
    public String musicUrl;
    public long musicStartMs = 0;
    /**
     * True whenever music_id was supplied, whatever musicUrl holds.
     */
    public boolean isMusicMock() {
        return !TextUtils.isEmpty(musicId);
    }

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_PRIV_DESIRED_VIDEO_WIDTH = "priv_desired_video_width";

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_ELEMENTS = "elements";

    /**
     * isWeitaoBizType matches bizType against these entries. Only qnWeitao lacks the weitao_
     * prefix, which the method also accepts.
     */
    private static final String[] BIZ_SCENE_LIST_WEITAO = {"weitao_item_relation", "weitao_daren", "weitao_seller", "qnWeitao"};

    /**
     * Uses the same known-channel test that selects the social preview pages below.
     */
    public boolean useSuppliedPosterImage() {
        return TPConstants.isKnownChannel(bizScene);
    }

    public boolean isPosterImageAnimated() {
        return "iHome".equals(bizScene);
    }

    /**
     * Example: bizType "weitao_foo" is true by its prefix, "qnWeitao" is true only through the
     * list, and null is false.
     */
    public boolean isWeitaoBizType() {
        if (null == bizType) {
            return false;
        }

        if (Arrays.asList(BIZ_SCENE_LIST_WEITAO).contains(bizType)) {
            return true;
        }

        return bizType.startsWith("weitao_");
    }

    /**
     * Tests bizScene for qnWeitao, whereas isWeitaoBizType tests bizType.
     */
    private boolean isDaldafenWeitaoBizType() {
        return "qnWeitao".equals(bizScene);
    }

    // maps the binary shot_ratio flags to aspect ratio bits
    static int parseAspectRatioBitmask(Uri uri) {
        // shot_ratio is read in base 2 with default 0, and each digit is moved to a ratio bit;
        // input bit 0x4 maps to 1, not to 4. Traces: "011" = 3 gives 2|4 = 6, "111" = 7 gives 7,
        // "1011" = 11 gives 2|4|8 = 14, and "1111" gives 15.
        int value = UriSupport.getRadixIntParam(uri, KEY_ASPECT_RATIO_BITMASK, 2, 0);
        int ratioBitmask = 0;

        if ((value & 0x1) > 0) {
            ratioBitmask |= 2;
        }
        if ((value & 0x2) > 0) {
            ratioBitmask |= 4;
        }
        if ((value & 0x4) > 0) {
            ratioBitmask |= 1;
        }
        if ((value & 0x8) > 0) {
            ratioBitmask |= 8;
        }

        return ratioBitmask;
    }

    /**
     * Needs both the remote smart-recommend switch and the daren account type.
     */
    public boolean hasSmartRecommendation(@Nullable String accountType) {
        return OrangeUtil.isSmartRecommendEnabled() && USER_TYPE_NAME_DAREN.equals(accountType);
    }

    /**
     * Lists each set bit as its own value in ascending order. For example, 6 gives [2, 4] and 15
     * gives [1, 2, 4, 8].
     */
    public static ArrayList<Integer> getRatioSupported(int bitmask) {
        final ArrayList<Integer> supported = new ArrayList<>();

        for (int shift = 0; shift < 32; shift ++) {
            int value = 1 << shift;
            if ((value & bitmask) > 0) {
                supported.add(value);
            }
        }

        return supported;
    }

    /**
     * True if value shares any bit with aspectRatioBitmask, so a multi-bit value passes when any
     * one of its ratios is allowed.
     */
    public boolean hasAspectRatio(int value) {
        return (value & aspectRatioBitmask) != 0;
    }

    /**
     * Returns null when extraParams was never created or when the key is absent.
     */
    @Deprecated
    public String get(String name) {
        if (extraParams != null) {
            return extraParams.get(name);
        }
        return null;
    }

    /**
     * Ignores null or empty names. It creates extraParams on first use, so an instance built with
     * the constructor can still hold values. A null value is stored as given.
     */
    public void put(String name, String value) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put(name, value);
    }

    public boolean isSharedDescOff() {
        return sharedDescOff;
    }

    /**
     * Parses the stored uri string again on each call, so values added through put() do not appear
     * here. Returns null when no URI was parsed.
     */
    @Nullable
    public Map<String, String> getParameters() {
        if (uri == null) {
            return null;
        }
        return UriSupport.getQueryParams(Uri.parse(uri));
    }

    /**
     * Example: max_import_duration "180" gives 180, while "abc" or an absent key gives
     * DEFAULT_MAX_IMPORT_DURATION_S.
     */
    public int getMaxImportDurationS() {
        String strMaxImport = this.get("max_import_duration");
        if (!TextUtils.isEmpty(strMaxImport)) {
            try {
                return Integer.parseInt(strMaxImport);
            } catch (Exception e) {
                return DEFAULT_MAX_IMPORT_DURATION_S;
            }
        }
        return DEFAULT_MAX_IMPORT_DURATION_S;
    }

    public int getVideoImportMinDurationS() {
        return 1;
    }

    /**
     * Null until one of the setters runs; from() never sets it.
     */
    private RecordingGuide recordingGuide;

    @Nullable
    public RecordingGuide getRecordingGuide() {
        return recordingGuide;
    }

    public void setRecordingGuide(RecordingGuide recordingGuide) {
        this.recordingGuide = recordingGuide;
    }

    /**
     * Replaces any earlier guide with a new object; guideImage stays null.
     */
    public void setRecordingGuide(int id, String path, float duration, String title, String des) {
        recordingGuide = new RecordingGuide();
        recordingGuide.index = id;
        recordingGuide.title = title;
        recordingGuide.description = des;
        recordingGuide.path = path;
        recordingGuide.duration = duration;
    }

    /**
     * Reads max_duration from extraParams and falls back to 60 when it is absent or not a number.
     */
    public int getMaxDurationS() {
        return obtainMaxRecordTime(get("max_duration"));
    }

    /**
     * Stores the number as a string for getMaxDurationS to parse back, so 90 becomes "90".
     * extraParams is created if needed.
     */
    public void setMaxDurationS(int duration) {
        put("max_duration", "" + duration);
    }

    /**
     * The fallback maximum recording duration that obtainMaxRecordTime returns.
     */
    private int time = 60;

    // returns the parsed value when present, the default otherwise
    private int obtainMaxRecordTime(String value) {
        // Example: "180" returns 180, "" or null returns 60, and "3m" makes parseInt throw, which
        // also returns 60.
        int duration = time;

        if (!TextUtils.isEmpty(value)) {
            boolean durationLimitOff;
            try {
                duration = Integer.parseInt(value);
                durationLimitOff = TextUtils.equals("1", get("duration_limit_off"));
            } catch (Exception ignored) {
                return time;
            }
            if (durationLimitOff) {
                return duration;
            }
        }
        return duration;
    }

    /**
     * Object.clone copies fields shallowly. The clone shares extraParams, topicGoodsID, the camera
     * size arrays and recordingGuide with the original, so a change made through one copy shows in
     * the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Turns beauty, reshaper and detector off, picks the back camera, sets record tag on and local
     * pick off, and sets max_duration 180. shot_ratio 1111 allows all four ratio bits. Keys
     * without a field, such as max_duration and max_import_duration, reach getMaxDurationS and
     * getMaxImportDurationS through extraParams once from() parses the URI.
     */
    public static Uri URL_QN_MATERIAL_RECORD = new Uri.Builder().scheme(SCHEME).authority(HOST).path(RECORD_PAGE)
        .appendQueryParameter("bizcode", "wantu_business")
        .appendQueryParameter("biztype", "qn_seller")
        .appendQueryParameter("special_effect_off", "1")
        .appendQueryParameter("speed_change_off", "1")
        .appendQueryParameter("record_music_entry_off", "1")
        .appendQueryParameter(TaopaiParams.KEY_FACE_BEAUTIFY_OFF_LEGACY, "1")
        .appendQueryParameter(TaopaiParams.KEY_FACE_BEAUTIFY_OFF, "1")
        .appendQueryParameter(TaopaiParams.KEY_FACE_DETECTOR_OFF, "1")
        .appendQueryParameter(TaopaiParams.KEY_FACE_RESHAPER_OFF, "1")
        .appendQueryParameter("record_decals_off", "1")
        .appendQueryParameter("max_duration", "180")
        // use back facing camera as default
        .appendQueryParameter(TaopaiParams.KEY_BACK_FACING_CAMERA, "1")
        .appendQueryParameter("disablebeautify", "0")
        .appendQueryParameter(TaopaiParams.KEY_ASPECT_RATIO_SHIFT, "1")
        // 最大录制时长限制在3min内
        .appendQueryParameter("max_clip_duration", "180")
        .appendQueryParameter(TaopaiParams.KEY_ASPECT_RATIO_BITMASK, "1111")
        .appendQueryParameter("duration_limit_off", "1")
        // 最大导入时长限制在3min内
        .appendQueryParameter("max_import_duration", "180")
        .appendQueryParameter("biz_scene", "qnMaterial")
        .appendQueryParameter(TaopaiParams.KEY_RECORD_TAG_ON, "1")
        .appendQueryParameter(TaopaiParams.KEY_LOCAL_PICK_OFF, "1")
        .build();

    /**
     * Shop album preset. shot_ratio 011 parses to ratio bits 6 and preset_record_aspect is 2.
     * shop_tag_on raises the goods link limit to 10, and biz_scene qnShopAlbum sets a 50-character
     * description limit.
     */
    public static final Uri URL_QN_SHOP_RECORD = new Uri.Builder().scheme(SCHEME).authority(HOST).path("/taopai/record.html")
        .appendQueryParameter("bizcode", "wantu_business")
        .appendQueryParameter("biztype", "qn_seller")
        .appendQueryParameter("special_effect_off", "1")
        .appendQueryParameter("speed_change_off", "1")
        .appendQueryParameter("record_music_entry_off", "1")
        .appendQueryParameter(TaopaiParams.KEY_FACE_BEAUTIFY_OFF_LEGACY, "1")
        .appendQueryParameter("record_decals_off", "1")
        .appendQueryParameter("max_duration", "180")
        // use back facing camera as default
        .appendQueryParameter(TaopaiParams.KEY_BACK_FACING_CAMERA, "1")
        .appendQueryParameter("disablebeautify", "0")
        .appendQueryParameter(TaopaiParams.KEY_ASPECT_RATIO_SHIFT, "2")
        // 最大录制时长限制在3min内
        .appendQueryParameter("max_clip_duration", "180")
        .appendQueryParameter(TaopaiParams.KEY_ASPECT_RATIO_BITMASK, "011")
        .appendQueryParameter("duration_limit_off", "1")
        // 最大导入时长限制在3min内
        .appendQueryParameter("max_import_duration", "180")
        .appendQueryParameter("biz_scene", "qnShopAlbum")
        .appendQueryParameter("video_tag_off", "1")
        .appendQueryParameter("shop_tag_on", "1")
        .appendQueryParameter(TaopaiParams.KEY_FACE_BEAUTIFY_OFF, "1")
        .appendQueryParameter(TaopaiParams.KEY_FACE_RESHAPER_OFF, "1")
        .appendQueryParameter(TaopaiParams.KEY_FACE_DETECTOR_OFF, "1")
        .build();


    /**
     * biztype weitao_seller makes isWeitaoBizType true and biz_scene qnWeitao drives
     * isDaldafenWeitaoBizType. shot_ratio 111 parses to 7, and max_duration 60 equals the fallback
     * in obtainMaxRecordTime.
     */
    public static final Uri URL_QN_WEITAO_RECORD = new Uri.Builder().scheme(SCHEME).authority(HOST).path(RECORD_PAGE_ALT)
            .appendQueryParameter("bizcode", "wantu_weitao_seller")
            .appendQueryParameter("biztype", "weitao_seller")
            .appendQueryParameter("special_effect_off", "1")
            .appendQueryParameter("speed_change_off", "1")
            .appendQueryParameter("record_music_entry_off", "1")
            .appendQueryParameter("record_decals_off", "1")
            .appendQueryParameter("max_duration", "60")
            .appendQueryParameter(TaopaiParams.KEY_BACK_FACING_CAMERA, "1")
            .appendQueryParameter(TaopaiParams.KEY_ASPECT_RATIO_SHIFT, "2")
            .appendQueryParameter("max_clip_duration", "180")
            .appendQueryParameter(TaopaiParams.KEY_ASPECT_RATIO_BITMASK, "111")
            .appendQueryParameter("biz_scene", "qnWeitao")
            .build();

    /**
     * biz_scene qnItem makes isDirectToEdit true whatever return_page says. shot_ratio 1011 parses
     * to 14, so ratio bit 1 is not allowed.
     */
    public static final Uri URL_QN_DETAIL_RECORD = new Uri.Builder().scheme(SCHEME).authority(HOST).path("/taopai/qn_picker.html")

            .appendQueryParameter("record_decals_off", "1")
            .appendQueryParameter("special_effect_off", "1")
            .appendQueryParameter("speed_change_off", "1")
            .appendQueryParameter("record_music_entry_off", "1")
            .appendQueryParameter("max_duration", "60")
            .appendQueryParameter("bizcode", "wantu_business")
            .appendQueryParameter("biztype", "qn_seller")
            .appendQueryParameter(TaopaiParams.KEY_BACK_FACING_CAMERA, "1")
            .appendQueryParameter("disablebeautify", "0")
            .appendQueryParameter(TaopaiParams.KEY_ASPECT_RATIO_SHIFT, "1")
            .appendQueryParameter("max_clip_duration", "180")
            .appendQueryParameter(TaopaiParams.KEY_ASPECT_RATIO_BITMASK, "1011")
            .appendQueryParameter(TaopaiParams.KEY_FACE_BEAUTIFY_OFF, "1")
            .appendQueryParameter("biz_scene", "qnItem")
            .appendQueryParameter(TaopaiParams.KEY_FACE_RESHAPER_OFF, "1")
            .appendQueryParameter(TaopaiParams.KEY_FACE_DETECTOR_OFF, "1")
            .build();


    public boolean isFilterEditorMode() {
        return "filter".equals(editorMode);
    }

    public boolean isMusicEditorMode() {
        return "music".equals(editorMode);
    }

    public boolean isCutEditorMode() {
        return "clip".equals(editorMode);
    }

    public boolean isPreviewEditorMode() {
        return "preview".equals(editorMode);
    }

    public boolean isMaterialScene() {
        return "qnMaterial".equals(bizScene);
    }

    /**
     * Needs both the qnMaterial scene and the record tag bit that record_tag_on sets.
     */
    public boolean isMaterialRecordTag() {
        return isMaterialScene() && hasFeatureBit(FEATURE_RECORD_TAG);
    }

    /**
     * The null check guards startsWith; a missing biz_scene gives false.
     */
    public boolean isUniPublishBizType() {
        if (null == bizScene) {
            return false;
        }

        return bizScene.startsWith("unipublish_");
    }

    public String elements;

    /**
     * Changes EDIT to EDIT_NO_MERGE only in filter or music editor mode, so it only has an effect
     * once editorMode is set; from() leaves editorMode null.
     */
    public void fixReturnPage() {
        /* filter edit mode return the page to itself */
        if (ReturnType.EDIT == returnPage && (isFilterEditorMode() || isMusicEditorMode())) {
            returnPage = ReturnType.EDIT_NO_MERGE;
        }
    }

    /**
     * The qnItem scene forces the edit page even when returnPage is not EDIT.
     */
    public boolean isDirectToEdit() {
        return isDaldafenDetailBizType() || returnPage == ReturnType.EDIT;
    }

    /**
     * Picks the page to show after recording. isDirectToEdit gives the video edit page. Known
     * channels get the newer social preview page only when the remote new-edit degrade switch is
     * on and the scene is onion, and the older one otherwise. Everything else gets the publish
     * page.
     */
    public String getPostRecordingPageUrl() {

        if (isDirectToEdit()) {
            return "http://h5.media.example/taopai/videoedit.html";
        } else if (TPConstants.isKnownChannel(bizScene)) {
            return OrangeUtil.isNewEditDegraded() && isOnionBizType()
                    ? "http://h5.media.example/taopai/social_preview.html"
                    : "http://h5.media.example/taopai/social_preview_old.html";
        } else {
            return "http://h5.media.example/taopai/publish.html";
        }
    }
    public Uri getPostRecordingActivity() {
        return Uri.parse(getPostRecordingPageUrl());
    }

    /**
     * Known channels get SocialVideoPreviewActivity and all other scenes get
     * BuildConfig.shareActivity. getPostEditActivityUrl makes the same choice between page
     * addresses.
     */
    public Class<? extends Activity> getPostEditActivity(){
        boolean isSocialInitiative = TPConstants.isKnownChannel(bizScene);
        boolean isSocialPreviewRecording = isSocialInitiative;
        return isSocialPreviewRecording ? SocialVideoPreviewActivity.class : BuildConfig.shareActivity;
    }

    public String getPostEditActivityUrl(){
        boolean isSocialInitiative = TPConstants.isKnownChannel(bizScene);
        boolean isSocialPreviewRecording = isSocialInitiative;
        return isSocialPreviewRecording ? "http://h5.media.example/taopai/social_preview_old.html"
                : "http://h5.media.example/taopai/publish.html";
    }

    /**
     * Returns 50 for the qnShopAlbum scene and 60 for any other.
     */
    public int getPublishDescMaxLength() {
        return isDaldafenShopScene() ? 50 : 60;
    }

    /**
     * Publishing needs both a non-empty bizCode and a non-empty bizType.
     */
    public boolean canPublish() {
        return !TextUtils.isEmpty(bizCode) && !TextUtils.isEmpty(bizType);
    }

    /**
     * True only when pose_template_close_method is exactly "1".
     */
    public boolean closePoseTemplateFirstly() {
        return "1".equals(onionPoseTemplateCloseMethod);
    }

    public int getDefaultLensFacing() {
        return defaultLensFacing;
    }

    @StringRes
    public int getPickerTopbarTips() {
        return R.string.taopai_picker_videos_title;
    }

    /**
     * The aiguangjie scene gets the QnA mode list; every other scene gets the single mode list.
     */
    public int getRecordModeListRes() {
        if ("aiguangjie".equals(bizScene)) {
            return R.array.taopai_record_mode_qna;
        }
        return R.array.taopai_record_mode_single;
    }

    public boolean isEditorOff() {
        return editorOff;
    }

    /**
     * Link-to-goods is off exactly when FEATURE_PUBLISH_UI_ITEM_ENTRY is clear, which from() does
     * for hide_item_entry.
     */
    public boolean isLinkToGoodsOff() {
        if (isDaldafenWeitaoBizType()) {
            return !hasFeatureBit(FEATURE_PUBLISH_UI_ITEM_ENTRY) || !isDaldafenWeitaoBizType();
        }
        return !hasFeatureBit(FEATURE_PUBLISH_UI_ITEM_ENTRY) || isDaldafenWeitaoBizType();
    }

    /**
     * Returns locationOff, which is a different field from hideLocationEntry, the one from()
     * fills.
     */
    public boolean isLocationOff() {
        return locationOff;
    }

    /**
     * Music editing needs forbid_music_entry and preview_editor_off both different from "1", and
     * an editorMode other than preview.
     */
    public boolean isMusicEditable() {
        return !TextUtils.equals(get("forbid_music_entry"), "1") && !isPreviewEditorMode()
                && !TextUtils.equals(get("preview_editor_off"), "1");
    }

    /**
     * The merge also runs in VideoMergeService, beside the merge page ("async_merge"=1).
     */
    public boolean isAsyncMerge() {
        return asyncMerge;
    }

    /**
     * Reads the same forbid_music_entry key that isMusicEditable checks.
     */
    public boolean isMusicOff() {
        return TextUtils.equals("1", get("forbid_music_entry"));
    }

    public boolean isDaldafenDetailBizType() {
        return "qnItem".equals(bizScene);
    }

    public boolean isDaldafenLinkItemScene() {
        return "qnWeitao".equals(bizScene) || "qnShopAlbum".equals(bizScene);
    }

    public boolean isDaldafenShopScene() {
        return "qnShopAlbum".equals(bizScene);
    }

    public boolean isDaldafenTemplateScene() {
        return SRC_SCENE_TEMPLATE.equals(srcScene);
    }

    /**
     * Compares the exact runtime class, so a subclass of returnPage.activityClass does not match.
     * A null returnPage gives false.
     */
    public boolean isReturnPage(Activity activity) {
        if (returnPage == null) {
            return false;
        }
        return activity.getClass() == returnPage.activityClass;
    }

    public boolean isShareUseBottomCoverButton() {
        return shareUseBottomCoverButton;
    }

    public boolean isSpeedEntryOff() {
        return rateOff;
    }

    public boolean isSubtitleOff() {
        return TextUtils.equals("1", get("subtitle_effect_off"));
    }

    /**
     * True for any returnPage other than UPLOAD_MANAGER, including null.
     */
    public boolean isUploadManagerOff() {
        return ReturnType.UPLOAD_MANAGER != returnPage;
    }

    public boolean isUseAlimedia() {
        return Arrays.asList(BIZ_SCENE_LIST_ALIMEDIA).contains(bizScene);
    }

    /**
     * Disabled when user_entry_off cleared FEATURE_USER_PROFILE_ICON, or when the scene is one of
     * the two message scenes.
     */
    public boolean isUserProfileDisable() {
        if (!hasFeatureBit(FEATURE_USER_PROFILE_ICON)) {
            return true;
        }
        return TextUtils.equals(bizScene, "tb_message_bc") || TextUtils.equals(bizScene, "tb_message_cc");
    }

    public boolean isUserTypeNormal() {
        return userType == USER_TYPE_NORMAL;
    }

    /**
     * Reads special_effect_off from extraParams; every preset URI above sets it to "1".
     */
    public boolean isVideoEffectOff() {
        return TextUtils.equals("1", get("special_effect_off"));
    }

    @Deprecated
    public String coverImagePath;

    public String coverImageCdnUrl;
    @Deprecated
    public String videoPath;

    @Deprecated
    public String selectedPoseId;

    @Deprecated
    public String stickerUrl;
    @Deprecated
    public String stickerName;

    @Deprecated
    public String userId;
    public String userName;

    public static final String KEY_DEGRADATION_CAMERA1 = "degradation_camera1";
    /**
     * Reads the remote taopai degradation_camera1 value on every call, defaulting to "false".
     * Boolean.parseBoolean accepts only "true" in any case, and either source alone turns camera1
     * on.
     */
    public boolean isDegradationCamera1(){
        String deGradationStr = OrangeConfig.getInstance().getConfig("taopai", "degradation_camera1", "false");
        return mDegradationCamera1 || Boolean.parseBoolean(deGradationStr);
    }

    public boolean isShareSave(){
        return shareSave;
    }

    /**
     * The fitting room scene counts as onion together with tbonion and tbonion_rate.
     */
    public boolean isOnionBizType() {
        return "tbonion".equals(bizScene) || isOnionFittingRoomBizScene() || "tbonion_rate".equals(bizScene);
    }

    public boolean isOnionFittingRoomBizScene() {
        return "tbonion_fitting_room".equals(bizScene);
    }

    /**
     * Tests bizType, not bizScene, for onion_zone or rateVideo.
     */
    public boolean isOnionOrRate() {
        return "onion_zone".equals(bizType) || "rateVideo".equals(bizType);
    }

    /**
     * The remote draft auto-save switch gates the URI flag; with the switch off this always
     * returns false.
     */
    public boolean isOpenDraftAutoSave() {
        if (!OrangeUtil.isDraftAutoSaveEnabled()) {
            return false;
        }
        return openDraftAutoSave;
    }

    public void setOpenDraftAutoSave(boolean openDraftAutoSave) {
        this.openDraftAutoSave = openDraftAutoSave;
    }

    /**
     * Active for the fitting room scene on its own. Otherwise it needs bizType onion_zone, the
     * tbonion or tbonion_rate scene, and non-empty selected_pose_ids.
     */
    public boolean isPoseActive() {

        return ("onion_zone".equals(bizType) && (("tbonion".equals(bizScene) || "tbonion_rate".equals(bizScene))) && !TextUtils.isEmpty(onionSelectedPoseIds)) || isOnionFittingRoomBizScene();
    }

    /**
     * from() fills these from storeId, ref_id, sellerId, ugc_scene, selected_pose_ids and
     * pose_template_close_method.
     */
    public String onionFittingRoomStoreId;
    public String onionFittingRoomRefId;
    public String onionFittingSellId;
    public String onionFittingScene;
    public String onionSelectedPoseIds;
    public String onionPoseTemplateCloseMethod;
}
