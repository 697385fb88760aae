/*
 * Drives a still-capture sequence on a Camera2 session and forwards autofocus results to waiting
 * listeners. startLockFocus runs an optional AF trigger step, then an optional AE precapture step,
 * then a final capture built from requestBuilderFactory, each recorded in currentStep; when both
 * fast-capture switches are on it skips straight to the final capture and uses shorter timeouts.
 * Results reaching this object's own onCaptureCompleted drive both the current step (through
 * onResult or onDeadlineReached) and dispatchResult, which posts AF state changes and scene
 * changes to callbackHandler. Step callbacks run on backgroundHandler, while pendingAutoFocus and
 * captureListener are used from callbackHandler.
 */
package com.taobao.taopai.camera.v2r1;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCaptureSession.CaptureCallback;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureRequest.Builder;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.taobao.taopai.camera.Camera2Support;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.camera.CameraClient.AutoFocusCallback;
import com.taobao.tixel.api.function.BiConsumer;
import com.taobao.tixel.logging.Log;

import java.util.concurrent.Callable;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraCaptureManager2 extends CaptureCallback {
	private CaptureRequest.Builder requestBuilder;
	private Callable<CaptureRequest.Builder> requestBuilderFactory;
	private CameraCaptureSession captureSession;

	private Handler callbackHandler;
	private Handler backgroundHandler;

	private BiConsumer<CaptureRequest, CaptureResult> captureListener;
	private PendingAutoFocus pendingAutoFocus;

	/**
	 * Step that onCaptureCompleted routes results to; null means no step is in progress, and
	 * cancelAfTrigger sets it to null to end the sequence.
	 */
	private CaptureStep currentStep;

	// no AF state has been seen yet
	private int lastAfState = -1;

	private final Tracker tracker;

	/**
	 * One stage of the capture sequence; the session calls it back for its own request, and the
	 * manager feeds it later frame results only once that request has started and before its
	 * deadline.
	 */
	private class CaptureStep extends CaptureCallback {
		/**
		 * Uptime in milliseconds after which onCaptureCompleted calls onDeadlineReached instead of
		 * onResult; set by runCaptureStep.
		 */
		private long deadline;

		private boolean started;

		public void setDeadline(long deadline) {
			this.deadline = deadline;
		}

		/**
		 * True only while this step's request has started and no newer step has replaced it, so
		 * callbacks from a superseded step do nothing.
		 */
		boolean isActiveStep() {
			return started && this == currentStep;
		}

		boolean isStarted() {
			return started;
		}

		@Override
		public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, long timestamp,
									 long frameNumber) {
			started = true;
		}

		public long getDeadline() {
			return deadline;
		}

		/**
		 * Receives each completed frame result while this step is current, started and within its
		 * deadline; does nothing by default.
		 */
		void onResult(CaptureRequest request, CaptureResult result) {
		}

		void onDeadlineReached() {
		}
	}

	private class AfTriggerStep extends CaptureStep {
		private AfTriggerStep() {
		}

		/**
		 * Ends the sequence after the final capture completes or fails by sending an AF cancel
		 * trigger, which also clears currentStep.
		 */
		private void onStepFinished() {
			if (isActiveStep()) {
				cancelAfTrigger();
			}
		}

		@Override
		public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
				@NonNull TotalCaptureResult result) {
			onStepFinished();
		}

		@Override
		public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
									@NonNull CaptureFailure failure) {
			onStepFinished();
		}
	}

	private class LockFocusStep extends CaptureStep {
		private LockFocusStep() {
		}

		private void resumeLockFocus() {
			triggerAePrecapture();
		}

		@Override
		void onResult(CaptureRequest request, CaptureResult result) {
			int state = Camera2Support.getInt(result, CaptureResult.CONTROL_AF_STATE, 0);
			Log.debug("CameraCaptureManager2", "LockFocusStep AF State = " + state);
			switch (state) {
				case CameraMetadata.CONTROL_AF_STATE_ACTIVE_SCAN:
					if (isOrangeEnabled()) {
						resumeLockFocus();
					}
					break;
				case CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED:
				case CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
					resumeLockFocus();
					break;
				default:
					break;
			}
		}

		@Override
		void onDeadlineReached() {
			resumeLockFocus();
		}

	}

	private class AePrecaptureStep extends CaptureStep {
		private AePrecaptureStep() {
		}

		private void resumeCapture() {
			captureWithStep();
		}

		@Override
		void onResult(CaptureRequest request, CaptureResult result) {
			int aeState = Camera2Support.getInt(result, CaptureResult.CONTROL_AE_STATE, 0);
			int aeMode = Camera2Support.getInt(result, CaptureResult.CONTROL_AE_MODE, 0);

			Log.debug("CameraCaptureManager2", "AE step: aeState=%d aeMode=%d", aeState, aeMode);

			switch (aeState) {
				case CameraMetadata.CONTROL_AE_STATE_SEARCHING:
				case CameraMetadata.CONTROL_AE_STATE_PRECAPTURE:
					if (isOrangeEnabled()) {
						Log.debug("CameraCaptureManager2", "go next capture , AE State = CONTROL_AE_STATE_PRECAPTURE");
						captureWithStep();
					}
					break;
				case CameraMetadata.CONTROL_AE_STATE_CONVERGED:
				case CameraMetadata.CONTROL_AE_STATE_FLASH_REQUIRED:
					captureWithStep();
					break;
				default:
					break;
			}
		}

		@Override
		void onDeadlineReached() {
			resumeCapture();
		}

		@Override
		public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
									@NonNull CaptureFailure failure) {
			if (isActiveStep()) {
				resumeCapture();
			}
		}
	}

	public CameraCaptureManager2(Builder requestBuilder, Callable<Builder> requestBuilderFactory,
			CameraCaptureSession captureSession, Handler callbackHandler, Handler backgroundHandler,
		Tracker tracker) {
		this.requestBuilder = requestBuilder;
		this.requestBuilderFactory = requestBuilderFactory;
		this.captureSession = captureSession;
		this.callbackHandler = callbackHandler;
		this.backgroundHandler = backgroundHandler;
		this.tracker = tracker;
	}

	public CaptureCallback getCaptureCallback() {
		return this;
	}

	public void setCaptureListener(BiConsumer<CaptureRequest, CaptureResult> listener) {
		captureListener = listener;
	}

	/**
	 * Cancelling reports failure to the waiting callback through PendingAutoFocus.cancel before
	 * dropping the reference.
	 */
	public void cancelPendingAutoFocus() {
		if (null != pendingAutoFocus) {
			pendingAutoFocus.cancel();
			pendingAutoFocus = null;
		}
	}

	/**
	 * Per-step timeout in milliseconds: 500 with fast capture on, otherwise 1000.
	 */
	private long getStepTimeout() {
		return isOrangeEnabled() ? 500 : 1000;
	}

	/**
	 * 触发拍照流程。
	 */
	public void startLockFocus() {
		// Fast path skips the AF and AE trigger steps and captures at once.
		if (isOrangeEnabled()) {
			captureWithStep();
			return;
		}
		// If the AF trigger cannot be sent, the sequence falls back to AE precapture rather than
		// stopping.
		if (Camera2Support.isAfTriggerSupported(requestBuilder)) {
			try {
				runCaptureStep(new LockFocusStep(), CaptureRequest.CONTROL_AF_TRIGGER,
						CaptureRequest.CONTROL_AF_TRIGGER_START, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
			} catch (Exception ex) {
				tracker.reportError(ex);
				triggerAePrecapture();
			}
		} else {
			triggerAePrecapture();
		}
	}

	/**
	 * 触发一次自动对焦，对焦完成后可回调。
	 *
	 * @param client 相机客户端
	 * @param externalCallback 对焦完成后回调
	 * @param pendingCallback 使用更高级的 API 实现对焦完成后的回调
	 */
	public void replacePendingAutoFocus(CameraClient client, AutoFocusCallback externalCallback,
		PendingAutoFocusCallback pendingCallback) {

		// The replaced request is cancelled first, so its callback receives onAutoFocus(false).
		if (null != pendingAutoFocus) {
			pendingAutoFocus.cancel();
			pendingAutoFocus = null;
		}

		pendingAutoFocus = new PendingAutoFocus(client, externalCallback, pendingCallback);
	}

	/**
	 * 对焦完成时的回调。
	 */
	public interface PendingAutoFocusCallback {
		public void onAutoFocusComplete(CameraCaptureSession session, CaptureRequest request, CaptureResult result,
				AutoFocusCallback callback);
	}

	/**
	 * One outstanding autofocus request; dispatchResult completes it on the first AF state it
	 * treats as done, or cancel ends it with a false result.
	 */
	private class PendingAutoFocus {
		private final CameraClient client;
		private final AutoFocusCallback callback;
		private final PendingAutoFocusCallback pendingCallback;
		private boolean cancelled;

		PendingAutoFocus(CameraClient client, AutoFocusCallback callback, PendingAutoFocusCallback pendingCallback) {
			this.client = client;
			this.callback = callback;
			this.pendingCallback = pendingCallback;
		}

		public void cancel() {
			cancelled = true;
			if (null != callback) {
				callback.onAutoFocus(false, client);
			}
		}

		/**
		 * 若未取消且对焦完成回调为非 null，分发对焦完成事件。
		 */
		private void dispatchAutoFocusComplete(CameraCaptureSession session, CaptureRequest request,
				CaptureResult result) {

			if (cancelled)
				return;

			PendingAutoFocusCallback callback = pendingCallback;
			if (null == callback)
				return;

			callback.onAutoFocusComplete(session, request, result, this.callback);
		}
	}

	/**
	 * 取消对焦行为触发。
	 */
	private void cancelAfTrigger() {
		// Passes a null step, so runCaptureStep clears currentStep and no further results drive
		// the sequence; failures are only reported.
		try {
			runCaptureStep(null, CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL,
				CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
		} catch (Exception ex) {
			tracker.reportError(ex);
		}
	}

	/**
	 * 触发一次曝光行为。
	 */
	private void triggerAePrecapture() {
		// Without AE precapture support, or if sending it fails, the final capture runs directly.
		if (Camera2Support.isAePrecaptureSupported(requestBuilder)) {
			try {
				runCaptureStep(new AePrecaptureStep(), CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START,
					CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
			} catch (Exception ex) {
				tracker.reportError(ex);
				captureWithStep();
			}
		} else {
			captureWithStep();
		}
	}

	/**
	 * 发起拍照行为。
	 */
	private void captureWithStep() {
		try {
			// Fast path stops the repeating request and aborts in-flight captures before the final
			// capture.
			if (isOrangeEnabled()){
				captureSession.stopRepeating();
				captureSession.abortCaptures();
			}

			// The final request comes from requestBuilderFactory rather than the shared
			// requestBuilder that runCaptureStep sets trigger values on.
			Builder requestBuilder = requestBuilderFactory.call();
			CaptureStep step = new AfTriggerStep();
			captureSession.capture(requestBuilder.build(), step,
					backgroundHandler);

			// currentStep changes only after capture accepts the request; if anything throws, the
			// AF trigger is cancelled instead.
			currentStep = step;
		} catch (Exception ex) {
			tracker.reportError(ex);
			cancelAfTrigger();
		}
	}

	/**
	 * 两个 Orange 开关是否都已打开。
	 */
	private boolean isOrangeEnabled() {
		return TpSdkOrangeHelper.isFastCaptureEnabled() && TpSdkOrangeHelper.isFastCaptureSupported();
	}

	/**
	 * Sends one request with key set to activeValue, makes step current and gives it a deadline of
	 * now plus getStepTimeout; at uptime 20000 with fast capture off, the deadline is 21000.
	 */
	private void runCaptureStep(CaptureStep step, CaptureRequest.Key<Integer> key, int activeValue, int idleValue)
			throws Exception {
		Log.debug("CameraCaptureManager2", "capture step: " + step);
		try {
			requestBuilder.set(key, activeValue);
			captureSession.capture(requestBuilder.build(), step, backgroundHandler);
			currentStep = step;
			if (step != null) {
				step.setDeadline(SystemClock.uptimeMillis() + getStepTimeout());
			}
		} finally {
			// Restoring idleValue even when capture throws keeps later builds from the shared
			// builder from repeating the trigger.
			requestBuilder.set(key, idleValue);
		}
	}

	/**
	 * Builds a bit set per result: 2 when the AF state differs from the last one seen, 1 when
	 * Android P or later reports an AF scene change. Only a non-zero set posts work to
	 * callbackHandler, so unchanged frames post nothing.
	 */
	private void dispatchResult(final CameraCaptureSession session, final CaptureRequest request,
			final CaptureResult result) {
		final int afState = Camera2Support.getInt(result, CaptureResult.CONTROL_AF_STATE, 0);

		int flags = 0;

		if (afState != lastAfState) {
			lastAfState = afState;
			flags |= 2;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			/**
			 * @see CaptureResult#CONTROL_AF_SCENE_CHANGE_DETECTED
			 */
			int changed = Camera2Support.getInt(result, CaptureResult.CONTROL_AF_SCENE_CHANGE, 0);
			if (1 == changed) {
				flags |= 1;
			}
		}

		if (0 != flags) {
			final int _flags = flags;
			callbackHandler.post(() -> {
				if (0 != (_flags & 2)) { // focus state update
					boolean done;
					// Passive states count as done along with the locked ones, so a pending focus
					// request completes on any of them; only inactive (also the default when the
					// key is missing) and active-scan keep it waiting.
					switch (afState) {
						case CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN:
						case CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED:
						case CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED:
						case CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
						case CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED:
							done = true;
							break;
						default:
							done = false;
							break;
					}

					// Cleared after dispatch so each request completes at most once.
					if (done && null != pendingAutoFocus) {
						pendingAutoFocus.dispatchAutoFocusComplete(session, request, result);
						pendingAutoFocus = null;
					}
				}

				if (0 != (_flags & 1)) { // AF scene change
					if (captureListener != null) {
						captureListener.accept(request, result);
					}
				}
			});

			lastAfState = afState;
		}
	}

	/**
	 * Every completed result first updates AF listeners, then drives the current step: before the
	 * deadline onResult runs only if the step's own request has started; after it,
	 * onDeadlineReached runs on each such frame until the step changes.
	 */
	@Override
	public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
			@NonNull TotalCaptureResult result) {
		dispatchResult(session, request, result);

		if (currentStep != null) {
			if (SystemClock.uptimeMillis() < currentStep.getDeadline()) {
				if (currentStep.isStarted()) {
					currentStep.onResult(request, result);
				}
			} else {
				Log.warn("CameraCaptureManager2", "capture step deadline reached: " + currentStep);
				currentStep.onDeadlineReached();
			}
		}
	}
}
