// Stand-in for the liveness SDK's screen logic: opens the camera, feeds its frames to the detection service,
// shows the service's prompts and sounds, and ends with the result, a retry or a cancel.
package com.alibaba.security.biometrics.build;

import android.app.Dialog;
import android.os.Bundle;
import android.view.SurfaceHolder;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.activity.BaseAlBioActivity;
import com.alibaba.security.biometrics.component.AudioSettingComponent;
import com.alibaba.security.biometrics.logic.view.AbsBiometricsParentView;
import com.alibaba.security.biometrics.logic.view.widget.DetectActionResultWidget;
import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;
import com.alibaba.security.biometrics.service.build.DetectInfo;
import com.alibaba.security.biometrics.service.ALBiometricsService;
import com.alibaba.security.biometrics.service.ALBiometricsServiceEventListener;
import com.alibaba.security.biometrics.service.listener.OnRetryListener;
import com.alibaba.security.biometrics.service.model.ABDetectContext;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;
import com.alibaba.security.biometrics.service.model.result.ABImageResult;
import com.alibaba.security.common.log.Logging;

/**
 * Serves three roles: it handles clicks from the view's buttons and result panel, it receives
 * events from the detection service, and it follows the preview surface's lifecycle. The state
 * moves as follows: start sets DETECTING, the service moves it through ADJUSTING and ADJUST_END,
 * onFinish sets SUCCESS or FAILED, and cancel sets ERROR. The preview starts only once the camera
 * is open and the surface exists, from start or from surfaceCreated, whichever happens second.
 */
