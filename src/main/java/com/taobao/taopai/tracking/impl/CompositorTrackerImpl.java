/*
 * Reports compositor activity for one session to a TixelMission. The constructor builds the
 * mission from the session's bootstrap and sets its feature flags once. After that, each editing
 * callback sends a fixed action name to the mission. The base Tracker's info and debug hooks map
 * onto beginning an action and reporting its success.
 */
package com.taobao.taopai.tracking.impl;

import com.taobao.taopai.business.session.DefaultSessionClient;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.tracking.CompositorTracker;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.tracking.Tracker;

public class CompositorTrackerImpl extends Tracker implements CompositorTracker {

	private TixelMission mission;

	public CompositorTrackerImpl(SessionClient sessionClient) {
		// The cast on the next lines requires the client to be a DefaultSessionClient; any other
		// SessionClient implementation throws ClassCastException here.
		this.mission = sessionClient.getBootstrap().createMission(sessionClient);
		mission.setCompositorEnabled(true);
		SubMission subMission = ((DefaultSessionClient) sessionClient).getSubMission();
		// Face detection is flagged only for the RECORE sub-mission; the compositor flag above is
		// set for every session.
		if (SubMission.RECORE == subMission) {
			mission.setFaceDetectionEnabled(true);
		}
	}

	@Override
	protected void onInfo(String event) {
		// Info events open an action, and debug events with the same name close it as successful.
		mission.beginAction(event);
	}

	@Override
	protected void onDebug(String event) {
		mission.reportSuccess(event);
	}

	@Override
	public void updateBeautyData() {
		// Each editor callback reports a one-shot action under a fixed name, such as "face" for
		// shape data.
		mission.reportAction("beauty");
	}

	@Override
	public void updateShapeData() {
		mission.reportAction("face");
	}

	@Override
	public void onAddSticker() {
		mission.reportAction("sticker");
	}

	@Override
	public void onAddCaption() {
		mission.reportAction("text");
	}

	@Override
	public void onAddEffectTrack() {
		mission.reportAction("effect");
	}

	@Override
	public void onAddFilter() {
		mission.reportAction("filter");
	}
}
