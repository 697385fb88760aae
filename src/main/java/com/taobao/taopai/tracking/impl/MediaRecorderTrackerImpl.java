/*
 * Tracks a recording session. Start and stop go through a TixelMission under the "record" action.
 * Errors are instead sent as a UT hit built by the ModuleTracker base class.
 */
package com.taobao.taopai.tracking.impl;

import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.ut.ModuleTracker;
import com.taobao.taopai.tracking.MediaRecorderTracker;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.util.Throwables;
import com.ut.mini.UTHitBuilders;

public class MediaRecorderTrackerImpl extends ModuleTracker implements MediaRecorderTracker {

	private TixelMission mission;

	public MediaRecorderTrackerImpl(SessionClient sessionClient) {
		this.mission = sessionClient.getBootstrap().createMission(sessionClient);

	}

	@Override
	public void startRecord() {
		// Compositor and face-detection flags are set before the action begins, so they apply to
		// this recording's action.
		mission.setCompositorEnabled(true);
		mission.setFaceDetectionEnabled(true);
		mission.beginAction("record");
	}

	@Override
	public void stopRecord() {
		mission.reportSuccess("record");
	}

	@Override
	public void onError(Throwable throwable) {
		// Errors bypass the mission and go out as a custom "VideoRecord-error" hit; the message
		// property is added only when a throwable is given.
		UTHitBuilders.UTHitBuilder builder = customBuilder("VideoRecord-error");
		if (null != throwable) {
			builder.setProperty("errorMessage", Throwables.toString(throwable));
		}
		sendHit(builder);
	}
}
