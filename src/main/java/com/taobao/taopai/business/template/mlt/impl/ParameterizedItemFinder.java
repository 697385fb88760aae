/*
 * Walks an MLT producer tree as a visitor and turns each video producer into a VideoClip, with its
 * start in seconds and the animation tracks that apply to it. Playlist and tractor visits push a
 * FrameState for each child holding its start frame, filters and base time, then pop it and fold
 * the child's duration into their own. Playlists lay children end to end, while tractors run them
 * in parallel. Clips come back sorted by start, and the last audio producer, table filter and face
 * filter met are kept for the getters.
 */
package com.taobao.taopai.business.template.mlt.impl;

import android.support.annotation.NonNull;

import com.taobao.taopai.business.project.AssetProvider;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.template.AnimationTemplateModel;
import com.taobao.taopai.business.template.mlt.MLTAnimationFilterElement;
import com.taobao.taopai.business.template.mlt.MLTBasicProducerElement;
import com.taobao.taopai.business.template.mlt.MLTBlankElement;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.template.mlt.MLTFilter;
import com.taobao.taopai.business.template.mlt.MLTGLFaceFilterElement;
import com.taobao.taopai.business.template.mlt.MLTGLTableFilterElement;
import com.taobao.taopai.business.template.mlt.MLTMediaType;
import com.taobao.taopai.business.template.mlt.MLTPlaylistElement;
import com.taobao.taopai.business.template.mlt.MLTPlaylistEntryElement;
import com.taobao.taopai.business.template.mlt.MLTProducer;
import com.taobao.taopai.business.template.mlt.MLTTrackElement;
import com.taobao.taopai.business.template.mlt.MLTTractorElement;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Stack;

public class ParameterizedItemFinder extends AbstractMLTVisitor {
	private final static String TAG = "MLT";

	private final AssetProvider assetProvider;

	private final ArrayList<VideoClip> clips = new ArrayList<>();
	private MLTDocumentElement document;
	private float frameRate;
	/**
	 * Frame of the producer being visited; every pushState is paired with popState so the
	 * enclosing frame is current again.
	 */
	private FrameState state;
	private final Stack<FrameState> stateStack = new Stack<>();

	private AudioTrack audioTrack;

	private MLTGLTableFilterElement tableFilter;
	private MLTGLFaceFilterElement faceFilter;

	public ParameterizedItemFinder(AssetProvider assetProvider) {
		this.assetProvider = assetProvider;
	}

	/**
	 * The enclosing frame's producer, e.g. the playlist a clip sits in; null at the root.
	 */
	private MLTProducer currentProducer() {
		return null == state.parent ? null : state.parent.producer;
	}

	private void popState() {
		state = stateStack.pop();
	}

	public VideoClip[] findClips(MLTDocumentElement document, MLTProducer item) {
		this.document = document;
		this.frameRate = document.frameRate;

		// The root frame has start 0 and null filters, so clips not under a tractor or a filtered
		// playlist get no animations.
		this.stateStack.clear();
		this.clips.clear();
		this.state = new FrameState();
		this.state.producer = item;
		item.accept(this);

		final VideoClip[] array = clips.toArray(new VideoClip[0]);
		Arrays.sort(array, new Comparator<VideoClip>() {
			@Override
			public int compare(VideoClip o1, VideoClip o2) {
				// Compares the float difference so fractional seconds still order; equal starts
				// return 0 and the stable object sort keeps visit order.
				final float diff = o1.start - o2.start;
				if (0 == diff) {
					return 0;
				}
				return diff < 0 ? -1 : 1;
			}
		});
		return array;
	}

	public MLTGLTableFilterElement getTableFilter() {
		return tableFilter;
	}

	public MLTGLFaceFilterElement getFaceFilter() {
		return faceFilter;
	}

	@Override
	public void visit(MLTGLFaceFilterElement element) {
		faceFilter = element;
	}

	@Override
	public void visit(MLTGLTableFilterElement element) {
		tableFilter = element;
	}

	@Override
	public void visit(MLTBasicProducerElement element) {
		// Each audio producer builds a fresh AudioTrack, so only the last one visited is kept.
		if (MLTMediaType.audio == element.getMediaType()) {
			audioTrack = ProjectCompat.newAudioTrack();
			ProjectCompat.setAudioTypeId(audioTrack, element.attr.type);
			ProjectCompat.setTid(audioTrack, element.attr.resourceId);
		}

		// only video producers yield clips
		if (MLTMediaType.video != element.getMediaType()) {
			return;
		}

		// Kept in frames so the enclosing playlist can add it to its running end.
		state.duration = element.getDuration();

		final VideoClip vi = new VideoClip();
		// E.g. start frame 50 at 25 fps gives 2.0 s.
		vi.start = toSeconds(state.start);
		toSeconds(state.duration);
		vi.producer = element;
		vi.samplePath = document.resolvePath(element.getResource());

		final MLTProducer currentProducer = currentProducer();
		// Only a clip whose enclosing frame is a playlist gets a playlist and tag; otherwise both
		// stay null.
		if (currentProducer instanceof MLTPlaylistElement) {
			vi.playlist = (MLTPlaylistElement) currentProducer;
			vi.tag = vi.playlist.getTag();
		}
		attachAnimations(vi);
		clips.add(vi);
	}

	public AudioTrack getAudioTrack() {
		return audioTrack;
	}

