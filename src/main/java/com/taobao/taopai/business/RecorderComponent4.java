/*
 * Declares the record fragment's component: a narrower set than RecorderComponent, with no camera
 * client, filter manager or params getters, and an inject that fills a SocialRecordVideoFragment
 * instead of an activity.
 */
package com.taobao.taopai.business;

import android.support.v4.app.Fragment;

import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragment;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.media.CompositionRecorder;

/**
 * The record fragment's component: the recorder model, clip manager and music player of one
 * recording session, built from the fragment's camera, audio device, project, compositor and
 * recorder.
 */
public interface RecorderComponent4 {

    TPClipManager getClipManager();

    RecorderModel getModel();

    MusicPlayerManager getMusicManager();

    Project getProject();

    void inject(SocialRecordVideoFragment fragment);

    interface Builder {

        Builder setRecordActionCallback(RecordActionCallback recordActionCallback);

        /**
         * Takes a Fragment; DaggerRecorderComponent4 casts it to SocialRecordVideoFragment and
         * reads its activity.
         */
        Builder setActivity(Fragment fragment);

        Builder setAudioCaptureManager(AudioCaptureDevice audioCaptureDevice);

        Builder setCameraClient(CameraClient cameraClient);

        Builder setProject(Project project);

        Builder setViewfinderMarginTop(int[] viewfinderMarginTop);

        Builder setCompositor(Compositor compositor);

        Builder setMediaRecorder(CompositionRecorder compositionRecorder);

        /**
         * In DaggerRecorderComponent4 this throws IllegalStateException unless all eight setters
         * were called, the camera client and the record callback included.
         */
        RecorderComponent4 get();
    }
}
