/*
 * Drives the recorder's self-timer: a toggle icon that turns the timer on or off, and a countdown
 * number that plays one animation per tick. The constructor registers this binding with the
 * RecorderModel through setSelfTimer, and the model holds the count. When an animation pass ends,
 * onAnimationEnd calls decrementCountdown on the model, so the model's count and the number on
 * screen move one step at a time together. hideCountdown brings back the HUD and drops any tick
 * still waiting to run. notifyReady passes readiness on to an optional callback.
 */
package com.taobao.taopai.business.record;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.social.SocialRecordTracker;

public class SelfTimerBinding implements View.OnClickListener, Animator.AnimatorListener {

	private final ImageView timerIcon;

	private final View hud;

	private TextView countdownText;

	private SelfTimerBindingCallback callback;

	protected final RecorderModel recorderModel;

	final Animator countdownAnimator;

	private boolean countingDown = false;

	/**
	 * startCountdown posts this on countdownText's queue. It reads the current count from the
	 * model, shows it and restarts the animator, whose end then calls decrementCountdown.
	 */
	private final Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			int n = recorderModel.getCountdown();
			countdownText.setText(Integer.toString(n));
			countdownAnimator.start();
		}
	};

	public SelfTimerBinding(RecorderModel recorderModel, View parent) {
		this.recorderModel = recorderModel;
		this.recorderModel.setSelfTimer(this);
		timerIcon = parent.findViewById(R.id.taopai_recorder_self_timer_text);
		timerIcon.setOnClickListener(this);
		View shootButton = parent.findViewById(R.id.btn_record);

		hud = parent.findViewById(R.id.hud);

		countdownText = parent.findViewById(R.id.taopai_record_self_timer_countdown_text);
		// The countdown stays hidden until showCountdown makes it visible.
		countdownText.setVisibility(View.GONE);

		countdownAnimator = AnimatorInflater.loadAnimator(parent.getContext(), R.animator.taopai_recorder_self_timer_countdown);
		// The animator runs on the countdown text and reports to this binding, so each finished
		// pass reaches onAnimationEnd.
		countdownAnimator.setTarget(countdownText);
		countdownAnimator.addListener(this);
	}

	/**
	 * Show countdown
	 */
	void showCountdown(int countdownStartDelay) {
		// Shows the starting number at once and hides the HUD, so only the countdown is on screen.
		// Starting the animator here also means its end causes the first decrement.
		countdownText.setText(Integer.toString(countdownStartDelay));
		countdownAnimator.start();
		countdownText.setVisibility(View.VISIBLE);
		hud.setVisibility(View.INVISIBLE);
	}

	protected void hideCountdown() {
		countdownText.setVisibility(View.GONE);
		hud.setVisibility(View.VISIBLE);
		// Removes a countdownRunnable that has not run yet, so a cancelled countdown does not show
		// another number.
		countdownText.removeCallbacks(countdownRunnable);
	}

	public void startRecording(){
		if (!countingDown) {
			TPUTUtil.trackCountdownClick();
		}
		// The countdown state lives in the model, so this only asks the model to begin.
		recorderModel.startCountdown();
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Each completed animation pass takes the model's count down by one.
		recorderModel.decrementCountdown();
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onClick(View v) {
		// The icon's activated flag is the only toggle state kept here. Its flipped value goes to
		// the model as the sound flag.
		boolean countDownOn = !timerIcon.isActivated();
		recorderModel.setSoundEnabled(countDownOn);
		if (countDownOn) {
			timerIcon.setImageResource(R.drawable.taopai_recorder_self_timer_on);
		} else {
			timerIcon.setImageResource(R.drawable.taopai_recorder_self_timer_off);
		}
		timerIcon.setActivated(countDownOn);
		// Reports 1 when the timer is switched on and 0 when it is switched off.
		SocialRecordTracker.trackCountdownSwitch(recorderModel.getParams(), countDownOn ? 1 : 0);
	}

	public void setCallback(SelfTimerBindingCallback selfTimerBindingCallback) {
		this.callback = selfTimerBindingCallback;
	}

	/**
	 * Does the same as onClick for code that sets the state directly: same icon and model flag,
	 * but it reports through RecordPageTracker.
	 */
	public void setSelfTimerEnabled(boolean selfTimerEnabled) {
		timerIcon.setActivated(selfTimerEnabled);
		if (selfTimerEnabled) {
			timerIcon.setImageResource(R.drawable.taopai_recorder_self_timer_on);
		} else {
			timerIcon.setImageResource(R.drawable.taopai_recorder_self_timer_off);
		}
		RecordPageTracker.INSTANCE.trackCountdown(selfTimerEnabled);
		recorderModel.setSoundEnabled(selfTimerEnabled);
	}

	void notifyReady() {
		// With no callback set, readiness is dropped.
		if (null != callback) {
			callback.onSelfTimerReady();
		}
	}

	public void prepareRecording() {
		recorderModel.cancelCountdown();
	}

	void startCountdown(int countdownStartDelay) {
		// The number shown is read from the model when the runnable runs, not taken from
		// countdownStartDelay.
		countdownText.post(countdownRunnable);
	}

	public interface SelfTimerBindingCallback {
		void onSelfTimerReady();
	}
}
