/*
 * Reports the start, success or failure of a file download as one mission action named "download"
 * plus the fetcher's sub-directory. For example, a sub-directory "x" gives "downloadx". The
 * mission exists only when the fetcher has a session client. Without one, or when the
 * sub-directory is empty, every callback returns without reporting. On success and failure, a
 * "tid" parameter is added when the listener implements GetTidListener.
 */
package com.taobao.taopai.tracking.impl;

import android.text.TextUtils;

import com.taobao.taopai.business.music.helper.FileFetcher;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.tracking.DownloadTracker;
import com.taobao.taopai.tracking.TixelMission;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DownloadTrackerImpl implements DownloadTracker {

	private FileFetcher fetcher;
	/**
	 * Typed as Object so any listener can be passed; only a GetTidListener contributes a "tid"
	 * parameter.
	 */
	private Object listener;
	private TixelMission mission;

	public DownloadTrackerImpl (FileFetcher fetcher, Object listener) {
		this.fetcher = fetcher;
		this.listener = listener;
		SessionClient sessionClient = fetcher.getSessionClient();
		// mission stays null when there is no session client, and each callback checks for that.
		if (null != sessionClient) {
			this.mission = sessionClient.getBootstrap().createMission(sessionClient);
		}
	}

	@Override
	public void onStart() {
		String subDir = fetcher.getSubDir();
		if (TextUtils.isEmpty(subDir)) {
			return;
		}
		if (null != mission) {
			mission.beginAction("download" + subDir);
		}
	}

	@Override
	public void onSuccess() {
		String subDir = fetcher.getSubDir();
		if (TextUtils.isEmpty(subDir)) {
			return;
		}
		if (null != mission) {
			Map<String, Object> params = new HashMap<>();
			if (null != listener) {
				if (listener instanceof GetTidListener) {
					GetTidListener tidListener = (GetTidListener) listener;
					// Without a GetTidListener, the params map stays empty but the action is still
					// reported.
					params.put("tid", tidListener.getTid());
				}
			}
			mission.reportActionWithParams("download" + subDir, params);
		}
	}

	@Override
	public void onFailure(String errorMessage) {
		if (TextUtils.isEmpty(fetcher.getSubDir())) {
			return;
		}
		if (null != mission) {
			Map<String, Object> params = new HashMap<>();
			if (null != listener) {
				if (listener instanceof GetTidListener) {
					GetTidListener tidListener = (GetTidListener) listener;
					params.put("tid", tidListener.getTid());
				}
			}
			// The error text is wrapped in an IOException so it can be passed as the failure cause
			// alongside the same params as on success.
			mission.finishActionDetailed("download" + fetcher.getSubDir(), false, new IOException(errorMessage), params);
		}
	}

	/**
	 * Implemented by a download listener to attach its tid to the reported result.
	 */
	public interface GetTidListener {
		String getTid();
	}
}
