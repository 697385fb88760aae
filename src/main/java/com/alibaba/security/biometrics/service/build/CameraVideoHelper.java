/*
 * Records camera frames into a video file when a recorder implementation can be loaded at runtime
 * and the parameters request a success or failure video. The finish result comes back on the main
 * thread. startRecording stores the parameters and opens the file. stopRecording hands the
 * recorder a wrapper whose onFinish posts the path to a main-looper handler, and that handler
 * calls the caller's listener. When recording is off, the wrapper is invoked at once, so the
 * caller still gets its callback through the same main-thread path.
 */
package com.alibaba.security.biometrics.service.build;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;
import com.alibaba.security.common.utils.SignUtils;
import com.alibaba.security.common.videorecorder.ICameraVideoReorder;
import com.alibaba.security.common.videorecorder.OnCameraVideoReorderListener;

public class CameraVideoHelper {


    public final Context context;
    public String videoPath;
    public ALBiometricsParams params;
    /**
     * Stays null when the recorder class cannot be loaded or instantiated; isRecordingEnabled then
     * reports false and no recording happens.
     */
    public ICameraVideoReorder recorder;

    /**
     * Bound to the main looper, so every finish notification reaches the listener on the UI
     * thread, whichever thread the recorder finishes on.
     */
    public ReorderHandler handler;

    public CameraVideoHelper(Context context) {
        this.context = context;
        handler = new ReorderHandler(this);

        try {
            // Loaded by name so the helper works without the recorder module; any failure, such as
            // a missing class or a failed instantiation, is swallowed and leaves recorder null.
            Class recorderClass = Class.forName("com.alibaba.security.videorecorder.CameraVideoRecorderManager");
            recorder = (ICameraVideoReorder) recorderClass.newInstance();
        } catch (Exception e) {
            // 录像模块不存在时 recorder 为空，不进行录像
        }
    }

    /**
     * Static accessors let the inner wrapper and the static handler reach the handler and the
     * private handleMessage.
     */
    public static ReorderHandler getHandler(CameraVideoHelper cameraVideoHelper) {
        return cameraVideoHelper.handler;
    }

    public static void forwardMessage(CameraVideoHelper handler, Message msg) {
        handler.handleMessage(msg);
    }

    /**
     * params is stored before the enabled check, so a later stopRecording sees the same settings.
     * If recording is disabled, no file path is created and the frame is dropped.
     */
    public void startRecording(ALBiometricsParams params, int frameWidth, int frameHeight, byte[] data) {
        this.params = params;

        if (!isRecordingEnabled()) {
            return;
        }

        this.videoPath = createVideoPath("video");
        recorder.init(frameWidth, frameHeight, videoPath);
        recorder.record(data);
    }

    /**
     * When recording is disabled, the listener receives videoPath as it was last set. That is null
     * if no recording was ever started in this helper, or the path from an earlier recording.
     */
    public void stopRecording(OnCameraVideoReorderListener listener) {
        final ListenerWrapper listenerWrapper = new ListenerWrapper(listener);
        if (!isRecordingEnabled()) {
            listenerWrapper.onFinish(videoPath);
            return;
        }

        recorder.release(listenerWrapper);
    }

    /**
     * Needs all three: a loaded recorder, non-null params, and at least one of the two video flags
     * set.
     */
    public boolean isRecordingEnabled() {
        return recorder != null && params != null && (params.needSuccessVideo || params.needFailVideo);
    }



    /**
     * The name hashes the prefix, the current millisecond time and a random number, then adds
     * ".h264". The file goes in the app's private files directory, so repeated calls give distinct
     * paths.
     */
    private String createVideoPath(String prefix) {
        final String fileName = SignUtils.hash(prefix + "_" + System.currentTimeMillis() + Math.random() * 10000) + ".h264";
        return context.getFilesDir().toString() + "/" + fileName;
    }

    /**
     * Only message code 1, which the wrapper posts with a FinishPayload, is acted on; other codes
     * are ignored.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                notifyFinish((FinishPayload)msg.obj);
                break;
            default: break;
        }
    }

    /**
     * A null listener is allowed and simply produces no callback.
     */
    private void notifyFinish(FinishPayload obj) {
        if (obj.listener != null) {
            obj.listener.onFinish(obj.videoPath);
        }
    }

    /**
     * Adapts a caller's listener so its onFinish is never run on the recorder's thread. It
     * repackages the path and the listener as message 1 for the main-looper handler.
     */
    private class ListenerWrapper implements OnCameraVideoReorderListener{
        public OnCameraVideoReorderListener listener;

        public ListenerWrapper(OnCameraVideoReorderListener listener) {
            this.listener = listener;
        }


        @Override
        public void onFinish(String videoFile) {
            FinishPayload obj = new FinishPayload();
            obj.listener = listener;
            obj.videoPath = videoFile;
            getHandler(CameraVideoHelper.this).obtainMessage(1, obj).sendToTarget();
        }
    }

    private class FinishPayload {
        public String videoPath;
        public OnCameraVideoReorderListener listener;
    }

    /**
     * Static, so it holds its owner only through an explicit field.
     */
    private static class ReorderHandler extends Handler {
        public final CameraVideoHelper owner;

        public ReorderHandler(CameraVideoHelper owner) {
            super(Looper.getMainLooper());
            this.owner = owner;
        }

        /**
         * super.dispatchMessage runs Handler's default handling first. The message is then always
         * forwarded to the owner, which is where message 1 is actually processed.
         */
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            forwardMessage(owner, msg);
        }
    }
}