	private FrameState pushState(MLTProducer producer) {
		final FrameState oldState = this.state;
		this.stateStack.push(oldState);
		this.state = new FrameState();
		state.parent = oldState;
		state.producer = producer;
		return state;
	}

	private FrameState pushStateKeepingStart(MLTProducer producer, boolean keepStart) {
		final FrameState newState = pushState(producer);
		if (keepStart) {
			newState.start = newState.parent.start;
		}
		return newState;
	}

	private float toSeconds(float frames) {
		return frames / frameRate;
	}

	@Override
	public void visit(MLTPlaylistElement element) {
		final FrameState parentState = this.state;

		for (MLTProducer producer : element.list) {
			final FrameState clipState = pushState(producer);
			// With the playlist at frame 10 and children of 25 and 50 frames, they start at 10 and
			// 35 and the playlist's duration becomes 75.
			clipState.start = parentState.getEnd();

			// only animation filters are allowed here
			final ArrayList<MLTAnimationFilterElement> animationList = MLTUtil.filterByTrack(0/* the only track */,
					MLTAnimationFilterElement.class, element.filter);
			// With no track-0 filters the child inherits the enclosing filters and base time;
			// otherwise the playlist's filters apply, timed from the playlist's start.
			if (animationList.isEmpty()) {
				clipState.filters = parentState.filters;
				clipState.baseTime = parentState.baseTime;
			} else {
				clipState.filters = animationList;
				clipState.baseTime = parentState.start;
			}
			producer.accept(this);
			popState();
			// Set by the child's visit: a producer's or blank's length, or a nested container's
			// total.
			parentState.duration += clipState.duration;
		}
	}

	/* (non-Javadoc)
	 * @see com.taobao.taopai.business.template.mlt.MLTProducerVisitor#visit(com.taobao.taopai.business.template.mlt.MLTPlaylistEntryElement)
	 */
	@Override
	public void visit(MLTPlaylistEntryElement element) {
		// No frame is pushed, so the wrapped producer writes its duration into the playlist's
		// child frame.
		element.producer.accept(this);
	}

	@Override
	public void visit(MLTBlankElement element) {
		// No clip is made, but the length still advances the playlist, leaving a gap.
		state.duration = element.length;
	}

	@Override
	public void visit(MLTTrackElement element) {
		// Frames pushed beneath this one then report the wrapped producer, not the track, as their
		// container.
		state.producer = element.producer;
		element.producer.accept(this);
	}

	/**
	 * Makes one Track per loadable template with the filter's parameters, in seconds relative to
	 * the clip: filter in 25, base time 50, 25 fps and clip start 2.0 give an in point of 1.0.
	 * Templates that fail to load are logged and skipped.
	 */
	@NonNull
	private void attachAnimations(final VideoClip vi) {
		// Null means no animations; an empty list instead yields an empty array and an empty
		// TrackGroup.
		if (null == state.filters) {
			vi.animationParameters = null;
			vi.animations = AnimationTemplateModel.EMPTY;
			return;
		}
		final Document document = ProjectCompat.createDocument();
		final TrackGroup trackSet = document.createNode(TrackGroup.class);
		final ArrayList<AnimationTemplateModel> animationModelList = new ArrayList<>();
		for (final MLTAnimationFilterElement filter : state.filters) {
			final String animationID = filter.getAnimationID();
			final AnimationTemplateModel model;
			try {
				model = this.assetProvider.loadTemplate(animationID);
			} catch (Exception e) {
				// just suppress this animation because of error
				// if any error occurs
				Log.error(TAG, "failed to load animation: " + animationID, e);
				continue;
			}
			animationModelList.add(model);

			final Track animation = model.createTrack(document, filter.getParameters());
			animation.setInPoint((filter.in + state.baseTime) / frameRate - vi.start);
			animation.setOutPoint((filter.out + state.baseTime) / frameRate - vi.start);
			trackSet.appendChild(animation);
		}
		vi.animations = animationModelList.toArray(AnimationTemplateModel.EMPTY);
		vi.animationParameters = trackSet;
	}

	/**
	 * All values are in frames; start is absolute and baseTime is the frame that filter in and out
	 * points count from.
	 */
	static class FrameState {
		float duration;
		public FrameState parent;
		MLTProducer producer;
		float start;
		float baseTime;
		ArrayList<MLTAnimationFilterElement> filters;

		public float getEnd() {
			return start + duration;
		}
	}

	/**
	 * Each track starts at the tractor's start with the filters of its own index; the tractor
	 * lasts as long as its longest track, e.g. 100 for tracks of 100 and 60 frames.
	 */
	@Override
	public void visit(MLTTractorElement element) {
		final MLTProducer[] multitrack = element.multitrack;
		final MLTFilter[] filter = element.filter;
		final FrameState parentState = this.state;
		float maxProducerDuration = 0;
		for (int i = 0; i < multitrack.length; ++i) {
			final FrameState childState = pushStateKeepingStart(multitrack[i], true);
			// Never null, so a track without filters replaces inherited ones with an empty list.
			childState.filters = MLTUtil.filterByTrack(i, MLTAnimationFilterElement.class, filter);
			childState.baseTime = parentState.start;
			multitrack[i].accept(this);
			maxProducerDuration = Math.max(maxProducerDuration, childState.duration);
			popState();
		}

		// visit the tractor's filters as well
		for (int i = 0; i < filter.length; ++i) {
			// Filters are dispatched only here, which is where table and face filters get
			// recorded.
			filter[i].accept(this);
		}

		parentState.duration = maxProducerDuration;
	}
}
