package com.taobao.taopai.business.template.mlt.impl;

import android.support.annotation.Nullable;

import com.taobao.taopai.business.template.AnimationTemplateModel;
import com.taobao.taopai.business.template.ParameterizedVideo;
import com.taobao.taopai.business.template.mlt.MLTBasicProducerElement;
import com.taobao.taopai.business.template.mlt.MLTPlaylistElement;
import com.taobao.tixel.dom.v1.TrackGroup;

/**
 * One video slot found in a template; path and the other fields set here decide which source backs
 * each getter.
 */
public class VideoClip implements ParameterizedVideo {
	// start of the clip (in seconds)
	public float start;

	public float duration;

	// if not null, the path resolves to a video file
	public String path;
	// if not null, the producer is the element
	public MLTBasicProducerElement producer;
	// if not null, the item is within a playlist
	// playlist should contain the information of 
	// cover image, etc
	public MLTPlaylistElement playlist;
	public String tag;

	public int width;
	public int height;
	public String thumbnailUrl;
	public String samplePath;

	@Nullable
	public TrackGroup animationParameters;

	public AnimationTemplateModel[] animations;

	@Override
	public AnimationTemplateModel[] getAnimationList() {
		return animations;
	}

	/**
	 * Requires a playlist; for a clip outside a playlist this throws a NullPointerException.
	 */
	@Override
	public String getDescription() {
		return playlist.getDescription();
	}

	@Override
	public String getGuideImage() {
		return playlist.getGuideImage();
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public String getSamplePath() {
		return samplePath;
	}

	@Override
	public String getTag() {
		return tag;
	}

	@Override
	public String getTitle() {
		return tag;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public String getThumbnailURL() {
		// Without a path, the cover comes from the playlist, so the playlist must then be set.
		return null != path ? thumbnailUrl : playlist.getCover();
	}

	@Override
	public float getDuration() {
		if (null != path) {
			return duration;
		}
		// falls back to the producer's frame range at 25 fps
		return (producer.out - producer.in) / 25f;
	}

	@Override
	public TrackGroup getAnimationParameterSetList() {
		return animationParameters;
	}

}