public class BiometricsLogic implements AbsBiometricsParentView.OnButtonClickListener,
        AbsBiometricsParentView.OnDetectActionResultListener, ALBiometricsServiceEventListener, SurfaceHolder.Callback {

    private static final String TAG = "BiometricsLogic";

    /** The user closed the screen. */
    public static final int ERROR_USER_CANCEL = -10300;

    public static final int STATE_IDLE = 0;
    public static final int STATE_DETECTING = 1;
    public static final int STATE_ADJUSTING = 3;
    public static final int STATE_ADJUST_END = 4;
    public static final int STATE_SUCCESS = 6;
    public static final int STATE_FAILED = 7;
    public static final int STATE_ERROR = 8;

    public final BaseAlBioActivity activity;
    /**
     * The detection service, built with this object as its event listener. It is started and
     * stopped together with the camera.
     */
    public final ALBiometricsService checkDetectorPool;
    public final CameraController cameraController;
    public final SoundEffectPlayer soundPlayer;
    public ALBiometricsEventListener eventListener;
    public AbsBiometricsParentView view;
    public SurfaceHolder surfaceHolder;
    /**
     * Makes a second start a no-op. Only stop clears it, which is what lets a retry call start
     * again.
     */
    public volatile boolean isRunning;
    public volatile boolean isPaused;
    public volatile int guideStage;
    /**
     * Holds the bundle from a successful onFinish and is cleared at every start.
     */
    public Bundle frKeyResult;
    public int state = STATE_IDLE;
    /**
     * Holds 0 during an attempt, the service's failure code after a failed onFinish, or the code
     * passed to cancel.
     */
    public int errorCode;
    /**
     * Counts failed attempts across retries and is never reset in this class. It is passed to
     * RetryListener.onRetry.
     */
    public int failedCount;

    /**
     * Without a manager, the service gets no params, the shared back-camera flag keeps its earlier
     * value, and no one receives events until setEventListener is called.
     */
    public BiometricsLogic(BaseAlBioActivity activity) {
        this.activity = activity;
        this.soundPlayer = new SoundEffectPlayer(activity);
        this.cameraController = new CameraAdapter(new PreviewConfig.PreviewConfigBuilder().build());
        this.checkDetectorPool = new ALBiometricsService(activity, this);
        BiometricsManager manager = activity.getManager();
        if (manager != null) {
            checkDetectorPool.setParams(manager.getBundle());
            CameraHelper.setBackCameraConfig(manager.getParams().backCameraCfg);
            eventListener = manager.getEventListener();
        }
    }

    /**
     * Registers for surface callbacks, so surfaceCreated can start the preview, and sets the sound
     * button to match the player's current mute state.
     */
    public void bindView(AbsBiometricsParentView view) {
        this.view = view;
        view.getSurfaceView().getHolder().addCallback(this);
        view.setSoundEnabled(!soundPlayer.isMuted());
    }

    public void setEventListener(ALBiometricsEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Resets the per-attempt state, then opens the camera. If opening fails, onError cancels and
     * finishes the screen before the service is ever started. startPreview returns early when the
     * surface does not exist yet, and surfaceCreated then starts the preview.
     */
    public void start() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        isPaused = false;
        guideStage = 1;
        state = STATE_DETECTING;
        errorCode = 0;
        frKeyResult = null;
        try {
            cameraController.open(activity, new FrameForwarder(this));
        } catch (CameraException e) {
            onError(e.getCode(), e.getMessage());
            return;
        }
        checkDetectorPool.start();
        startPreview();
    }

    /**
     * Passes the screen's height over its width, for example 2340 / 1080 ≈ 2.17. The max(1, …)
     * keeps a zero width from dividing by zero. Any preview failure ends the screen through
     * onError.
     */
    private void startPreview() {
        if (surfaceHolder == null || !cameraController.isOpen()) {
            return;
        }
        try {
            float ratio = (float) activity.getResources().getDisplayMetrics().heightPixels
                    / Math.max(1, activity.getResources().getDisplayMetrics().widthPixels);
            cameraController.startPreview(surfaceHolder, ratio);
        } catch (CameraException e) {
            onError(e.getCode(), e.getMessage());
        }
    }

    /**
     * Stops the service before closing the camera. A failure while closing is only logged, so the
     * sound still stops. It leaves state and errorCode as they are.
     */
    public void stop() {
        isRunning = false;
        checkDetectorPool.stop();
        try {
            cameraController.close();
        } catch (CameraException e) {
            Logging.error(TAG, e);
        }
        soundPlayer.stop();
    }

    /**
     * Only marks the pause and silences sound. The camera and the service keep running.
     */
    public void onPause() {
        isPaused = true;
        soundPlayer.stop();
    }

    public void onResume() {
        isPaused = false;
    }

    public int getState() {
        return state;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setMuted(boolean muted) {
        soundPlayer.setMuted(muted);
        if (view != null) {
            view.setSoundEnabled(!muted);
        }
    }

    /** Back leaves the screen at once; the caller hears that the user cancelled. */
    public void onBackPressed() {
        // Unlike close, this does not finish the activity itself. It stops the camera and service
        // and reports the cancel.
        cancel(ERROR_USER_CANCEL);
    }

    /** The close button: asks first when shouldShow is set. */
    public void close(boolean shouldShow) {
        if (!shouldShow) {
            cancel(ERROR_USER_CANCEL);
            activity.finish();
            return;
        }
        // On exit, the dialog cancels and finishes the screen. On continue, DialogDismisser closes
        // the dialog and detection goes on.
        new FaceDialog.Builder(activity)
                .setMessage(activity.getString(R.string.face_liveness_exit_confirm))
                .setPositiveButton(activity.getString(R.string.face_liveness_exit), new FaceDialog.PositiveCallback() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        dialog.dismiss();
                        cancel(ERROR_USER_CANCEL);
                        activity.finish();
                    }
                })
                .setNegativeButton(activity.getString(R.string.face_liveness_continue), new DialogDismisser(this))
                .build();
    }

    /**
     * Records the code and ERROR state, and stops everything, before telling the listener. A
     * listener that reads getState or getErrorCode in onCancel therefore sees the final values.
     */
    private void cancel(int code) {
        errorCode = code;
        state = STATE_ERROR;
        stop();
        if (eventListener != null) {
            eventListener.onCancel(code);
        }
    }

    /** An error from outside the detection (permission, retry limit, restart): the screen closes. */
    public void onError(int code, String reason) {
        Logging.warn(TAG, "onError " + code + " " + reason);
        // Cancels first so the listener hears the code before the activity starts finishing.
        cancel(code);
        activity.finish();
    }

    @Override
    public void onButtonClick(int button) {
        // Flips the shared audio setting, then mutes the player to match. Any other button is
        // ignored.
        if (button == AbsBiometricsParentView.BUTTON_SOUND) {
            AudioSettingComponent audio = ComponentManager.getComponent(AudioSettingComponent.class);
            audio.setSoundEnabled(!audio.isSoundEnabled());
            setMuted(!audio.isSoundEnabled());
        }
    }

    /**
     * The result panel: a tap on a failed detection asks the caller whether to retry (or retries when the
     * caller does not ask); the answer 1 retries up to the business limit, 0 ends with the code.
     */
    @Override
    public void onResult(int type, int result, final int code) {
        // A tap on a failed result with no before-retry listener becomes RESULT_RETRY with answer
        // 1. That answer updates RetryState and then either ends with -10405 or calls start again.
        if (type == DetectActionResultWidget.RESULT_BUTTON) {
            if (eventListener instanceof ALBiometricsEvents.OnBeforeRetryListener) {
                ((ALBiometricsEvents.OnBeforeRetryListener) eventListener).onBeforeRetry(
                        view.getResultWidget().newRetryListener(code, new Runnable() {
                            @Override
                            public void run() {
                                // Reports the retry count before and after this retry, together
                                // with the failed attempts so far.
                                if (eventListener instanceof RetryListener) {
                                    int retries = RetryState.getInstance().retryCount;
                                    ((RetryListener) eventListener).onRetry(retries, retries + 1, failedCount);
                                }
                            }
                        }));
            } else {
                onResult(DetectActionResultWidget.RESULT_RETRY, 1, code);
            }
        } else if (type == DetectActionResultWidget.RESULT_RETRY) {
            // An answer of 0 ends the screen with the detection's own failure code.
            if (result == 0) {
                onError(code, "retry refused");
                return;
            }
            // RetryState is updated before its limit flag is read.
            RetryState.getInstance().onRetry();
            if (RetryState.getInstance().reachBusinessRetryLimit) {
                onError(-10405, "retry limit");
            } else {
                // This works because a failed onFinish has already called stop, which cleared
                // isRunning.
                start();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is stored before startPreview, which returns at once without it.
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only forgets the holder, so a later startPreview does nothing. The camera stays open.
        surfaceHolder = null;
    }

    @Override
    public void onDetectStart() {
        state = STATE_DETECTING;
    }

    @Override
    public void onAdjustStart() {
        state = STATE_ADJUSTING;
    }

    @Override
    public void onAdjustEnd() {
        state = STATE_ADJUST_END;
    }

    @Override
    public void onActionStart(ABDetectType type, int index, int extra) {
        if (view == null) {
            return;
        }
        // KEEP_STILL only shows its text. Every other action also shows its animation and plays
        // the action's sound when soundFor gives one.
        if (type == ABDetectType.KEEP_STILL) {
            view.setMessage(activity.getString(R.string.face_liveness_keep_still));
        } else {
            view.setMessage(ActionResources.getActionText(view, type));
            view.getActionWidget().showAction(type);
            int sound = soundFor(type);
            if (sound != 0) {
                soundPlayer.play(sound);
            }
        }
    }

    /**
     * Maps each action family to its sound clip. A return of 0 means no sound, as for KEEP_STILL
     * or any type not listed.
     */
    private static int soundFor(ABDetectType type) {
        switch (type) {
            case BLINK:
            case BLINK_STILL:
                return R.raw.face_blink;
            case MOUTH:
            case MOUTH_STILL:
                return R.raw.face_open_mouth;
            case POS_PITCH:
            case POS_PITCH_UP:
            case POS_PITCH_DOWN:
            case PITCH_STILL:
                return R.raw.face_pitch_up;
            case POS_YAW:
            case POS_YAW_LEFT:
            case POS_YAW_RIGHT:
            case YAW_STILL:
                return R.raw.face_yaw_left_right;
            default:
                return 0;
        }
    }

    @Override
    public void onActionEnd(ABDetectType type, int index, int extra) {
        // The ding plays even when no view is bound.
        soundPlayer.play(R.raw.face_ding);
        if (view != null) {
            view.getActionWidget().setActionState(DetectActionWidget.STATE_PASSED);
        }
    }

    @Override
    public void onFrameDetected(ABFaceFrame frame) {
        if (view == null) {
            return;
        }
        // Without a face, only the prompt changes and no guidance is drawn.
        if (!frame.hasFace()) {
            view.setMessage(activity.getString(R.string.face_liveness_no_face));
            return;
        }
        ABDetectType action = ABDetectContext.getInstance().getCurrentAction();
        DetectInfo info = frame.getDetectInfo();
        // Actions other than blink, mouth and yaw, including all pitch types, use the pitch score.
        // The absolute value is scaled and truncated, for example -0.437 becomes 43.
        if (action != null && action != ABDetectType.KEEP_STILL && info != null) {
            float score;
            if (action == ABDetectType.BLINK || action == ABDetectType.BLINK_STILL) {
                score = info.getBlinkScore();
            } else if (action == ABDetectType.MOUTH || action == ABDetectType.MOUTH_STILL) {
                score = info.getMouthScore();
            } else if (action == ABDetectType.POS_YAW || action == ABDetectType.POS_YAW_LEFT
                    || action == ABDetectType.POS_YAW_RIGHT || action == ABDetectType.YAW_STILL) {
                score = info.getYawScore();
            } else {
                score = info.getPitchScore();
            }
            view.getActionWidget().updateGuidance(action, (int) (Math.abs(score) * 100));
        }
    }

    @Override
    public void onMessage(int code, Bundle bundle) {
        // Only bundles that carry a "message" string change the prompt.
        if (view != null && bundle != null && bundle.getString("message") != null) {
            view.setMessage(bundle.getString("message"));
        }
    }

    /** 0 is a result: it goes to the screen through ResultRunnable; any other code fails this attempt. */
    @Override
    public void onFinish(int result, Bundle bundle) {
        // On success the camera is not stopped here. The result goes to the screen through
        // ResultRunnable on the UI thread.
        if (result == 0) {
            state = STATE_SUCCESS;
            frKeyResult = bundle;
            soundPlayer.play(R.raw.face_ding);
            activity.runOnUiThread(new ResultRunnable(this));
        } else {
            // On failure, the code, count and state are recorded and camera and service stop
            // before the panel shows the code, leaving start free for a retry.
            errorCode = result;
            failedCount++;
            state = STATE_FAILED;
            stop();
            if (view != null) {
                view.getResultWidget().showFailure(result, activity.getString(R.string.face_liveness_failed, result));
            }
        }
    }

    @Override
    public void onBeforeRetry(OnRetryListener retryListener) {
        // Answers the service from the business retry state: 1 once the limit flag is set, 0
        // before that.
        retryListener.onRetry(RetryState.getInstance().reachBusinessRetryLimit ? 1 : 0);
    }

    @Override
    public void onOldLogRecord(Bundle bundle) {
        Logging.debug(TAG, "log " + bundle);
    }

    /**
     * This service event and the ones below need no reaction on this screen.
     */
    @Override
    public void onDetectContinue(ABImageResult result) {
    }

    @Override
    public void onRecognizeStart() {
    }

    @Override
    public void onRecognizeEnd() {
    }

    @Override
    public void onReflectStart() {
    }

    @Override
    public void onReflectEnd() {
    }
}
