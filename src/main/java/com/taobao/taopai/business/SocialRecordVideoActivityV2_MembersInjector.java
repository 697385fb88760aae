/*
 * Static setters that write each injected dependency straight into a field of
 * SocialRecordVideoActivityV2. The fields must be visible from this package, and the private
 * constructor keeps the class from being instantiated.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.social.viewbinding.RecordBinding;

/**
 * Field setters the recording component uses to inject a SocialRecordVideoActivityV2.
 */
public final class SocialRecordVideoActivityV2_MembersInjector {

    /**
     * Each method sets one field and nothing else, so the order these setters are called in does
     * not change the result.
     */
    public static void injectMClipManager(SocialRecordVideoActivityV2 instance, TPClipManager mClipManager) {
        instance.mClipManager = mClipManager;
    }

    public static void injectMMusicManager(SocialRecordVideoActivityV2 instance, MusicPlayerManager mMusicManager) {
        instance.mMusicManager = mMusicManager;
    }

    public static void injectModelRecorder(SocialRecordVideoActivityV2 instance, RecorderModel modelRecorder) {
        instance.modelRecorder = modelRecorder;
    }

    public static void injectMRecordBinding(SocialRecordVideoActivityV2 instance, RecordBinding mRecordBinding) {
        instance.mRecordBinding = mRecordBinding;
    }

    private SocialRecordVideoActivityV2_MembersInjector() {
    }
}
