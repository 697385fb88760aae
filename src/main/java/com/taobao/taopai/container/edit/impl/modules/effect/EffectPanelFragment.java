/*
 * Lets the user lay special effects over spans of playback time and draws them on a thumbnail
 * timeline. Pressing an effect applies a track from the current position to the end of the video,
 * and releasing it applies a track from that start to the current position. Undo removes every
 * "type_speffect" effect. A session observer redraws the tracks when effect data changes and moves
 * the timeline with playback, and scrolling the timeline seeks the player. Times go to the editor
 * and timeline in seconds and to the player in milliseconds.
 */
package com.taobao.taopai.container.edit.impl.modules.effect;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.effect.EffectListAdapter;
import com.taobao.taopai.business.edit.effect.EffectRes;
import com.taobao.taopai.business.edit.effect.EffectTrackVisualizer;
import com.taobao.taopai.business.edit.effect.EffectViewHolder;
import com.taobao.taopai.business.edit.effect.TimelineAdapter;
import com.taobao.taopai.business.view.RecyclerViewHorizontalCenterHelper;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.control.PlayerController;
import com.taobao.taopai.container.edit.mediaeditor.EffectEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.container.edit.module.show.fragment.EditorFragment;
import com.taobao.tixel.api.android.Thumbnailer;
import com.taobao.tixel.dom.v1.EffectTrack;

/**
 * 视频特效
 */
public final class EffectPanelFragment extends EditorFragment<EffectPanelFragmentEditorModule> {

	/**
	 * 媒体编辑模块
	 */
	private EffectEditor mEffectEditor;

	private VideoEditor mVideoEditor;

	/**
	 * 播放控制模块
	 */
	private PlayerController mPlayerController;

	private Thumbnailer mThumbnailer;

	private TimelineAdapter mTimelineAdapter;

	private EffectTrackVisualizer mEffectTrackVisualizer;

	private EffectListAdapter mEffectListAdapter;

	/**
	 * 特效列表
	 */
	static final EffectRes[] getEffectList(Context context) {
		return new EffectRes[] {
				newEffect(context, 401, R.drawable.taopai_ic_effect_soulstuff, R.string.taopai_effect_soulstuff, R.color.taopai_effect_soulstuff),        //灵魂出窍
				newEffect(context, 402, R.drawable.taopai_ic_effect_jitter, R.string.taopai_effect_jitter, R.color.taopai_effect_jitter),                    //抖动
				newEffect(context, 403, R.drawable.taopai_ic_effect_graffiti, R.string.taopai_effect_graffiti, R.color.taopai_effect_graffiti),
		};
	}

	/**
	 * 特效资源
	 */
	private static EffectRes newEffect(Context context,
									   int id,
									   @DrawableRes int iconId,
									   @StringRes int nameId,
									   @ColorRes int colorId) {
		// Color and name are read from the context's resources now, while the icon stays a
		// resource id.
		Resources res = context.getResources();
		EffectRes effect = new EffectRes();
		effect.id = id;
		effect.color = res.getColor(colorId);
		effect.name = res.getString(nameId);
		effect.iconRes = iconId;
		return effect;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root gets no layout params from a container.
		return inflater.inflate(R.layout.ly_effect_panel, null);
	}

	/*
	 * 时间轴刷新
	 */
	protected void onEffectTrackChanged() {
		// Redraws the project track group, with the player duration turned into seconds, e.g.
		// 15000 ms gives 15.0f.
		mEffectTrackVisualizer.setEffectTrack(mEffectEditor.getProjectTrackGroup(), mPlayerController.getDurationMs() / 1000.0f);
	}

	protected void onEffectTrackOverlayChanged() {
		// Same as onEffectTrackChanged but for the editor's track group, drawn as an overlay.
		mEffectTrackVisualizer.setEffectTrackOverlay(mEffectEditor.getTrackGroup(), mPlayerController.getDurationMs() / 1000.0f);
	}

	/**
	 * In point, in seconds, of the track applied by the last onBeginEffect; onEndEffect reuses it
	 * as its own in point.
	 */
	private float lastStart;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MediaEditorSession session = mEditorModule.getSession();

