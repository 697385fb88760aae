// Stand-in for the liveness SDK's state machine context: runs the detection states on a worker thread, feeds
// them the frames the native detector analysed, and reports stages, actions and the finish to the service's
// listener through the event dispatcher, with the motion and light sensors, the recapture check and the video
// recorder beside it. Action steps after the adjust step are not part of it.
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alibaba.security.biometrics.jni.ABJniDetectResult;
import com.alibaba.security.biometrics.jni.ALBiometricsJni;
import com.alibaba.security.biometrics.service.ALBiometricsService;
import com.alibaba.security.biometrics.service.model.ABDetectContext;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;
import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.util.BitmapUtil;
import com.alibaba.security.biometrics.service.util.FaceImageUtil;
import com.alibaba.security.common.log.Logging;

/**
 * Drives one detection run. start resets shared state and builds the worker thread and modules;
 * process posts camera frames to that thread; analyse routes each frame to the current module;
 * performAction and finish end the run, and stop tears everything down.
 */
public class StateContext {

    private static final String TAG = "StateMachine";

    private final ALBiometricsService service;
    /**
     * Keeps the last three analysed frames and is cleared on each start.
     */
    private final FrameCache frameCache = new FrameCache();
    private final ResultHolder resultHolder = new ResultHolder();
    private final EventDispatcher dispatcher;
    private HandlerThread thread;
    private Handler handler;
    /**
     * Read without the lock by analyse, deliver and the looper callback. It is null after stop, so
     * messages still queued are not handled.
     */
    private volatile DetectorModule current;
    /**
     * Cleared by stop and finish; process and analyse check it, so frames still queued after the
     * end are discarded.
     */
    private volatile boolean running;
    private IdleState idleState;
    private FaceDetectState faceDetectState;
    private KeepStillState keepStillState;
    private AdjustEndState adjustEndState;
    private ReflectDetector reflectDetector;
    private MotionSensorDetector motionSensorDetector;
    private VideoRecorder2 videoRecorder;

    public StateContext(ALBiometricsService service) {
        this.service = service;
        this.dispatcher = new EventDispatcher(service);
    }

    public ALBiometricsService getService() {
        return service;
    }

    public FrameCache getFrameCache() {
        return frameCache;
    }

    public ResultHolder getResultHolder() {
        return resultHolder;
    }

    public Handler getHandler() {
        return handler;
    }

    public DetectorModule getCurrentModule() {
        return current;
    }

