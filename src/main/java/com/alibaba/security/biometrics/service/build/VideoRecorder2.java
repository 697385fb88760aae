// Stand-in for the liveness SDK's detection video: records from the first analysed frame while the params ask
// for a video, and keeps the file in the result when the recorder finishes.
package com.alibaba.security.biometrics.service.build;

import android.content.Context;

import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;

public class VideoRecorder2 {

    private final CameraVideoHelper helper;
    private boolean started;
    private boolean finished;

    public VideoRecorder2(Context context) {
        helper = new CameraVideoHelper(context);
    }

    public void onFrame(ALBiometricsParams params, byte[] data, int width, int height) {
        if (!started) {
            started = true;
            helper.startRecording(params, width, height, data);
        }
    }

    public void stop() {
        if (started && !finished) {
            helper.stopRecording(new VideoReorderListener(this));
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public static void onRecordFinished(VideoRecorder2 recorder) {
        recorder.finished = true;
    }
}
