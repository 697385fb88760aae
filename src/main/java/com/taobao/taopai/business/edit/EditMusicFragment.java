/*
 * Fragment for the background-music tab: it shows either an "add music" panel or a "with music"
 * panel depending on whether the model's audio track is empty, lets the user trim the clip on a
 * SeekLineLayout, and sets music and original-sound volume through two seek bars. All state lives
 * in the EditorModel, which is fetched in onActivityCreated, so onCreate (reads params),
 * onCreateView (builds views and the seek-line callback) and onActivityCreated (reads volumes,
 * refreshes panels) must run in that order. Music is picked by navigating to a music page with
 * request code 5; onActivityResult routes that code's result into the model. The remaining
 * overrides react to player progress, state, completion and timeline changes to keep the seek line
 * in step.
 */
package com.taobao.taopai.business.edit;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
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
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.util.ConvertUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.dom.v1.AudioTrack;

public class EditMusicFragment extends TPEditFeatureBaseFragment implements View.OnClickListener {

    private EditorHost editor;
    private EditorModel model;
    private TaopaiParams mParams;
    private SeekBar soundSeekBar, originalSeekbar;
    private TextView tvAddMusic, tvChangeMusic, tvDeleteMusic, tvStartTime, tvEndTime, soundTextView, originalTextView;
    private View viewNoMusicRoot, viewWithMusicRoot;
    private SeekLineLayout mSeekLineLayout;
    /**
     * Player position from the previous onTimeChanged call, compared with the next one to detect
     * that playback jumped backwards.
     */
    int lastTimeMills;

