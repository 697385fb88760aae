/*
 * Lets the user add, replace or delete background music and set the music volume, the
 * original-sound volume and the music's trim window. onViewCreated takes the player controller and
 * the audio and video editors from the session, registers an observer and binds views.
 * onActivityCreated then sets the starting volumes and calls onAudioTrackChanged, which switches
 * between the with-music and no-music layouts and reloads the SeekLineLayout from the current
 * MusicInfo. A picked track returns through onActivityResult into AudioEditor.setMusicInfo, and
 * the observer refreshes the panel whenever the session reports "state_data_externalsource".
 */
package com.taobao.taopai.container.edit.impl.modules.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.music.TPMusicDialogFragment;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.util.ConvertUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.control.PlayerController;
import com.taobao.taopai.container.edit.mediaeditor.AudioEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.container.edit.module.show.fragment.EditorFragment;

public final class MusicPanelFragment extends EditorFragment<MusicPanelFragmentModule> {
    /**
     * Previous audio progress value, compared against each new report to see whether playback went
     * backwards.
     */
    private int lastTimeMills;

    private View viewNoMusicRoot;
    private View viewWithMusicRoot;

    private TextView tvAddMusic;
    private TextView tvChangeMusic;
    private TextView tvDeleteMusic;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private SeekBar soundSeekBar;
    private TextView soundTextView;
    private SeekBar originalSeekbar;
    private TextView originalTextView;

    private PlayerController mPlayerController;
    private AudioEditor mAudioEditor;
    private VideoEditor mVideoEditor;

    private SeekLineLayout mSeekLineLayout;

