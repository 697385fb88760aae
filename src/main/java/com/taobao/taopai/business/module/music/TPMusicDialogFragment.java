/*
 * A bottom-anchored dialog that lets the user pick a background track and trim it. It shows an
 * "add music" panel when no MusicInfo is held and a trim panel when one is. Music comes either
 * from the fragment arguments in onCreate or from the selection activity through onActivityResult,
 * and both paths go through initData, musicSelected and initMusicAndWave. Those methods start
 * SimpleMusicPlayer and set up SeekLineLayout, whose left and right thumbs and scroll offset mark
 * the chosen range in milliseconds. Results go out through TPMusicInterface.save in seconds, and a
 * null MusicInfo with zeros means no music. registerTpMusicFragment must be called before the view
 * is created whenever music is passed in, because musicSelected calls save without a null check.
 */
package com.taobao.taopai.business.module.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.music.play.IAudioPlayListener;
import com.taobao.taopai.business.music.play.SimpleMusicPlayer;
import com.taobao.taopai.business.music2.TPSelectMusicActivity;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.inject.FragmentModule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 音频处理  fragment
 */

public class TPMusicDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView mDealMusicBackTextView;
    private TextView mDealMusicConfimTextView;
    private TextView mDealMusicStarttimeTipTextView;
    private TextView mDealMusicEndtimeTipTextView;
    private SeekLineLayout mSeekLineLayout;
    private RelativeLayout mDealMusicLayout;
    private RelativeLayout mAddMusicLayout;
    private TextView mAddMusicTextView;
    private TextView mMusicTitleTextView;
    private SimpleMusicPlayer musicPlayer;
    private MusicInfo musicInfo;
    /**
     * Receives every save call. It is only checked for null on the back button and in
     * onDestroyView; the confirm button and musicSelected call it directly.
     */
    TPMusicInterface mTPMusicInterface;
    private TaopaiParams params;
    /**
     * The value "no_category" stops musicSelected from reporting the full-length range. It is set
     * through setCategoryName or from the selection activity's result.
     */
    private String categoryName = "";


    public interface TPMusicInterface {
        void save(MusicInfo musicInfo, String id, float startTime, float endTime, float scrollPosition);
    }

    /**
     * Argument key for the serialized MusicInfo that onCreate reads. If the key is absent, the
     * fragment opens on the add panel.
     */
    public static String TP_MUSIC_MUSIC_INFO = "music_info";
    public static String TP_MUSIC_STARTMS_ID = "tp_music_startms_id";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taopai_dialog_fragment_music, container, false);
    }

    /**
     * Closes on an outside touch, sits at the bottom and does not dim what is behind it.
     * requestFeature runs here, before the dialog gets its content view, as the platform requires.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0f;
        window.setAttributes(params);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Taopai_Dialog_Bottom_Translucent);
        // getArguments() must be non-null even when there is no music. The missing key then yields
        // null, which initData treats as "no music yet".
        musicInfo = (MusicInfo) getArguments().getSerializable(TP_MUSIC_MUSIC_INFO);
        // params supplies the maximum recording length to the seek line and is forwarded to the
        // selection activity.
        params = FragmentModule.locateTaopaiParams(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies full width and a fixed height from the dimension resource to the dialog window
        // once it is started.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = getResources().getDimensionPixelSize(R.dimen.taopai_music_dialog_height);
        window.setAttributes(wlp);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDealMusicBackTextView = (TextView) view.findViewById(R.id.fragment_dealmusic_back_textview);
        mDealMusicConfimTextView = (TextView) view.findViewById(R.id.fragment_dealmusic_confim_textview);
        mDealMusicStarttimeTipTextView = (TextView) view.findViewById(R.id.fragment_dealmusic_starttime_tip_textview);
        mDealMusicEndtimeTipTextView = (TextView) view.findViewById(R.id.fragment_dealmusic_endtime_tip_textview);
        mDealMusicBackTextView.setOnClickListener(this);
        mDealMusicConfimTextView.setOnClickListener(this);
        view.findViewById(R.id.fragment_changemusic_textview).setOnClickListener(this);
        mSeekLineLayout = (SeekLineLayout) view.findViewById(R.id.music_edit_seeklinelayout);
        mDealMusicLayout = (RelativeLayout) view.findViewById(R.id.fragment_dealmusic_layout);
        mAddMusicLayout = (RelativeLayout) view.findViewById(R.id.fragment_addmusic_layout);
        mAddMusicTextView = (TextView) view.findViewById(R.id.fragment_addmusic_textview);
        mAddMusicTextView.setOnClickListener(this);
        mMusicTitleTextView = (TextView) view.findViewById(R.id.fragment_dealmusic_title);
        // Must run after every view lookup above, because initData toggles both panels, sets the
        // title and may build the seek line.
        initData();
    }

    /**
     * Chooses the panel from musicInfo. The back button and a new selection both call this again
     * to rebuild the UI.
     */
    private void initData() {
        if (musicInfo != null) {
            // Rebuilds the player and the seek line and reports a full-length selection before the
            // trim panel is shown.
            musicSelected(musicInfo, null);
            mDealMusicLayout.setVisibility(View.VISIBLE);
            mAddMusicLayout.setVisibility(View.GONE);
            String name = musicInfo.name;
            if (name == null) name = "";
            mMusicTitleTextView.setText("当前音乐：" + name);
        } else {
            mDealMusicLayout.setVisibility(View.GONE);
            mAddMusicLayout.setVisibility(View.VISIBLE);
            mMusicTitleTextView.setText("音乐");
        }
    }

    /**
     * A track with no saved trim gets in, out and scroll set to zero, so the seek line starts
     * fresh. Otherwise the stored values restore an earlier trim.
     */
    private void initMusicAndWave(MusicInfo musicInfo) {
        if (musicInfo.musicAttr == null) {
            musicInfo.musicAttr = new MusicInfo.MusicAttr();
            musicInfo.musicAttr.in = 0;
            musicInfo.musicAttr.out = 0;
            musicInfo.musicAttr.scroll = 0;
        }
        // The track duration is in milliseconds, and the maximum length is converted from seconds.
        // For example, a 15 s limit becomes 15000.
        mSeekLineLayout.initData(null, musicInfo.duration, params.getMaxDurationS() * 1000,
                musicInfo.musicAttr.in, musicInfo.musicAttr.out, musicInfo.musicAttr.scroll, false);
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void reachMin(long value) {

            }

            // When a thumb change ends, playback jumps to the new position and resumes. The flag
            // tells the seek line which thumb moved, so the labels read the right progress values.
            @Override
            public void restart(int timeMillis, boolean rightThumbChange) {
                musicPlayer.seekTo(timeMillis);
                musicPlayer.start();
                mDealMusicStarttimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getLeftProgress(rightThumbChange)));
                mDealMusicEndtimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getRightProgress(rightThumbChange)));
            }

            // While the user is dragging, playback pauses and only the time labels follow the
            // thumbs.
            @Override
            public void seekTo(int timeMillis) {
                musicPlayer.pause();
                mDealMusicStarttimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getLeftProgress()));
                mDealMusicEndtimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getRightProgress()));
            }
        });

        // Releases any earlier player before a replacement is built, so a second selection never
        // leaves two players alive.
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        musicPlayer = new SimpleMusicPlayer(new MusicPlayerListener());
        // Together with audioPrepared calling start, this makes a new track begin playing as soon
        // as it loads.
        musicPlayer.setAutoStart(true);
        musicPlayer.playAudio(musicInfo.filePath, false);
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The back button drops the current music, switches back to the add panel, resets the
        // player and reports "no music" with zero times.
        if (vId == R.id.fragment_dealmusic_back_textview) {
            musicInfo = null;
            initData();
            musicPlayer.reset();
            if (mTPMusicInterface != null) {
                mTPMusicInterface.save(null, null, 0, 0, 0);
            }
        } else if (vId == R.id.fragment_dealmusic_confim_textview) {
            // Converts the thumbs from milliseconds to seconds before saving. For example, left
            // 2500 and right 12000 give 2.5 and 12.0.
            RecordPageTracker.INSTANCE.trackUseMusic(musicInfo.musicId, categoryName);
            mTPMusicInterface.save(musicInfo, null, (float) mSeekLineLayout.getLeftProgress() / 1000f, (float) mSeekLineLayout.getRightProgress() / 1000f, (float) mSeekLineLayout.getScrollPos() / 1000f);
            // Dismisses even after the state has been saved. onDestroyView then reports the same
            // range a second time.
            this.dismissAllowingStateLoss();
        } else if (vId == R.id.fragment_changemusic_textview || vId == R.id.fragment_addmusic_textview) {
            addMusic();
            RecordPageTracker.INSTANCE.trackMusicEdit(params);
        }
    }

    private void addMusic() {
        Intent intent = new Intent(getContext(), TPSelectMusicActivity.class);
        intent.putExtra("taopai_enter_param", params);
        // Request code 5 is the only code onActivityResult handles.
        startActivityForResult(intent, 5);
    }

    /**
     * The view must exist, because initMusicAndWave uses the seek line. The initial report covers
     * the whole track; for example, a duration of 30000 ms is saved as 0 to 30.0 s with scroll 0.
     */
    public void musicSelected(MusicInfo musicInfo, String id) {
        this.musicInfo = musicInfo;
        initMusicAndWave(musicInfo);
        if (!this.categoryName.equals("no_category")) {
            mTPMusicInterface.save(musicInfo, id, 0, (float) musicInfo.duration / 1000f, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection or a missing result Intent leaves the current music and panel
        // unchanged.
        if (data != null && (resultCode == Activity.RESULT_OK)) {
            if (requestCode == 5) {
                musicInfo = TPSelectMusicActivity.getSelectedMusic(data);
                // The category name is stored before initData, so the musicSelected call inside it
                // already sees the new value.
                this.categoryName = TPSelectMusicActivity.getSelectedCategoryName(data);
                initData();
            }
        }
    }

    public void registerTpMusicFragment(TPMusicInterface tpMusicInterface) {
        mTPMusicInterface = tpMusicInterface;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


    /**
     * Passes player events to the seek line so its playhead and play state follow the audio. Null
     * checks cover events that arrive after the views are gone.
     */
    private class MusicPlayerListener implements IAudioPlayListener {

        @Override
        public void audioPrepared(int uniqueId) {
            musicPlayer.start();
        }

        @Override
        public void audioPlay(int uniqueId) {
            if (mSeekLineLayout != null) {
                mSeekLineLayout.setTargetPlaying(true);
            }
        }

        @Override
        public void audioPause(int uniqueId) {
            if (mSeekLineLayout != null) {
                mSeekLineLayout.setTargetPlaying(false);
            }
        }

        @Override
        public void audioComplete(int uniqueId) {
        }

        @Override
        public void audioProgress(int uniqueId, int progress) {
            if (mSeekLineLayout != null) {
                // The progress is divided by 1000 with integer division before it is forwarded.
                // For example, 12345 becomes 12.
                mSeekLineLayout.updateCurrentTimeMillis(progress / 1000);
            }
        }

        @Override
        public void audioReset(int uniqueId) {

        }

        @Override
        public void audioReleased(int uniqueId) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reports the final range again on teardown, so closing by an outside touch still delivers
        // the current trim, or "no music".
        if (mTPMusicInterface != null) {
            if (musicInfo != null) {
                mTPMusicInterface.save(musicInfo, null, (float) mSeekLineLayout.getLeftProgress() / 1000f, (float) mSeekLineLayout.getRightProgress() / 1000f, (float) mSeekLineLayout.getScrollPos() / 1000f);
            } else {
                mTPMusicInterface.save(null, null, 0, 0, 0);
            }
        }
        // The player is stopped only while playing, then released.
        if (musicPlayer != null) {
            if (musicPlayer.isPlaying()) {
                musicPlayer.stop();
            }
            musicPlayer.release();
        }
    }

    /**
     * Records in onPause that audio was playing, so onResume restarts it.
     */
    boolean resumeShouldPlay = false;

    @Override
    public void onPause() {
        super.onPause();
        if (musicPlayer != null) {
            if (musicPlayer.isPlaying()) {
                resumeShouldPlay = true;
            }
            musicPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (musicPlayer != null) {
            if (resumeShouldPlay) {
                musicPlayer.start();
            }
        }
    }


    /**
     * Returns "00:00" for null or zero. Other values are formatted as minutes and seconds of the
     * time value, so 75000 gives "01:15" and anything of an hour or more wraps, with 3700000
     * giving "01:40".
     */
    public static String formatMiliLongToString(Long miliSecond) {
        if (null == miliSecond || 0 == miliSecond) {
            return "00:00";
        }
        Date dateTime = new Date(miliSecond);
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC+8"));
        String stringDate = formatter.format(dateTime);
        return stringDate;
    }
}