    /**
     * The params are stored under "taopai_enter_param" and read back in onCreate; the same
     * arguments bundle is later forwarded to the music page.
     */
    public static EditMusicFragment newInstance(TaopaiParams mParams) {

        Bundle args = new Bundle();
        args.putSerializable("taopai_enter_param", mParams);
        EditMusicFragment fragment = new EditMusicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.model = getModel();
        editor = (EditorHost) getActivity();
        // When a model exists and isOriginalSoundUnavailable is false, the original-sound bar and
        // label are disabled and zeroed. Otherwise the bar shows the stored original volume scaled
        // to 0–100, so 0.8 becomes 80.
        if (model != null && !model.isOriginalSoundUnavailable()) {
            originalEnable(false);
            originalSeekbar.setProgress(0);
        } else {
            originalSeekbar.setProgress((int) (model.getOriginalVolume() * 100));
        }
        // Listeners are attached only after the initial setProgress above, so that programmatic
        // value is not written back into the model.
        initVolumeSeekBar();
        // Builds the panels and the seek line once at start; later calls come through the base
        // fragment's hook.
        onAudioTrackChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParams = (TaopaiParams) getArguments().getSerializable("taopai_enter_param");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService("audio");

        final View containerView = inflater.inflate(R.layout.tp_edit_music_fragment,container, false);
        viewNoMusicRoot = containerView.findViewById(R.id.rl_no_music);
        viewWithMusicRoot = containerView.findViewById(R.id.rl_with_music);
        tvAddMusic = containerView.findViewById(R.id.tv_add_music);
        tvStartTime = containerView.findViewById(R.id.tv_start_time);
        tvEndTime = containerView.findViewById(R.id.tv_end_time);
        tvDeleteMusic = containerView.findViewById(R.id.tv_music_delete);
        tvChangeMusic = containerView.findViewById(R.id.tv_music_change);
        soundSeekBar = containerView.findViewById(R.id.seek_music_sound);
        originalSeekbar = containerView.findViewById(R.id.seek_original_sound);
        soundTextView = containerView.findViewById(R.id.text_music_sound);
        originalTextView = containerView.findViewById(R.id.text_original_sound);
        tvAddMusic.setOnClickListener(this);
        tvDeleteMusic.setOnClickListener(this);
        tvChangeMusic.setOnClickListener(this);
        mSeekLineLayout = containerView.findViewById(R.id.edit_music_seeklinelayout);
        mSeekLineLayout.setAutoPlay(true);
        // seekTo resumes playback and refreshes both time labels. restart writes the trimmed range
        // into the model, pauses, and refreshes the labels from the drag-aware progress values.
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void seekTo(int position) {
                model.getTimeline().play();
                tvStartTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getLeftProgress()));
                tvEndTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getRightProgress()));
            }

            @Override
            public void restart(int position, boolean hasDrag) {
                // Start is the callback position, end is the right handle and scroll is the
                // layout's scroll offset. The model writes these into the recorder audio track and
                // makes the player seek.
                model.updateAudioTrack(position, mSeekLineLayout.getRightProgress(hasDrag), mSeekLineLayout.getScrollPos(hasDrag));
                model.getTimeline().pause();
                // The bar is enabled only when initSeekLine found a non-zero clip duration, so the
                // timeline rewinds to 0 only when there is real music.
                if (soundSeekBar.isEnabled()) {
                    model.getTimeline().seekSeconds(0f);
                }
                tvStartTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getLeftProgress(hasDrag)));
                tvEndTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getRightProgress(hasDrag)));
            }

            @Override
            public void reachMin(long DEFAULT_SCROLL_SPEED) {
            }
        });
        return containerView;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_add_music) {
            gotoSelectMusicActivity(false);


        } else if (i == R.id.tv_music_change) {
            gotoSelectMusicActivity(true);


        } else if (i == R.id.tv_music_delete) {
            deleteMusic();
        }
    }

    private void deleteMusic() {
        // Tracking runs before removal, while the model still returns the track being deleted.
        TPUTUtil.trackMusicDelete(model.getAudioTrack());
        model.removeAudioTrack();
    }

    @Override
    public void onAudioTrackChanged() {
        //根据是否有音乐显示不同的view
        boolean isEmpty = model.isAudioTrackEmpty();

        viewNoMusicRoot.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        viewWithMusicRoot.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        initSeekLine();
        doUpdateSelection();
    }

    private void gotoSelectMusicActivity(boolean isChange) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Request code 5 is the one matched in onActivityResult; the fragment's own arguments are
        // passed on to the music page.
        TPControllerManager
            .getInstance(activity)
            .navigateFromFragment(this,
                "http://h5.m.taobao.com/taopai/music.html",
                getArguments(),
                5);
        // Only the analytics event differs between adding and replacing; navigation is identical.
        if (isChange){
            TPUTUtil.trackReplaceMusicClick();
        }else {
            TPUTUtil.trackMusicAddClick();
        }

    }

    @Override
    public void onTimeChanged(MediaPlayer2 player, long millis) {
        super.onTimeChanged(player, millis);
        // A position lower than the last one means playback wrapped or jumped back. For example,
        // last 4800 and now 120 restarts the seek line's position animation.
        int currentPosition = ((CompositingPlayer)player).getCurrentPosition(1);
        //如果播放进度比上次的小，启动动画
        if (currentPosition < lastTimeMills)
            if (mSeekLineLayout != null)
                mSeekLineLayout.positionAnim();
        lastTimeMills = currentPosition;
    }

    @Override
    public void onTimelineChanged() {
        initSeekLine();
    }

    @Override
    public void onPlayerStateChange(MediaPlayer2 player) {
        // Mirrors the player's playing flag onto the seek line on every state change.
        if (player.isPlaying())
            mSeekLineLayout.setTargetPlaying(true);
        else mSeekLineLayout.setTargetPlaying(false);
    }

    @Override
    public void onPrimaryCompletion() {
        super.onPrimaryCompletion();
        if (mSeekLineLayout != null)
            mSeekLineLayout.positionAnim();
    }

    /**
     * The end label is frameCount plus the left progress. For example, frameCount 3000 and left
     * 1000 are shown as formatDuration(4000).
     */
    private void doUpdateSelection() {

        int frameCount = model.getTimeline().getFrameCount();

        int leftProgress = (int) mSeekLineLayout.getLeftProgress();

        tvStartTime.setText(ConvertUtils.formatDuration(leftProgress));
        tvEndTime.setText(ConvertUtils.formatDuration(frameCount + leftProgress));
    }

    private void initSeekLine() {
        AudioTrack audioTrack = model.getAudioTrack();
        // The metadata duration is multiplied by 1000 below, so 12.5 becomes 12500. When it is 0,
        // getDurationMillis on the track is used instead.
        float duration = ProjectCompat.getTrackMetadata(audioTrack).duration;

        long live_clip_duration = duration == 0 ?
            (long) ProjectCompat.getDurationMillis(audioTrack) : (long)(1000 * duration);

        // With no usable duration, the music volume controls are disabled and zeroed and the end
        // label is hidden. Otherwise they are re-enabled and the bar shows the stored sound volume
        // times 100.
        if (live_clip_duration == 0) {
            musicEnable(false);
            soundSeekBar.setProgress(0);
            tvEndTime.setVisibility(View.GONE);
        } else {
            musicEnable(true);
            tvEndTime.setVisibility(View.VISIBLE);
            soundSeekBar.setProgress((int) (model.getSoundVolume() * 100));
        }

        int scroll = ProjectCompat.getScrollMillis(audioTrack);
        int startMicros = ProjectCompat.getTimeRangeStartMillis(audioTrack);
        int endMicros = ProjectCompat.getEndTimeMillis(audioTrack);
        // The maximum span comes from the entry params in seconds, so getMaxDurationS() of 15
        // gives 15000.
        mSeekLineLayout.initData(null, live_clip_duration, mParams.getMaxDurationS() * 1000,
            startMicros, endMicros, scroll, false);
    }

    private void initVolumeSeekBar() {
        soundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write the volume. The setProgress calls in initSeekLine
                // therefore do not feed back into the model. For example, progress 50 becomes 0.5.
                if (fromUser) {
                    model.setSoundVolume((float) progress / 100);
                }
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
                // There is no fromUser check here, so programmatic changes also write through.
                // EditorModel.setOriginalVolume returns early when the value is unchanged.
                model.setOriginalVolume((float) progress / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Matches the request code used in gotoSelectMusicActivity; any other code goes to the
            // superclass.
            case 5: {
                onSelectMusicResult(resultCode, data);
                return;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
        }
    }

    private void onSelectMusicResult(int resultCode, Intent data) {

        // A cancelled pick or a missing intent leaves the project unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (null == data) {
            return;
        }

        MusicInfo musicInfo = (MusicInfo) data.getSerializableExtra("music_info");

        // The model replaces the project's music, seeks the player if one is attached, and
        // notifies binding property 1.
        model.setMusic(musicInfo);
        TPUTUtil.trackMusicSelected(musicInfo);
    }

    private void musicEnable(boolean enabled) {
        soundSeekBar.setEnabled(enabled);
        soundTextView.setEnabled(enabled);
    }

    private void originalEnable(boolean enabled) {
        originalSeekbar.setEnabled(enabled);
        originalTextView.setEnabled(enabled);
    }

    /**
     * Records an analytics event when this tab becomes visible.
     */
    @Override
    void utTabVisible() {
        TPUTUtil.trackMusicClick();
    }
}
