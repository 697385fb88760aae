/*
 * Central table of cache group settings: group names, per-group type and size limits, storage key
 * prefixes and the disk cache root. The static block registers eleven groups into four parallel
 * maps keyed by group name, holding the group type, the group max size, and a default type and max
 * size for contents of that group. Several limits take smaller values when Env.isDebug() is true
 * at class load. Names never registered, such as image, expression, system and ww_video, have no
 * map entries, so lookups for them return null.
 */
package com.taobao.message.kit.cache;

import android.support.annotation.NonNull;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

public final class CacheConfig {

    public static final String NULL_GROUP_DIR = "common";

    public static final String COMMON_KEY = "common";

    public static final String IMAGE_GROUP = "image";

    public static final String TEMPLATE_GROUP = "template";

    public static final int TEMPLATE_GROUP_MAXSIZE = 20;

    public static final int TEMPLATE_GROUP_TYPE = 0;

    public static final String DECORATE_TEMPLATE_GROUP = "decorate_template";

    public static final int DECORATE_TEMPLATE_GROUP_MAXSIZE = Integer.MAX_VALUE;

    public static final int DECORATE_TEMPLATE_GROUP_TYPE = 2;

    public static final String WEEX_TEMPLATE_GROUP = "weex_tpl";

    public static final int WEEX_TEMPLATE_GROUP_MAXSIZE = Integer.MAX_VALUE;

    public static final int WEEX_TEMPLATE_GROUP_TYPE = 2;

    public static final String OTHER_GROUP = "other";

    public static final int OTHER_GROUP_MAXSIZE = 20;

    public static final int OTHER_GROUP_TYPE = 0;

    //官方信息流通用缓存配置
    public static final String OFFICIAL_MSG_GROUP = "official_msg";

    public static final int OFFICIAL_MSG_GROUP_MAXSIZE = 20;

    public static final int OFFICIAL_MSG_GROUP_TYPE = 0;


    public static final String AUDIO_GROUP = "audio";

    /**
     * Fixed once at class load: 3 in debug mode, otherwise 20.
     */
    public static final int AUDIO_GROUP_MAXSIZE = Env.isDebug() ? 3 : 20;

    public static final int AUDIO_GROUP_TYPE = 0;

    public static final String PHOTO_GROUP = "photo";

    public static final int PHOTO_GROUP_MAXSIZE = 1;

    public static final int PHOTO_GROUP_TYPE = 2;

    public static final String VIDEO_GROUP = "video";

    public static final int VIDEO_GROUP_MAXSIZE = 1;

    public static final int VIDEO_GROUP_TYPE = 0;


    public static final String WW_AUDIO_GROUP = "ww_audio";

    public static final int WW_AUDIO_GROUP_MAXSIZE = Env.isDebug() ? 3 : 20;

    public static final int WW_AUDIO_GROUP_TYPE = 0;

    public static final String WW_PHOTO_GROUP = "ww_photo";

    public static final int WW_PHOTO_GROUP_MAXSIZE = 1;

    public static final int WW_PHOTO_GROUP_TYPE = 2;

    public static final String WW_VIDEO_GROUP = "ww_video";

    public static final int WW_VIDEO_GROUP_MAXSIZE = 1;

    public static final int WW_VIDEO_GROUP_TYPE = 0;

    public static final String CARD_GROUP = "card";
    public static final int CARD_GROUP_MAXSIZE = Integer.MAX_VALUE;
    public static final int CARD_GROUP_TYPE = 2;

    public static final String EXPRESSION_GROUP = "expression";

    //msg platform kv存储前缀
    public static final String PERSISTENT_PREFIX = "msg_platform";

    /**
     * Begins with PERSISTENT_PREFIX, so a plain prefix match on "msg_platform" also matches system
     * keys.
     */
    public static final String PERSISTENT_SYSTEM_PREFIX = "msg_platform_sys";


    public static final String SYSTEM_GROUP = "system";

    public static final String SHARED_PREFERENCES_MANAGER = "msg_platform_cache_manager";

    //缓存根目录
    public static final String DISK_BASE = FileUtil.getDiskCacheDir(Env.getApplication(), PERSISTENT_PREFIX);




    //group type配置
    public static Map<String, Integer> mGroupTypeMap = new HashMap<String, Integer>();

    /**
     * Each registered group's own max size, e.g. 20 for audio outside debug mode and 1 for photo.
     */
    public static Map<String, Integer> mGroupMaxSize = new HashMap<String, Integer>();

    /**
     * Default type given to contents of a group; e.g. photo contents default to 1 while the photo
     * group itself is type 2.
     */
    public static Map<String, Integer> mGroupContentDefaultTypeMap = new HashMap<String, Integer>();

    /**
     * Default max size for contents of a group, e.g. audio 128 (10 in debug mode) and template 4.
     */
    public static Map<String, Integer> mGroupContentDefaultMaxSizeMap = new HashMap<>();


    static {
        // Call order doesn't matter, since each call writes only its own group's key; registering
        // a group twice would overwrite its earlier values.
        addConfig(AUDIO_GROUP, AUDIO_GROUP_TYPE, AUDIO_GROUP_MAXSIZE, 0, Env.isDebug()? 10 : 128);
        addConfig(PHOTO_GROUP, PHOTO_GROUP_TYPE, PHOTO_GROUP_MAXSIZE, 1, Env.isDebug() ? 10 : 500);
        addConfig(VIDEO_GROUP, VIDEO_GROUP_TYPE, VIDEO_GROUP_MAXSIZE, 0, Env.isDebug() ? 2 : 20);

        addConfig(WW_AUDIO_GROUP, WW_AUDIO_GROUP_TYPE, WW_AUDIO_GROUP_MAXSIZE, 0, Env.isDebug()? 10 : 128);
        addConfig(WW_PHOTO_GROUP, WW_PHOTO_GROUP_TYPE, WW_PHOTO_GROUP_MAXSIZE, 1, Env.isDebug() ? 10 : 500);
        addConfig(CARD_GROUP, CARD_GROUP_TYPE, CARD_GROUP_MAXSIZE, 2, Integer.MAX_VALUE);

        addConfig(WEEX_TEMPLATE_GROUP, WEEX_TEMPLATE_GROUP_TYPE, WEEX_TEMPLATE_GROUP_MAXSIZE, 2, Integer.MAX_VALUE);

        addConfig(TEMPLATE_GROUP, TEMPLATE_GROUP_TYPE, TEMPLATE_GROUP_MAXSIZE, 0, 4);

        addConfig(DECORATE_TEMPLATE_GROUP, DECORATE_TEMPLATE_GROUP_TYPE, DECORATE_TEMPLATE_GROUP_MAXSIZE, 0, Env.isDebug() ? 30 : 500);
        addConfig(OTHER_GROUP, OTHER_GROUP_TYPE, OTHER_GROUP_MAXSIZE, 1, 10);
        addConfig(OFFICIAL_MSG_GROUP, OFFICIAL_MSG_GROUP_TYPE, OFFICIAL_MSG_GROUP_MAXSIZE, 0, 50);

    }

    /**
     * Writes one entry per map for the group, so the four maps share the same key set as long as
     * only this method fills them.
     */
    private static void addConfig(@NonNull String group, int groupType, int groupMaxSize, int defContentType, int defContentMaxSize) {
        mGroupTypeMap.put(group, groupType);
        mGroupMaxSize.put(group, groupMaxSize);
        mGroupContentDefaultTypeMap.put(group, defContentType);
        mGroupContentDefaultMaxSizeMap.put(group, defContentMaxSize);
    }

}
