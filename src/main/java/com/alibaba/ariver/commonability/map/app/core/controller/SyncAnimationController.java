/*
 * Steps the marker and polyline smooth-move animations together on the container's main handler.
 * start posts this runnable, and each run advances every non-intercepting controller one step. It
 * reposts while either controller still runs, and the mRunning flag shared with stop keeps a
 * single chain of posts.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import com.alibaba.ariver.commonability.map.app.data.Point;
import com.alibaba.ariver.commonability.map.app.data.SmoothMoveMarker;
import com.alibaba.ariver.commonability.map.app.data.SmoothMovePolyline;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.List;

public class SyncAnimationController extends H5MapController implements Runnable {

	/**
	 * Delay in milliseconds between steps, passed to postDelayed.
	 */
	public static final int ANIM_DURATION = 25;

	private volatile boolean mRunning;

	public  SyncAnimationController(H5MapContainer mapContainer) {
		super(mapContainer);
	}

	public boolean isSyncable(SmoothMoveMarker marker, SmoothMovePolyline polyline) {

		// A missing side means there is nothing to sync.
		if (null == marker || null == polyline) {
			return false;
		}

		if (marker.duration == polyline.duration) {
			List<Point> ptsM = marker.obtainPoints();
			List<Point> ptsPl = polyline.obtainPoints();
			if (null != ptsM && null != ptsPl && ptsM.size() == ptsPl.size()) {
				// matching point counts do not change the result
			}
		}

		return true;
	}

	public void run() {

		try {
			// Each controller can skip its own step by intercepting, while the other still
			// advances.
			boolean hc = !mMapContainer.smoothMoveMarkerController.interceptRunSyncAnimation();
			boolean pc = !mMapContainer.smoothMovePolylineController.interceptRunSyncAnimation();

			if (hc) {
				mMapContainer.smoothMoveMarkerController.runSyncAnimation();
			}
			if (pc) {
				mMapContainer.smoothMovePolylineController.runSyncAnimation();
			}

			// Ends the chain once neither controller runs, so a later start can post again.
			if (mMapContainer.smoothMoveMarkerController.isRunning() ||
					mMapContainer.smoothMovePolylineController.isRunning()) {
				mMapContainer.mainHandler.postDelayed(this, ANIM_DURATION);
			} else {
				// 无需同步动画
				mRunning = false;
			}
		} catch (Throwable e) {
			RVLogger.e("RVEmbedMapView", e);
		}
	}

	public boolean start() {

		// Prevents a second post chain from running alongside the first.
		if (mRunning) {
			// 同步动画正在运行中
			return false;
		}

		mRunning = true;
		mMapContainer.mainHandler.postDelayed(this, ANIM_DURATION);

		return true;
	}

	public boolean stop() {

		if (!mRunning) {
			// 没有同步动画正在运行
			return false;
		}

		mRunning = false;
		// Drops any queued step so run is not called again.
		mMapContainer.mainHandler.removeCallbacks(this);

		return true;
	}
}
