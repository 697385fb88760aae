/*
 * Shows a video in an HVideoView from attributes set by key. onSetStringAttribute,
 * onSetIntAttribute and onSetDoubleAttribute store the URL, cover, play button, duration, scale
 * type, play flag and aspect ratio. onMeasure uses a positive aspect ratio to derive the one side
 * that was not given exactly. onRenderView feeds the view its data, registers a status listener,
 * then applies only the non-empty strings, the scale type unless it is -1, and the play flag.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.taobao.android.dinamicx.view.HVideoView;

public class DXTSHVideoViewWidgetNode extends DXWidgetNode {

	private String coverImage;

	private String durationTime;

	private String playButtonImage;

	private String videoUrl;

	/**
	 * A value of 0 or below turns off ratio sizing in onMeasure.
	 */
	private double aspectRatio;

	/**
	 * Defaults to 0, so applyScaleType runs and picks the default branch unless the value is set
	 * to -1.
	 */
	private int scaleType;

	private boolean canPlay = true;

	public static class Builder implements IDXBuilderWidgetNode {
		@Override
		public DXWidgetNode build(Object tag) {
			return new DXTSHVideoViewWidgetNode();
		}
	}

	@Override
	public DXWidgetNode build(Object tag) {
		return new DXTSHVideoViewWidgetNode();
	}

	@Override
	protected void onBindEvent(Context context, View view, long eventId) {
		super.onBindEvent(context, view, eventId);
	}

	@Override
	public void onClone(DXWidgetNode dxWidgetNode, boolean recursion) {
		// A source of another type leaves this node unchanged, and super.onClone is not called
		// either.
		if (!(dxWidgetNode instanceof DXTSHVideoViewWidgetNode)) {
			return;
		}
		super.onClone(dxWidgetNode, recursion);
		DXTSHVideoViewWidgetNode owner = (DXTSHVideoViewWidgetNode) dxWidgetNode;
		this.aspectRatio = owner.aspectRatio;
		this.canPlay = owner.canPlay;
		this.coverImage = owner.coverImage;
		this.durationTime = owner.durationTime;
		this.playButtonImage = owner.playButtonImage;
		this.scaleType = owner.scaleType;
		this.videoUrl = owner.videoUrl;
	}

	@Override
	protected View onCreateView(Context context) {
		HVideoView hVideoView = new HVideoView(context);
		hVideoView.setEnableQueue(false);
		return hVideoView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When both sides are exact, or neither is, the specs are passed on unchanged even if a
		// ratio is set.
		if (Double.compare(aspectRatio, 0) <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int widthModelSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
			int heightModelSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);

			int widthModelSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
			int heightModelSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
			if (widthModelSpecMode == View.MeasureSpec.EXACTLY && heightModelSpecMode != View.MeasureSpec.EXACTLY) {
				// Ratio is width over height. With ratio 1.5 and an exact width of 300, the height
				// becomes 200; with a width of 100 it becomes 66, because the cast drops the
				// fraction.
				heightModelSpecSize = (int) (widthModelSpecSize / aspectRatio);
				heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightModelSpecSize, View.MeasureSpec.EXACTLY);
			}
			if (widthModelSpecMode != View.MeasureSpec.EXACTLY && heightModelSpecMode == View.MeasureSpec.EXACTLY) {
				// With ratio 1.5 and an exact height of 200, the width becomes 300.
				widthModelSpecSize = (int) (heightModelSpecSize * aspectRatio);
				widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthModelSpecSize, View.MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onRenderView(Context context, View view) {
		if (!(view instanceof HVideoView)) {
			return;
		}
		HVideoView hView = (HVideoView) view;
		// The view receives the fields object of the runtime context's data and is released before
		// the listener and properties below are set.
		hView.updateData(getDXRuntimeContext().d().getJSONObject("fields"));
		hView.release();
		hView.registerVideoStatusListener(new HVideoView.VideoStatusListener() {
			@Override
			public void onPlayComplete() {


			}

			@Override
			public void onPlayError() {


			}

			@Override
			public void onDownloadFailed() {


			}

			@Override
			public void onDownloadSuccess() {


			}
		});

		// Empty or null strings are skipped, so the view keeps whatever value it already had for
		// that property.
		if (!TextUtils.isEmpty(videoUrl)) {
			hView.setVideoUrl(videoUrl);
		}
		if (!TextUtils.isEmpty(coverImage)) {
			hView.setCoverImage(coverImage);
		}
		if (!TextUtils.isEmpty(playButtonImage)) {
			hView.setPlayButtonImage(playButtonImage);
		}
		if (!TextUtils.isEmpty(durationTime)) {
			hView.setDurationTime(durationTime);
		}

		if (scaleType != -1) {
			applyScaleType(hView, scaleType);
		}

		// Applied on every render, including when the attribute was never set, in which case it is
		// true.
		hView.canPlay(canPlay);
	}

	@Override
	protected void onSetDoubleAttribute(long key, double value) {
		if (key == 7594222789952419722L) {
			this.aspectRatio = value;
		} else {
			super.onSetDoubleAttribute(key, value);
		}
	}

	@Override
	protected void onSetIntAttribute(long key, int value) {
		if (key == 4728577732966363983L) {
			// Any non-zero value enables playback; 0 disables it.
			this.canPlay = value != 0;
		} else if (key == 1015096712691932083L) {
			this.scaleType = value;
		} else {
			super.onSetIntAttribute(key, value);
		}
	}

	@Override
	protected void onSetStringAttribute(long key, String value) {
		if (key == 1756289496339923034L) {
			this.coverImage = value;
		} else if (key == 2057626925900400238L) {
			this.durationTime = value;
		} else if (key == 4951885508200836195L) {
			this.playButtonImage = value;
		} else if (key == 7344459856848172626L) {
			this.videoUrl = value;
		} else {
			super.onSetStringAttribute(key, value);
		}
	}

	private void applyScaleType(HVideoView hVideoView, int widgetVideoScaleType) {
		// Values 1 and 3 select their own video and cover modes; any other value, including 0 and
		// 2, falls back to mode 0 with FIT_CENTER.
		switch (widgetVideoScaleType) {
			case 1:
				hVideoView.setScaleType(1);
				hVideoView.setCoverScaleType(ImageView.ScaleType.CENTER_CROP);
				break;
			case 3:
				hVideoView.setScaleType(3);
				hVideoView.setCoverScaleType(ImageView.ScaleType.FIT_XY);
				break;
			default: {
				hVideoView.setScaleType(0);
				hVideoView.setCoverScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		}
	}
}
