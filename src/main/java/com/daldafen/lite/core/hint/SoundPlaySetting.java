/*
 * Describes one sound to play: a path, a business type, a resource type and a subtype.
 * parseSoundSettings fills resourceType and path from an '@'-separated settings string and reports
 * whether it understood it. BizType maps to and from fixed int codes. Parsing never touches
 * bizType or subSoundType.
 */
package com.daldafen.lite.core.hint;

import android.text.TextUtils;

/**
 * 声音播放的实体类，包括路径、owner、type的标记
 */
public class SoundPlaySetting {
    public String path;
    public BizType bizType;
    public ResourceType resourceType;
    public int subSoundType; //子播放类型

    /**
     * Each constant holds an explicit code from 0 to 7, returned by getValue and mapped back by
     * valueOf(int); a new constant needs its own case in that switch.
     */
    public enum BizType {
        SYSTEM_MSG(0),
        FM_MSG(1),
        IM_P2P(2),
        IM_TRIBE(3),
        @Deprecated
        PLAY_SOUND_E(4),
        DYNAMIC_TOPIC(5), //Topic商机铃声
        AMP_TRIBE(6), //Amp群铃声
        DEFAULT_MSG(7)//新消息铃声
        ;

        private BizType(int i) {
            this.value = i;
        }

        int value;

        public int getValue() {
            return value;
        }

        /**
         * Overloads the built-in valueOf(String) with a numeric form; any unknown code falls back
         * to SYSTEM_MSG, for example, valueOf(9) returns SYSTEM_MSG.
         */
        public static BizType valueOf(int value) {
            switch (value) {
                case 0:
                    return SYSTEM_MSG;
                case 1:
                    return FM_MSG;
                case 2:
                    return IM_P2P;
                case 3:
                    return IM_TRIBE;
                case 4:
                    return PLAY_SOUND_E;
                case 5:
                    return DYNAMIC_TOPIC;
                case 6:
                    return AMP_TRIBE;
                case 7:
                    return DEFAULT_MSG;
                default:
                    return SYSTEM_MSG;
            }
        }
    }

    public enum ResourceType {
        SYSTEM_FILE,//默认
        DALDAFEN_RAW_FILE,//内置文件
        DINGDONG,
        DINGDONG_IM,//即时消息铃声（顶顶）
        ORDER_FILE,//超时订单铃声 order
        CUSTOM_FILE,//自定义铃声 custom
        DALDAFEN_E_RAW_FILE,
        AMP_FILE//商机铃声 amp
    }

    /**
     * Accepted forms: one token (system, dingdong, sent, order or amp), raw@ followed by one of
     * dingdong, sent, order or amp, or custom@path with an optional third part. For example,
     * "raw@order" gives ORDER_FILE with path "order", and "custom@/a.mp3@7" gives CUSTOM_FILE with
     * path "/a.mp3". Null or unknown input returns false, and every false path returns before any
     * field is set.
     */
    public boolean parseSoundSettings(String settings) {
        if (settings != null) {
            // split drops trailing empty strings, so "raw@" becomes the single token "raw", which
            // the one-token branch rejects.
            String[] args = settings.split("@");
            // Reached only when the input is all separators; for example, "@" splits into an empty
            // array.
            if (args == null || args.length == 0) {
                String msg = "setSoundSettingsStr failed, " + settings;
                return false;
            }

            if (args.length == 1) {
                // system sets only the type and leaves path as it was.
                if ("system".equals(args[0])) {
                    this.resourceType = ResourceType.SYSTEM_FILE;
                } else if ("dingdong".equals(args[0])) {
                    this.resourceType = ResourceType.DINGDONG;
                    this.path = args[0];
                } else if ("sent".equals(args[0])) {
                    this.resourceType = ResourceType.DINGDONG_IM;
                    this.path = args[0];
                } else if ("order".equals(args[0])) {
                    this.resourceType = ResourceType.ORDER_FILE;
                    this.path = args[0];
                } else if ("amp".equals(args[0])) {
                    this.resourceType = ResourceType.AMP_FILE;
                    this.path = args[0];
                } else {
                    return false;
                }
            } else {
                // With two or more parts, raw looks only at the second part, and any later parts
                // are ignored.
                if ("raw".equals(args[0])) {
                    // An empty middle part is possible; for example, "raw@@x" splits into raw, an
                    // empty string, and x.
                    if (TextUtils.isEmpty(args[1])) {
                        String msg = "setSoundSettingsStr failed, " + settings;
                        return false;
                    }

                    if ("dingdong".equals(args[1])) {
                        this.resourceType = ResourceType.DINGDONG;
                    } else if ("sent".equals(args[1])) {
                        this.resourceType = ResourceType.DINGDONG_IM;
                    } else if ("order".equals(args[1])) {
                        this.resourceType = ResourceType.ORDER_FILE;
                    } else if ("amp".equals(args[1])) {
                        this.resourceType = ResourceType.AMP_FILE;
                    } else { //we don't know how to play it!
                        return false;
                    }
                    // path gets the bare key, the same value the one-token form stores.
                    this.path = args[1];
                } else if ("custom".equals(args[0])) {
                    // custom@path@id3 或 custom@path，第三段为 id 标识
                    if (TextUtils.isEmpty(args[1])) {
                        return false;
                    }
                    this.resourceType = ResourceType.CUSTOM_FILE;
                    this.path = args[1];
                    if (args.length > 2) {
                        String id = args[2];
                    }
                } else { //we don't know how to play it!
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Labels bizType as playSoundType in the output.
     */
    @Override
    public String toString() {
        return "SoundPlaySetting{" +
                "path='" + path + '\'' +
                ", playSoundType=" + bizType +
                ", resourceType=" + resourceType +
                ", subSoundType=" + subSoundType +
                '}';
    }
}
