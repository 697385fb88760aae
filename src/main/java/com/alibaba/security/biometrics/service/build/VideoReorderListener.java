/*
 * Callback for the end of video recording. It stores the finished file path in the shared result,
 * then tells VideoRecorder2 that recording has finished for this recorder.
 */
package com.alibaba.security.biometrics.service.build;

import com.alibaba.security.biometrics.service.model.ABDetectContext;
import com.alibaba.security.common.videorecorder.OnCameraVideoReorderListener;

public class VideoReorderListener implements OnCameraVideoReorderListener {

    public final VideoRecorder2 recorder;

    public VideoReorderListener(VideoRecorder2 recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onFinish(String path) {
        // The path is stored before onRecordFinished runs, so that code can already read it from
        // the result.
        ABDetectContext.getInstance().getResult().setVideoS(path);
        VideoRecorder2.onRecordFinished(recorder);
    }

}