    /**
     * Player states drive the seek line: play and pause toggle its playing flag, and prepare
     * restarts its position animation.
     */
    private IObserver observer = new IObserver() {
        @Override
        public void onEditorDataChanged(String type) {
            switch (type) {
                case "state_data_externalsource":
                    onAudioTrackChanged();

                    break;
            }
        }

        @Override
        public void onPlayStateChanged(String state, Object extra) {
            switch (state) {
                case "state_player_play":
                    if (mSeekLineLayout != null) {
                        mSeekLineLayout.setTargetPlaying(true);
                    }

                    break;
                case "state_player_pause":
                    if (mSeekLineLayout != null) {
                        mSeekLineLayout.setTargetPlaying(false);
                    }

                    break;
                case "state_player_prepare":
                    if (mSeekLineLayout != null) {
                        mSeekLineLayout.positionAnim();
                    }

                    break;
                case "state_player_audio_progress":
                    // A value below the previous one means playback went backwards, e.g. 4800 then
                    // 120, so the position animation restarts; the first report is compared
                    // against 0.
                    int timeMills = (Integer) extra;
                    if (timeMills < lastTimeMills && mSeekLineLayout != null) {
                        mSeekLineLayout.positionAnim();
                    }

                    lastTimeMills = timeMills;

                    break;
            }
        }

        @Override
        public void onCommandResponse(String command, Object result) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_music_panel, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        MediaEditorSession session = mEditorModule.getSession();
        
        mPlayerController = session.getPlayerController();
        mAudioEditor = session.getAudioEditor();
        mVideoEditor = session.getVideoEditor();
        // Registered before the views are bound; its handlers check mSeekLineLayout for null, and
        // onAudioTrackChanged runs only on data events.
        session.addObserver(observer);

        viewNoMusicRoot = view.findViewById(R.id.rl_no_music);
        viewWithMusicRoot = view.findViewById(R.id.rl_with_music);

        tvAddMusic = (TextView) view.findViewById(R.id.tv_add_music);
        tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        tvDeleteMusic = (TextView) view.findViewById(R.id.tv_music_delete);
        tvChangeMusic = (TextView) view.findViewById(R.id.tv_music_change);

        soundSeekBar = (SeekBar) view.findViewById(R.id.seek_music_sound);
        originalSeekbar = (SeekBar) view.findViewById(R.id.seek_original_sound);

        soundTextView = (TextView) view.findViewById(R.id.text_music_sound);
        originalTextView = (TextView) view.findViewById(R.id.text_original_sound);

        tvAddMusic.setOnClickListener(mClickListener);
        tvDeleteMusic.setOnClickListener(mClickListener);
        tvChangeMusic.setOnClickListener(mClickListener);

        mSeekLineLayout = (SeekLineLayout) view.findViewById(R.id.edit_music_seeklinelayout);
        mSeekLineLayout.setAutoPlay(true);
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {

            @Override
            public void reachMin(long min) {

            }

            @Override
            public void seekTo(int position) {
                // Dragging the window pauses playback and updates the start and end labels to the
                // new edges.
                mPlayerController.pause();
                tvStartTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getLeftProgress()));
                tvEndTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getRightProgress()));
            }

            @Override
            public void restart(int position, boolean isUpdate) {
                // On release the player receives the interval from the chosen position to the
                // right edge plus the scroll offset, then starts again; when the music volume bar
                // is enabled (the music has a nonzero duration, see initSeekLine), playback is
                // rewound to 0.
                mPlayerController.setAudioInterval(position, mSeekLineLayout.getRightProgress(isUpdate), mSeekLineLayout.getScrollPos(isUpdate));
                mPlayerController.start();
                if (soundSeekBar.isEnabled()){
                    mPlayerController.seekToTime(0);
                }
                tvStartTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getLeftProgress(isUpdate)));
                tvEndTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getRightProgress(isUpdate)));
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The starting progress is set before initVolumeSeekBar installs the listeners, so these
        // calls do not write back to the AudioEditor.
        if (!mAudioEditor.isMusicEmpty()) {
            //disable the originalSound
            originalEnable(false);
            originalSeekbar.setProgress(0);
        } else {
            // Volume is scaled to the 0–100 bar, so a background volume of 0.6 shows as 60.
            originalSeekbar.setProgress((int) (mAudioEditor.getBackgroundVolume() * 100));
        }
        initVolumeSeekBar();

        // First fill of the layouts, volume bar and seek line from the current music state.
        onAudioTrackChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void rollback() {
        super.rollback();
        // Both rollback and commit destroy the seek line after the base class has handled the
        // step.
        mSeekLineLayout.destroy();
    }

    @Override
    public void commit() {
        super.commit();
        mSeekLineLayout.destroy();
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks on any other view id fall through without action.
            int i = v.getId();
            if (i == R.id.tv_add_music) {//添加音乐
                gotoSelectMusicActivity(false);

                TPUTUtil.VideoPreview.trackMusicAddClick(mEditorModule.getParams());

            } else if (i == R.id.tv_music_change) {//更换音乐
                gotoSelectMusicActivity(true);

                TPUTUtil.VideoPreview.trackReplaceMusicClick(mEditorModule.getParams());

            } else if (i == R.id.tv_music_delete) {//删除音乐
                deleteMusic();

            }
        }
    };

    private void deleteMusic() {
        // The music id is read for tracking before setMusicInfo(null) clears the music.
        MusicInfo musicInfo = mAudioEditor.getMusicInfo();

        TPUTUtil.trackMusicDeleteById(musicInfo.musicId);

        //删除自定义埋点
        TPUTUtil.VideoPreview.trackMusicDeleteClick(mEditorModule.getParams(), musicInfo.musicId);

        mAudioEditor.setMusicInfo(null);
    }

    private void gotoSelectMusicActivity(boolean isChange) {
        FragmentActivity context = this.getActivity();
        // Returns without navigating when the fragment is not attached to an activity.
        if (context == null) {
            return;
        }

        TaopaiParams params = mEditorModule.getParams();
        Bundle bundle = new Bundle();
        bundle.putSerializable("taopai_enter_param", params);
        // Navigating from this fragment with TAOPAI_REQUEST_MUSIC makes the result arrive in this
        // fragment's onActivityResult.
        TPControllerManager.getInstance(context).navigateFromFragment(this, "http://h5.m.taobao.com/taopai/music.html", bundle,
                TAOPAI_REQUEST_MUSIC);

        if (isChange) {
            TPUTUtil.trackReplaceMusicClick();
        } else {
            TPUTUtil.trackMusicAddClick();
        }
    }

    private void doUpdateSelection() {
        // The end label is the start plus the whole video length, e.g. a 3000 ms start and a 15000
        // ms video show 18000 ms; because onAudioTrackChanged calls this after initSeekLine, these
        // labels are the ones left showing.
        long duration = mVideoEditor.getDurationMs();
        long startTimeMs = mSeekLineLayout.getLeftProgress();
        tvStartTime.setText(ConvertUtils.formatDuration(startTimeMs));
        tvEndTime.setText(ConvertUtils.formatDuration(startTimeMs + duration));
    }

    /**
     * Matched in onActivityResult; results with any other code go to the base class.
     */
    private static final int TAOPAI_REQUEST_MUSIC = 5;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == TAOPAI_REQUEST_MUSIC) {
            onSelectMusicResult(resultCode, intent);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void initSeekLine() {
        TaopaiParams params = mEditorModule.getParams();
        MusicInfo musicInfo = mAudioEditor.getMusicInfo();

        // A zero duration counts as no music: the volume bar is disabled and zeroed and the end
        // label hidden. The listeners are installed by now, so a changed progress here also
        // reaches AudioEditor.setVolume.
        if (musicInfo.duration == 0) {
            musicEnable(false);
            soundSeekBar.setProgress(0);
            tvEndTime.setVisibility(View.GONE);
        } else {
            musicEnable(true);
            tvEndTime.setVisibility(View.VISIBLE);

            soundSeekBar.setProgress((int) (mAudioEditor.getVolume() * 100));
        }
        // The maximum duration is converted from seconds with * 1000, e.g. 60 becomes 60000. The
        // in, out and scroll values restore the trim window saved in musicAttr.
        mSeekLineLayout.initData(null, musicInfo.duration, params.getMaxDurationS() * 1000,
                musicInfo.musicAttr.in, musicInfo.musicAttr.out, musicInfo.musicAttr.scroll, false);
    }

    private void initVolumeSeekBar() {
        soundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0–100 becomes a volume fraction, e.g. 75 gives 0.75; fromUser is not
                // checked, so changes made in code are applied too.
                mAudioEditor.setVolume(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        originalSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same 0–100 to fraction mapping, applied to the original sound's background
                // volume.
                mAudioEditor.setBackgroundVolume(progress / 100f);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void onAudioTrackChanged() {
        // The no-music and with-music layouts are shown exclusively, one visible and the other
        // gone.
        boolean isEmpty = mAudioEditor.isMusicEmpty();
        viewNoMusicRoot.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        viewWithMusicRoot.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        initSeekLine();
        doUpdateSelection();
    }

    private void musicEnable(boolean enable) {
        soundSeekBar.setEnabled(enable);
        soundTextView.setEnabled(enable);
    }

    private void originalEnable(boolean enable) {
        originalSeekbar.setEnabled(enable);
        originalTextView.setEnabled(enable);
    }

    private void onSelectMusicResult(int resultCode, Intent intent) {
        // Only an OK result changes the music; any other result code leaves the current music in
        // place.
        if (resultCode == Activity.RESULT_OK) {
            MusicInfo musicInfo = (MusicInfo) intent.getSerializableExtra("music_info");
            mAudioEditor.setMusicInfo(musicInfo);
            //music selected track again
            TPUTUtil.trackMusicSelected(musicInfo);

        }
    }
}
