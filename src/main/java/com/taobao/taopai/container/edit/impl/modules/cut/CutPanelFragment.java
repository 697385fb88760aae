/*
 * Shows a video cut panel: a seek line filled with thumbnails and the duration from the session's
 * video editor, kept in step with playback through a session observer. Dragging the seek line
 * seeks and pauses the player. Releasing it seeks and, unless the callback reports ended, trims
 * the video to the selected range. A loading view covers the trim until its callback reports back,
 * and a failed trim shows a toast and sends a failure report. onViewCreated fills the editor,
 * controller and seek line fields that the observer and callbacks read.
 */
package com.taobao.taopai.container.edit.impl.modules.cut;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.share.LoadingView;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.control.PlayerController;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.container.edit.module.show.fragment.EditorFragment;
import com.taobao.taopai.utils.TPAppMonitorUtil;
import com.taobao.tixel.api.android.TimelineThumbnailer;

/**
 * 视频裁剪
 */
public final class CutPanelFragment extends EditorFragment<CutPanelFragmentEditorModule> {

    private SeekLineLayout mSeekLineLayout;

    private VideoEditor mVideoEditor;

    /**
     * 播放控制模块
     */
    private PlayerController mPlayerController;

    private LoadingView mLoadingView;

    /**
     * Range sent to the last trim, as progress times 1000; both start at 0, so a first range of 0
     * to 0 counts as unchanged.
     */
    private long lastLeft;
    private long lastRight;

    /**
     * Turns player state strings into seek line updates in two steps: the string is mapped to a
     * small code, then the code is dispatched.
     */
    private final IObserver observer = new IObserver() {
        @Override
        public void onEditorDataChanged(String state) {
        }

        @Override
        public void onPlayStateChanged(String state, Object value) {
            // Stays -1 for any state not listed, which falls to the empty default branch and is
            // ignored.
            int type = -1;
            switch (state) {
                case "state_player_play":
                    type = 0;
                    break;
                case "state_player_pause":
                    type = 1;
                    break;
                case "state_player_prepare":
                    type = 2;
                    break;
                case "state_player_video_progress":
                    type = 3;
                    break;
            }

            switch (type) {
                case 0:
                    if (null != mSeekLineLayout) {
                        //继续播放
                        mSeekLineLayout.setTargetPlaying(true);
                    }
                    break;
                case 1:
                    if (null != mSeekLineLayout) {
                        mSeekLineLayout.setTargetPlaying(false);
                    }
                    break;
                case 2:
                    if (null != mSeekLineLayout) {
                        mSeekLineLayout.positionAnim();
                    }
                    break;
                case 3:
                    if (null != mSeekLineLayout) {
                        // Progress events must carry an Integer value; it is passed on as the seek
                        // line's current time.
                        int sec = (Integer) value;
                        mSeekLineLayout.updateCurrentTimeMillis(sec);
                    }
                    break;
                default:
            }
        }

        @Override
        public void onCommandResponse(String state, Object value) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root gets no layout params from a container.
        return inflater.inflate(R.layout.ly_cut_panel, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MediaEditorSession session = mEditorModule.getSession();

        mPlayerController = session.getPlayerController();

        mVideoEditor = session.getVideoEditor();

        // The observer is added before mSeekLineLayout is assigned below, which is why each of its
        // branches checks the seek line for null.
        session.addObserver(observer);

        mSeekLineLayout = (SeekLineLayout) view.findViewById(R.id.edit_cut_seeklinelayout);

        //设置数据源
        mSeekLineLayout.setAutoPlay(true);
        TimelineThumbnailer timelineThumbnailer = mVideoEditor.createTimelineThumbnailer2();

        // The editor's getDurationMs is passed for both of initData's length arguments.
        mSeekLineLayout.initData(timelineThumbnailer,
                mVideoEditor.getDurationMs(),
                mVideoEditor.getDurationMs());

        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {

            @Override
            public void restart(int startToCurrent, boolean ended) {
                if (null != mPlayerController) {
                    mPlayerController.seekToTime(startToCurrent);
                }

                if (!ended) {
                    cutVideo();
                }
            }

            @Override
            public void seekTo(int startToCurrent) {
                // Seeks and then pauses, so the player stays on the chosen frame instead of
                // playing on from it.
                if (null != mPlayerController) {
                    //暂停当前播放
                    mPlayerController.seekToTime(startToCurrent);
                    mPlayerController.pause();
                }
            }

            @Override
            public void reachMin(long startToEnd) {
                // Only shows a throttled toast; startToEnd is not used.
                ToastUtil.showToastThrottled(getContext(), "3秒以下视频不支持裁剪");
            }
        });
    }

    /**
     * Compares the current range, each end multiplied by 1000 in long arithmetic, with the last
     * trimmed range and returns if both ends match. For example, left 2 and right 10 give
     * trim(2000, 10000); releasing again on the same range calls nothing.
     */
    private void cutVideo() {
        // 裁剪范围未变化时跳过
        if (lastLeft == mSeekLineLayout.getLeftProgress()
                * 1000L && lastRight == mSeekLineLayout.getRightProgress()
                * 1000L) {
            return;
        }

        // Stored before trim runs, whatever its result, so a repeat release on the same range
        // after a failed trim does not trim again.
        lastLeft = mSeekLineLayout.getLeftProgress()
                * 1000L;
        lastRight = mSeekLineLayout.getRightProgress()
                * 1000L;

        mVideoEditor.trim(mSeekLineLayout.getLeftProgress() * 1000L,
                mSeekLineLayout.getRightProgress() * 1000L, new VideoEditor.ICutInterface() {
                    @Override
                    public void onStartCut() {
                        showProgress();
                    }

                    @Override
                    public void onFinishCut(boolean result) {
                        dismissProgress();

                        // On failure the user gets a toast and a failure report is committed; on
                        // success only the loading view is dismissed.
                        if (!result) {
                            ToastUtil.showShortToast(getContext(), "视频裁剪失败！");
                            TPAppMonitorUtil.commitImportFailure("", "2", "fail to cut video");
                        }
                    }
                });

        // Called as soon as trim returns, not from the callback, so it counts every changed-range
        // trim request whatever its result.
        TPUTUtil.VideoEdit.trackCutSure();
    }

    public void showProgress() {
        // The loading view is created on first use and reused for later trims.
        if (null == mLoadingView) {
            mLoadingView = new LoadingView(getContext());
        }

        mLoadingView.showMessage(getContext().getResources().getString(R.string.taopai_recorder_loading));
        mLoadingView.show();
    }

    public void dismissProgress() {
        // Does nothing if showProgress was never called.
        if (null != mLoadingView) {
            mLoadingView.dismiss();
        }
    }

}
