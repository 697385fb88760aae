/*
 * Shows the recorded time in seconds. While recording, it polls the model about every 25 ms
 * through UIPoster. Each tick pushes the elapsed time into the clip manager as the pending
 * duration and refreshes the label. The tick then posts itself again, or, once the clip manager
 * reports the duration reached, stops and runs the completion callback. start and stop add and
 * remove this tick.
 */
package com.taobao.taopai.business.record;

import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.thread.UIPoster;

public class TimelineBinding {

	private final TextView recordTimeText;

	private final RecorderModel recorderModel;

	private final TPClipManager clipManager;

	private Runnable completionCallback;

	/**
	 * The tick reposts itself, so the chain runs until stop removes every pending post or the
	 * duration is reached. Calling start twice starts a second chain.
	 */
	private Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			long elapsedTime = recorderModel.getElapsedTime();

			clipManager.updatePendingDuration(elapsedTime);

			updateRecordTime();

			if (clipManager.isDurationReached()) {
				if (null != completionCallback) {
					completionCallback.run();
				}
			}
			else {
				UIPoster.postDelayed(this, 25L);
			}
		}
	};

	public TimelineBinding(
			View parent,
			TPClipManager clipManager, RecorderModel recorderModel)
	{
		this.recorderModel = recorderModel;
		this.clipManager = clipManager;

		this.recordTimeText = parent.findViewById(R.id.taopai_record_video_recordtime_txt);
		updateRecordTime();
	}

	public void setCompletionCallback(Runnable completionCallback){
		this.completionCallback = completionCallback;
	}

	public void stop() {
		UIPoster.removeCallbacks(tickRunnable);
	}

	public void updateRecordTime() {
		float clipTime = clipManager.getTotalSeconds();
		float maxDurationSeconds = recorderModel.getDurationSeconds();

		float fTime;
		// With no clip time yet, the label shows the maximum duration. Otherwise it shows the clip
		// total capped at the maximum: with a 15 s limit, 17.3 shows 15 and 6.8 shows 6, because
		// the int cast cuts off the fraction.
		if (clipTime <= 0) {
			fTime = maxDurationSeconds;
		} else {
			fTime = Math.min(clipTime, maxDurationSeconds);
		}

		String intTime = recordTimeText.getContext().getString(R.string.taopai_second_pattern, (int) fTime);

		recordTimeText.setText(intTime);
	}

	public void start() {
		UIPoster.post(tickRunnable);
	}
}