    public boolean isRunning() {
        return running;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        // Clears the singleton detect context, cached frames, last action and the controller's
        // result code, so nothing from an earlier run leaks into this one.
        ABDetectContext.getInstance().reset();
        frameCache.clear();
        resultHolder.reset();
        StateController.setResultCode(0);
        ALBiometricsParams params = service.getParams();
        // DetectorParams is static, so this run's values are copied in before any module is built
        // or reads them.
        DetectorParams.apply(params);
        thread = new HandlerThread("biometrics-state");
        thread.start();
        // Each message goes to whichever module is current when it is handled, not when it was
        // sent.
        handler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                DetectorModule module = current;
                return module != null && module.handleMessage(msg);
            }
        });
        idleState = new IdleState(this);
        faceDetectState = new FaceDetectState(this);
        keepStillState = new KeepStillState(this);
        adjustEndState = new AdjustEndState(this);
        reflectDetector = new ReflectDetector(this);
        SaveErrorHandler.current = this;
        motionSensorDetector = new MotionSensorDetector(service.getContext(), this);
        motionSensorDetector.registerListeners();
        videoRecorder = new VideoRecorder2(service.getContext());
        if (params.recapEnable) {
            FaceRecapDetector.getInstance().init(service.getContext(), params, service.getEventListener());
        }
        // Set before the first module starts, so frames posted from here on are analysed.
        running = true;
        dispatcher.sendMessage(dispatcher.createMessage(1));
        // With no adjust step and no actions, the run goes straight to face detection. Otherwise
        // it starts in keep-still and queues message 2 for that state on the worker thread.
        if (!params.stepAdjust && params.actionCount == 0) {
            switchModule(faceDetectState);
        } else {
            switchModule(keepStillState);
            sendMessage(Message.obtain(null, 2));
        }
    }

    public synchronized void stop() {
        running = false;
        DetectorModule module = current;
        // current is cleared before the old module's stop, so messages still on the worker queue
        // find no module.
        current = null;
        if (module != null) {
            module.stop();
        }
        if (motionSensorDetector != null) {
            motionSensorDetector.unregisterListeners();
            motionSensorDetector = null;
        }
        if (videoRecorder != null) {
            videoRecorder.stop();
        }
        FaceRecapDetector.getInstance().release();
        if (thread != null) {
            // quitSafely lets messages that are already due run before the looper exits; they then
            // see running false or current null.
            thread.quitSafely();
            thread = null;
        }
        // Clears the global error sink only if no newer context has replaced it.
        if (SaveErrorHandler.current == this) {
            SaveErrorHandler.current = null;
        }
    }

    /** Hands one NV21 camera frame to the detector on the worker thread. */
    public void process(final byte[] data, final int angle, final int width, final int height) {
        // Frames arriving before start or after stop or finish are dropped. The array is not
        // copied here and is read later on the worker thread, so the caller must not reuse the
        // buffer before then.
        Handler h = handler;
        if (!running || h == null) {
            return;
        }
        h.post(new Runnable() {
            @Override
            public void run() {
                analyse(data, angle, width, height);
            }
        });
    }

    private void analyse(byte[] data, int angle, int width, int height) {
        if (!running) {
            return;
        }
        // Order per frame: native detect, wrap, count, cache, record video, then notify the
        // listener with message 11, and only after that route the frame to the module.
        ABJniDetectResult result = ALBiometricsJni.detect(data, width, height, angle);
        DetectResultFaceFrame frame = new DetectResultFaceFrame(result, data, width, height, angle);
        ABDetectContext.getInstance().addFrame();
        frameCache.add(frame);
        videoRecorder.onFrame(service.getParams(), data, width, height);
        dispatcher.sendMessage(dispatcher.createMessage(11, frame));
        DetectorModule module = current;
        // Face detect gets message 99 on every frame. Keep-still hands over to adjust-end with
        // message 3 only on a frame with a face while the shared state is ADJUST_BEGIN. Reflect
        // gets message 9, then acts on any non-zero controller result code. Other modules receive
        // no frames here.
        if (module == faceDetectState) {
            deliver(99, frame);
        } else if (module == keepStillState && frame.hasFace()
                && ABDetectContext.getInstance().getDetectState() == DetectState.ADJUST_BEGIN) {
            switchModule(adjustEndState);
            deliver(3, frame);
        } else if (module == reflectDetector) {
            deliver(9, frame);
            if (StateController.getResultCode() != 0) {
                performAction(StateController.getResultCode());
            }
        }
    }

    /**
     * Calls handleMessage directly on the current thread instead of queuing, so the module sees
     * the frame synchronously. The Message gets the handler as target but is never sent.
     */
    private void deliver(int what, Object obj) {
        DetectorModule module = current;
        if (module != null) {
            module.handleMessage(Message.obtain(handler, what, obj));
        }
    }

    public void sendMessage(Message msg) {
        Handler h = handler;
        if (h == null || msg == null) {
            return;
        }
        // Message.obtain copies the message's fields, and the target is then replaced, so a
        // message built with any target, or none, runs on the worker thread. Before start, handler
        // is null and the message is dropped.
        Message copy = Message.obtain(msg);
        copy.setTarget(h);
        copy.sendToTarget();
    }

    /**
     * The old module is stopped before current changes and the new one starts after it. Switching
     * to the module already current stops and restarts it.
     */
    public synchronized void switchModule(DetectorModule target) {
        DetectorModule old = current;
        if (old != null) {
            old.stop();
        }
        current = target;
        Logging.debug(TAG, "switch " + (old == null ? "-" : old.getName()) + " -> " + (target == null ? "-" : target.getName()));
        if (target != null) {
            target.start();
        }
    }

    /**
     * Action 8 moves to the reflect check. 887 finishes successfully, first sending message 10 if
     * reflect was running. 100 finishes successfully. A negative code finishes with that code as
     * the error. Any other value is only recorded in lastAction.
     */
    public void performAction(int action) {
        resultHolder.lastAction = action;
        Logging.debug(TAG, "performAction " + action);
        if (action == 8) {
            dispatcher.sendMessage(dispatcher.createMessage(9));
            switchModule(reflectDetector);
        } else if (action == 887) {
            if (current == reflectDetector) {
                dispatcher.sendMessage(dispatcher.createMessage(10));
            }
            finish(0);
        } else if (action == 100) {
            finish(0);
        } else if (action < 0) {
            finish(action);
        }
    }

    /**
     * Clears running first so queued frames are skipped, then switches to idle, which stops the
     * current module. Sensors, the worker thread and the recorder stay up until stop is called.
     */
    private void finish(int code) {
        running = false;
        switchModule(idleState);
        Bundle bundle = new Bundle();
        bundle.putSerializable("K_RESULT_DATA", ABDetectContext.getInstance().getResult());
        if (ABDetectContext.getInstance().getFaceImage() != null) {
            bundle.putByteArray("K_FACE_IMAGE", ABDetectContext.getInstance().getFaceImage());
        }
        dispatcher.sendMessage(dispatcher.createMessage(13, new ResultInfo(code, bundle)));
    }

    public void recordAdjustResult(ABFaceFrame frame, float qi) {
        // Quality is -1 when the frame has no detect info. qi keeps the larger value: qi 0.6 with
        // quality 0.8 stores 0.8, while quality -1 leaves qi as passed.
        float quality = frame.getDetectInfo() == null ? -1f : frame.getDetectInfo().getQualityScore();
        ABDetectContext.getInstance().getResult().getAdjustAction().setQuality(quality);
        ABDetectContext.getInstance().getResult().setQi(Math.max(qi, quality));
    }

    public void updateStage(int stage) {
        ABDetectContext.getInstance().setStage(stage);
        // Every stage is stored, but only stages 3 and 4 notify the listener.
        if (stage == 3) {
            dispatcher.sendMessage(dispatcher.createMessage(3));
        } else if (stage == 4) {
            dispatcher.sendMessage(dispatcher.createMessage(4));
        }
    }

    public void updateDetectType(ABDetectType type, boolean isAction) {
        ABDetectContext.getInstance().setCurrentAction(type);
        // index is always 0; extra is 1 for an action step and 0 otherwise.
        dispatcher.sendMessage(dispatcher.createMessage(5, new ActionInfo2(type, 0, isAction ? 1 : 0)));
    }

    public void saveFrameImage(byte[] data, int width, int height, int rotation) {
        // Converts the rotated raw frame to a bitmap, compresses it, and stores it as the face
        // image that finish attaches.
        ABDetectContext.getInstance().setFaceImage(BitmapUtil.compress(FaceImageUtil.toBitmap(data, width, height, rotation)));
    }

    /** The reflect check runs only where the light is not brighter than the threshold. */
    public boolean checkReflect() {
        float illuminance = ABDetectContext.getInstance().getIlluminance();
        // True when the threshold is 0 or less, when the illuminance is negative, or when it does
        // not exceed the threshold. With threshold 500, a reading of 300 gives true and 800 gives
        // false.
        return DetectorParams.reflectILThreshold <= 0 || illuminance < 0 || illuminance <= DetectorParams.reflectILThreshold;
    }
}
