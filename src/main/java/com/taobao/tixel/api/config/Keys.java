/*
 * Declares configuration keys, each built by a factory on BooleanKey, IntegerKey, StringKey or
 * BitSet32Key from a string name and a default value. A bit-set key takes a default mask plus a
 * list of flag names and a list of bit values, paired by position. Several name and bit lists are
 * shared between keys, so editing one list changes every key built from it.
 */
package com.taobao.tixel.api.config;

import com.taobao.tixel.configuration.BitSet32Key;
import com.taobao.tixel.configuration.BooleanKey;
import com.taobao.tixel.configuration.IntegerKey;
import com.taobao.tixel.configuration.StringKey;

public interface Keys {
    BooleanKey RECORDER_VIDEO_ENCODER_USE_REAL_FRAME_RATE = BooleanKey.create("recorderVideoEncoderUseRealFrameRate", true);
    BooleanKey USE_BASIC_COMPOSITOR_IMPL = BooleanKey.create("useBasicCompositorImpl", false);
    BooleanKey USE_NATIVE_COMPOSITOR_IMPL = BooleanKey.create("useNativeCompositorImpl", false);
    BooleanKey CAPTURE_LEGACY_CAMERA_ONLY = BooleanKey.create("capture/legacy-camera-only", false);
    BooleanKey STABLE_CAMERA_CLIENT = BooleanKey.create("capture/stable-camera-client", false);
    BooleanKey CAPTURE_RECORDING_HINT_BROKEN = BooleanKey.create("capture/recording-hint-broken", false);

    /**
     * Importer default for the encoder factory flags: 1 << 2 matches the bit listed for
     * use-color-description, so media-codec (bit 1) is off.
     */
    final int DEFAULT_IMPORTER_ENCODER_FLAG_SET = 1 << 2;
    /**
     * Paired by position with DEFAULT_ENCODER_FACTORY_FLAG_BIT_LIST, so both lists must keep the
     * same length and order.
     */
    final String[] DEFAULT_ENCODER_FACTORY_FLAG_NAME_LIST = {
            "media-codec", "use-color-description",
    };
    final int[] DEFAULT_ENCODER_FACTORY_FLAG_BIT_LIST = {
            1, 1 << 2,
    };
    BitSet32Key KEY_O_IMPORTER_DEFAULT_ENCODER_FACTORY_FLAGS
            = BitSet32Key.create(
            "importerDefaultEncoderFactoryFlags",
            DEFAULT_IMPORTER_ENCODER_FLAG_SET, DEFAULT_ENCODER_FACTORY_FLAG_NAME_LIST, DEFAULT_ENCODER_FACTORY_FLAG_BIT_LIST);
    final int DEFAULT_EXPORTER_FLAGS = 1 << 1;
    /**
     * Exporter encoder factory flags default to 0, so neither listed flag is set;
     * DEFAULT_EXPORTER_FLAGS is used by EXPORTER_FLAGS instead.
     */
    BitSet32Key KEY_O_EXPORTER_DEFAULT_ENCODER_FACTORY_FLAGS
            = BitSet32Key.create(
            "exporterDefaultEncoderFactoryFlags",
            0, DEFAULT_ENCODER_FACTORY_FLAG_NAME_LIST, DEFAULT_ENCODER_FACTORY_FLAG_BIT_LIST);

    final String[] MEDIA_POLICY_BIT_SET_NAME_LIST = {
            "video-encoder-thread",
            "fix-video-timestamp",
            "fix-close-order",
            "noop-finalize",
            "fix-dec-color-desc",
    };
    /**
     * Sets the bits 1 << 1, 1 << 2, 1 << 30 and 1 << 31, which the lists below name
     * fix-video-timestamp, fix-dec-color-desc, fix-close-order and noop-finalize, while
     * video-encoder-thread (bit 1) stays off; 1 << 31 is the int sign bit, so this value is
     * negative.
     */
    final int DEFAULT_IMPORTER_MEDIA_POLICIES = (1 << 1) | (1 << 2) | (1 << 30) | (1 << 31);
    /**
     * The bits are not in ascending order: fix-dec-color-desc, last in the name list, takes 1 <<
     * 2, so reorder both lists together.
     */
    final int[] MEDIA_POLICY_BIT_SET_VALUE_LIST = {1, 1 << 1, 1 << 30, 1 << 31, 1 << 2,};
    BitSet32Key KEY_IMPORTER_MEDIA_POLICIES = BitSet32Key.create(
            "importerMediaPolicies", DEFAULT_IMPORTER_MEDIA_POLICIES, MEDIA_POLICY_BIT_SET_NAME_LIST, MEDIA_POLICY_BIT_SET_VALUE_LIST);

    final int[] COMPOSITION_EXPORTER_FLAG_BIT_LIST = {
            1,
            1 << 1,
    };

    final String[] COMPOSITION_EXPORTER_FLAG_NAME_LIST = {
            "video-encoder-thread",
            "fix-video-timestamp",
    };

    /**
     * Defaults to 1 << 1, which selects fix-video-timestamp from the two-entry lists above.
     */
    BitSet32Key EXPORTER_FLAGS
            = BitSet32Key.create("exporterFlags", DEFAULT_EXPORTER_FLAGS, COMPOSITION_EXPORTER_FLAG_NAME_LIST, COMPOSITION_EXPORTER_FLAG_BIT_LIST);
    /**
     * StringKey.create gives each of these option keys a null default.
     */
    StringKey EXPORTER_VIDEO_MEDIA_CODEC_OPTIONS = StringKey.create("exporter/video/media-codec/options");
    StringKey RECORDER_VIDEO_MEDIA_CODEC_OPTIONS = StringKey.create("recorder/video/media-codec/options");
    StringKey EXPORTER_VIDEO_X264_OPTIONS = StringKey.create("exporter/video/x264/options");
    IntegerKey EXPORTER_AUDIO_BITRATE = IntegerKey.create("exporter/audio/bitrate", 128000);
    StringKey IMPORTER_VIDEO_X264_OPTIONS = StringKey.create("importer/video/x264/options");
    /**
     * If enable, a graphics device report will be generated.
     */
    BooleanKey KEY_B_ENABLE_GRAPHICS_DEVICE_REPORT = BooleanKey.create("enableGraphicsDeviceReport", true);
    /**
     * whether use seek mode when Setting  MediaPlayer.
     */
    BooleanKey MEDIA_PLAYER_SEEK_MODE_SUPPORT = BooleanKey.create("mediaPlayerSeekModeSupport", true);

    BooleanKey RECORDER_MULTI_THREAD_RENDER = BooleanKey.create("recorderMultiThreadRender", true);

    BooleanKey USE_RACE_RENDER = BooleanKey.create("compositor/race-renderer", true);

    BooleanKey VIDEO_COMPOSITOR_RESIZABLE_STAGE = BooleanKey.create("video-compositor/resizable-stage", true);
    BooleanKey TRANSCODER_USER_CANCEL_ALL = BooleanKey.create("transcoderUserCancelAll", true);
}
