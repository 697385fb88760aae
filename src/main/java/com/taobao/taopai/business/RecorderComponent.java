/*
 * Declares what one recording session gives its page: camera, media managers, model, params and
 * project, plus inject to fill a TPRecordVideoActivity. The nested Builder takes the page's
 * inputs, and its get returns the component. RecorderComponent2 extends it for the social page.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.module.topic.TopicMediaAction;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.api.media.CompositionRecorder;

import java.io.File;

/**
 * The recording page's component: the objects of one recording session, built from the page's
 * camera, audio device, project, compositor and recorder.
 */
public interface RecorderComponent {

    CameraClient getCameraClient();

    TPClipManager getClipManager();

    FilterManager getFilterManager();

    RecorderModel getModel();

    MusicPlayerManager getMusicManager();

    TaopaiParams getParams();

    Project getProject();

    File getProjectDir();

    /**
     * Not a TopicMediaAction itself but a function from a TopicCallback to an action, so each
     * caller passes in its own callback.
     */
    Function<TopicMediaAction.TopicCallback, TopicMediaAction> getTopicMediaActionFactory();

    void inject(TPRecordVideoActivity activity);

    interface Builder {

        RecorderComponent get();

        /**
         * Takes a BaseActivity, the type BaseActivityModule reads mTaopaiParams from.
         */
        Builder setActivity(BaseActivity activity);

        Builder setAudioCaptureDevice(AudioCaptureDevice audioCaptureDevice);

        Builder setCameraClient(CameraClient cameraClient);

        Builder setCompositor(Compositor compositor);

        Builder setMediaRecorder(CompositionRecorder compositionRecorder);

        Builder setProject(Project project);

        Builder setViewfinderMarginTop(int[] viewfinderMarginTop);
    }
}
