/*
 * Callback contract a clip editor uses to report taps, start and end time changes per clip
 * position, pointer drags and scroll-interception requests.
 */
package com.taobao.taopai.business.record.videopicker;

public interface TPClipDataChangeInterface {

	public void onEditTouched(int position);

	public void onStartTimeChanged(int position, long newStartTime);

	public void onEndTimeChanged(int position, long newEndTime);

	public void onPointerMoveStart(float startOffsetX, float stopOffsetX);

	public void onPointerMoved(float currentOffsetX);
	
	public void onPointeMoveEnd(boolean isLeft, float newOffsetX);

    void onScrollDisallowIntercept(boolean disallow);
}
