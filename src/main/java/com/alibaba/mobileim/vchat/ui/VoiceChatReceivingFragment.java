/*
 * Runs the incoming voice-call screen: it shows the caller's nick and avatar from the host
 * activity's intent, plays a ringtone, and lets the user accept, asking for confirmation first
 * when only mobile data is active. onCreateView builds a VideoChatPresenter from the intent's
 * "user_context" extra. initVideoReceivingView then posts three delayed tasks on one Handler:
 * avatar loading after 800 ms, the looping ringtone after 1500 ms and a no-answer timeout after
 * 60000 ms. stopReceivingPlayer is the shared teardown, called on accept, on reject, on timeout
 * and in onDestroy. Accepting, rejecting and finishing are handed to the enclosing
 * VoiceChatActivity.
 */
package com.alibaba.mobileim.vchat.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.vchat.presenter.VideoChatPresenter;
import com.alibaba.mobileim.vchat.utils.LogUtils;
import com.alibaba.mobileim.vchat.utils.Utils;
import com.alibaba.mobileim.vchat.utils.VideoAppMonitor;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.param.UserContext;
import com.taobao.message.uibiz.videochat.R;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class VoiceChatReceivingFragment extends Fragment {
    private static final String TAG = "VoiceChatReceivingFragment";
    /**
     * Created only when the intent carries a "user_context" extra and stays null otherwise;
     * handleReject uses it to send the reject message.
     */
    private VideoChatPresenter mVideoChatPresenter;
    /**
     * Ringtone player assigned by mStartCallMediaPlayer; it is null until that task runs, and it
     * is set back to null if creating or starting the player throws.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Bound to the Looper of the thread that constructs the fragment. Every delayed task of this
     * screen is posted here, so all of them run on that thread and stopReceivingPlayer can remove
     * them.
     */
    private Handler mHandler = new Handler();
    private TUrlImageView mCallingHeadIv;
    private TUrlImageView mCallingHeadBgIv;
    /**
     * Read in initVideoReceivingView before any task is posted, because the delayed avatar task
     * turns the 4 dp corner radius into pixels with it.
     */
    private float mDensity;

    public VoiceChatReceivingFragment() {

    }

    /**
     * Takes no arguments, because all call data is read later from the host activity's intent
     * rather than from fragment arguments.
     */
    public static VoiceChatReceivingFragment createInstance() {
        VoiceChatReceivingFragment fragment = new VoiceChatReceivingFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.aliwx_voice_chat_receiving_layout, container, false);
        UserContext userContext = getVoiceActivity().getIntent().getParcelableExtra("user_context");
        if (null != userContext) {
            mVideoChatPresenter = new VideoChatPresenter(userContext);
        }
        initVideoReceivingView(rootView);
        LogUtils.d(TAG, "onCreateView");
        return rootView;
    }

    private void initVideoReceivingView(View rootView) {
        // With density 2.75 the avatar radius below becomes (int)(4 * 2.75) = 11 px.
        mDensity = getResources().getDisplayMetrics().density;
        mCallingHeadIv = (TUrlImageView) rootView.findViewById(R.id.calling_head_iv);
        mCallingHeadBgIv = (TUrlImageView) rootView.findViewById(R.id.calling_head_bg_iv);
        TextView nickTextView = (TextView) rootView.findViewById(R.id.caller_name_tv);
        Intent intent = getActivity().getIntent();
        String nick = intent.getStringExtra("VideoChatNick");
        nickTextView.setText(nick);
        final String avatarUrl = intent.getStringExtra("VideoChatAvatarUrl");
        // Without an avatar URL no image task is posted, and both image views keep what the layout
        // gives them.
        if (!TextUtils.isEmpty(avatarUrl)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCallingHeadIv.setPlaceHoldImageResId(R.drawable.aliwx_head_default);
                    mCallingHeadIv.setErrorImageResId(R.drawable.aliwx_head_default);
                    // The foreground avatar gets default placeholder and error images and a
                    // rounded-corner processor whose one non-zero argument is 4 dp in pixels.
                    mCallingHeadIv.setPhenixOptions(new PhenixOptions().a(new BitmapProcessor[]{new
                            RoundedCornersBitmapProcessor(0, 0, (int) (4 * mDensity), 0)}));
                    mCallingHeadIv.setImageUrl(avatarUrl);
                    // The background view loads the same URL through BlurBitmapProcessor with the
                    // arguments 25 and 4 and the application from Utils, so the backdrop is a
                    // blurred copy of the avatar.
                    mCallingHeadBgIv.setPhenixOptions(new PhenixOptions().a(new BitmapProcessor[]{new
                            BlurBitmapProcessor(Utils.getApplication(), 25, 4)}));
                    mCallingHeadBgIv.setErrorImageResId(R.drawable.aliwx_head_default);
                    mCallingHeadBgIv.setImageUrl(avatarUrl);
                }
            }, 800);
        }
        View cancelTextView = rootView.findViewById(R.id.voice_chat_accept_tv);
        // When isOnlyMobileActive is true, a non-cancelable dialog asks for confirmation: yes
        // joins the call, and no sends a reject and finishes the activity. In every branch the
        // ringtone and the pending ringtone and timeout tasks are stopped.
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isOnlyMobileActive(getContext())) {
                    Utils.showDialog(getActivity(), false, getString(R.string.aliwx_confirm_by_not_wifi),
                            getString(R.string.aliyw_common_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The join is requested before the dialog is cancelled and the
                                    // ringtone is stopped.
                                    getVoiceActivity().handleAcceptAndJoin();
                                    dialog.cancel();
                                    stopReceivingPlayer();
                                }
                            }, getString(R.string.aliyw_common_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // The reject message and the monitoring record are sent before
                                    // the activity is asked to finish.
                                    handleReject();
                                    getVoiceActivity().handleFinish();
                                    stopReceivingPlayer();
                                }
                            });
                } else {
                    // When only mobile data is not active, the call is accepted at once without a
                    // dialog.
                    getVoiceActivity().handleAcceptAndJoin();
                    stopReceivingPlayer();
                }
            }
        });

        // Start the ringtone after a short delay and schedule the no-answer timeout
        mHandler.postDelayed(mStartCallMediaPlayer, 1500L);
        // Both tasks posted here are removed by stopReceivingPlayer, so accepting or rejecting
        // before they fire stops them.
        mHandler.postDelayed(receiveNoResponseTimeout, 60000L);
    }

    /**
     * Sends a refused message through the activity, then finishes it.
     */
    private void handleCancelVideoChat() {
        getVoiceActivity().sendVideoChatRefusedMsg();
        getVoiceActivity().handleFinish();
    }

    /**
     * Returns null when the fragment is detached or its host is not a VoiceChatActivity, so
     * callers that dereference the result depend on that host.
     */
    private VoiceChatActivity getVoiceActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof VoiceChatActivity) {
            return (VoiceChatActivity) activity;
        }
        return null;
    }



    /**
     * Creates a player for the receiving sound, loops it and starts it. MediaPlayer.create returns
     * null when the resource cannot be prepared, and then nothing plays; a throwable leaves
     * mMediaPlayer null and is printed.
     */
    private Runnable mStartCallMediaPlayer = new Runnable() {
        @Override
        public void run() {
            try {
                mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.aliwx_video_chat_receiving);
                if (mMediaPlayer != null) {
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.start();
                }
                LogUtils.d(TAG, "start MediaPlayer");
            } catch (Throwable e) {
                mMediaPlayer = null;
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns early when the fragment is detached or its activity is finishing, so nothing is
     * reported or shown once the screen is going away. Otherwise it stops the ringtone, reports a
     * keep time of "60000" and asks the activity to show the answer-timeout notification and
     * finish.
     */
    private Runnable receiveNoResponseTimeout = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            stopReceivingPlayer();
            VideoAppMonitor.callKeepTime("60000");
            getVoiceActivity().showNotificationAndFinish(getString(R.string.answer_timeout));
        }
    };

    /**
     * Player errors are caught and only logged, so that removing the two pending tasks afterwards
     * still happens.
     */
    public void stopReceivingPlayer() {
        try {
            if(mMediaPlayer!=null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
        } catch (Throwable throwable) {
            LogUtils.d(TAG, "stopReceivingPlayer error");
        }
        mHandler.removeCallbacks(mStartCallMediaPlayer);
        mHandler.removeCallbacks(receiveNoResponseTimeout);
    }

    /**
     * Reads the channel and target ids from the intent extras, sends the voice reject through the
     * presenter, and records a "rejectcall" click and a reject answer (false) in monitoring.
     */
    public void handleReject() {
        String channelId = getActivity().getIntent().getStringExtra("EXTRA_CHANNEL_ID");
        String targetId = getActivity().getIntent().getStringExtra("EXTRA_TARGET_ID");
        mVideoChatPresenter.sendVoiceChatRejectMsg(channelId, targetId);
        LogUtils.controlClick("VideoChat", "rejectcall");
        VideoAppMonitor.receiveJoinOrReject(false);
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        // Together with stopReceivingPlayer, this makes sure neither the ringtone nor the timeout
        // fires after the fragment is destroyed.
        mHandler.removeCallbacks(mStartCallMediaPlayer);
        stopReceivingPlayer();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The handset hint is shown only when the host is a VoiceChatActivity.
        if (getVoiceActivity() != null) {
            getVoiceActivity().showNotification(getString(R.string.aliyw_videochat_use_hand_set_to_answer));
        }
        super.onActivityCreated(savedInstanceState);
    }
}