		IObserver observer = new IObserver() {
			@Override
			public void onEditorDataChanged(String state) {
				switch (state) {
					// An effect change redraws the overlay first and then the project tracks.
					case "state_data_speffectchange": {
						onEffectTrackOverlayChanged();
						onEffectTrackChanged();
					}
					break;
					default:
						break;
				}
			}

			@Override
			public void onPlayStateChanged(String state, Object value) {
				switch (state) {
					case "state_player_video_progress":
						// The progress value must be an Integer of milliseconds; e.g. 2500 becomes
						// 2.5f seconds for the timeline.
						int millisecond = (int) (value);
						float sec = millisecond / 1000f;
						mTimelineAdapter.onTimeChanged(sec);
						break;
					default:
						break;
				}
			}

			@Override
			public void onCommandResponse(String state, Object value) {

			}
		};

		session.addObserver(observer);

		mEffectEditor = session.getEffectEditor();

		mVideoEditor = session.getVideoEditor();

		mPlayerController = session.getPlayerController();

		EffectRes[] effectList = getEffectList(getContext());

		mThumbnailer = mVideoEditor.createThumbnailer2();
		mTimelineAdapter = new TimelineAdapter(getContext(), mThumbnailer);
		// The timeline's maximum is the video duration in seconds.
		mTimelineAdapter.setMax(mVideoEditor.getDurationMs() / 1000.0f);

		mEffectTrackVisualizer = new EffectTrackVisualizer(mTimelineAdapter);

		mEffectListAdapter = new EffectListAdapter(effectList, new EffectViewHolder.EffectEditCallback() {
			@Override
			public void onBeginEffect(EffectRes effect) {
				EffectEditor.Effect effect0 = new EffectEditor.Effect();
				effect0.type = "type_speffect";
				effect0.inGroup = true;

				EffectTrack effectTrack0 = mEffectEditor.createEffectTrack();
				effectTrack0.setEffect(effect.id);
				effectTrack0.setInPoint(mPlayerController.getCurrentMs() / 1000.0f);
				effectTrack0.setOutPoint(mPlayerController.getDurationMs() / 1000.0f);
				effect0.target = effectTrack0;

				mEffectEditor.applyEffect(effect0);

				lastStart = effectTrack0.getInPoint();
			}

			@Override
			public void onEndEffect(EffectRes effect) {
				EffectEditor.Effect effect1 = new EffectEditor.Effect();
				effect1.type = "type_speffect";
				effect1.inGroup = false;

				EffectTrack effectTrack1 = mEffectEditor.createEffectTrack();
				effectTrack1.setEffect(effect.id);
				effectTrack1.setInPoint(lastStart);
				effectTrack1.setOutPoint(mPlayerController.getCurrentMs() / 1000.0f);

				effect1.target = effectTrack1;

				mEffectEditor.applyEffect(effect1);
			}

			@Override
			public void onUndo() {
				// Clears every effect of type "type_speffect", not only the last one applied.
				mEffectEditor.clearEffectType("type_speffect");
			}

		});

		mEffectTrackVisualizer.setEffectList(effectList, 240);

		RecyclerView timeLineView = (RecyclerView) view.findViewById(R.id.rv_timeline);
		timeLineView.setAdapter(mTimelineAdapter);
		timeLineView.addItemDecoration(new RecyclerViewHorizontalCenterHelper());
		timeLineView.addItemDecoration(mEffectTrackVisualizer);

		timeLineView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

				switch (newState) {
					// When scrolling stops, the timeline's progress in seconds becomes whole
					// milliseconds for the seek, e.g. 3.2496 gives 3250.
					case RecyclerView.SCROLL_STATE_IDLE:
						int sec = Math.round(mTimelineAdapter.getProgress() * 1000);
						mPlayerController.seekToTime(sec);
						break;
					case RecyclerView.SCROLL_STATE_DRAGGING:
						// Playback pauses as soon as the user starts dragging, so progress events
						// do not move the timeline under the finger.
						mPlayerController.pause();
						break;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only horizontal movement counts; seeks happen only while the user drags, and the
				// idle branch makes the final seek after a fling.
				if (dx == 0) {
					return;
				}
				if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
					int sec = Math.round(mTimelineAdapter.getProgress() * 1000);
					mPlayerController.seekToTime(sec);
				}
			}

		});

		RecyclerView effectListView = (RecyclerView) view.findViewById(R.id.rv_effect_list);

		//设置固定大小
		effectListView.setHasFixedSize(true);

		effectListView.setAdapter(mEffectListAdapter);

		// Both are drawn once here so existing effects show before any change event arrives.
		onEffectTrackOverlayChanged();

		onEffectTrackChanged();
	}

}
