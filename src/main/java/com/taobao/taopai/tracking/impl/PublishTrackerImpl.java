/*
 * Reports the publish flow and its image and video uploads to a session mission. Each flow uses a
 * single action name ("publish", "uploadVideo" or "uploadImage"). Its begin method opens that
 * action, and its success or failure method closes it under the same name. The name strings must
 * therefore stay identical across each begin, success and failure trio.
 */
package com.taobao.taopai.tracking.impl;

import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.tracking.PublishTracker;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.utils.TrackingSupport;
import com.taobao.tixel.dom.v1.Track;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PublishTrackerImpl implements PublishTracker {

	private TixelMission mission;

	public PublishTrackerImpl(SessionClient sessionClient) {
		this.mission = sessionClient.getBootstrap().createMission(sessionClient);
	}

	@Override
	public void publishBegin() {
		mission.beginAction("publish");
	}

	@Override
	public void publishSuccess(String videoId) {
		Map<String, Object> params = new HashMap<>();
		params.put("videoId", videoId);
		mission.reportActionWithParams("publish", params);
	}

	@Override
	public void publishFailed(Throwable throwable) {
		// Failure closes the action with success=false and the throwable as cause; success is
		// reported through reportActionWithParams instead.
		mission.finishAction("publish", false, throwable);
	}

	@Override
	public void uploadVideoBegin(String localPath) {
		mission.beginAction("uploadVideo");
	}

	@Override
	public void uploadVideoFailed(Throwable throwable) {
		mission.finishAction("uploadVideo", false, throwable);
	}

	@Override
	public void uploadVideoSuccess(String localPath, String videoUrl, String videoId) {
		// The media track is read from the local file, so the file should still exist when this is
		// called.
		Track mediaTrack = TrackingSupport.createTrackFromFile(localPath);
		Map<String, Object> params = new HashMap<>();
		params.put("mediaTrack", mediaTrack);
		// The server's videoId is reported under the key "fileId".
		params.put("fileId", videoId);
		params.put("videoUrl", videoUrl);
		mission.reportActionWithParams("uploadVideo", params);
	}

	@Override
	public void uploadImageBegin(String localPath) {
		mission.beginAction("uploadImage");
	}

	@Override
	public void uploadImageFailed(Throwable throwable) {
		mission.finishAction("uploadImage", false, throwable);
	}

	@Override
	public void uploadImageSuccess(String localPath, String thumbUrl) {
		Map<String, Object> params = new HashMap<>();
		params.put("imageUrl", thumbUrl);
		try {
			// File.length() returns 0 for a missing file. Any exception here, such as a null path,
			// is swallowed, so the upload is still reported with imageUrl but without fileSize.
			File imageFile = new File(localPath);
			params.put("fileSize", imageFile.length());
		} catch (Exception e) {

		}
		mission.reportActionWithParams("uploadImage", params);
	}
}
