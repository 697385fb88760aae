/*
 * Binds the cut screen's SeekLineLayout to the editor's Timeline in both directions. Layout
 * callbacks seek and play the timeline. Player progress and play state are pushed back into the
 * layout, and a completed range change trims the model's tracks. lastLeftMs and lastRightMs
 * remember the last range that was applied, so repeated callbacks for an unchanged range do no
 * work.
 */
package com.taobao.taopai.business.edit.cut;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.CutFeatureFragment;
import com.taobao.taopai.business.edit.EditorHost;
import com.taobao.taopai.business.edit.EditorModel;
import com.taobao.taopai.business.edit.Timeline;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaPlayer2;

public class TPCutFeatureManager {
    private final EditorModel editorModel;
    private final EditorHost editorHost;
    private final Timeline timeline;
    private final Context context;
    private SeekLineLayout seekLineLayout;
    /**
     * Both hold the handle values from the last trim multiplied by 1000. They start at 0 until the
     * first trim.
     */
    long lastLeftMs;
    long lastRightMs;

    public TPCutFeatureManager(CutFeatureFragment cutFeatureFragment, View view, EditorModel model) {
        this.editorModel = model;
        this.editorHost = (EditorHost) cutFeatureFragment.getActivity();
        this.timeline = model.getTimeline();
        this.context = cutFeatureFragment.getContext();
        this.seekLineLayout = (SeekLineLayout) view.findViewById(R.id.edit_cut_seeklinelayout);
        this.seekLineLayout.setAutoPlay(true);
        this.seekLineLayout.initData(this.editorModel.createTimelineThumbnailer(), this.editorModel.getProjectDuration(), this.editorModel.getProjectDuration());
        // The layout drives playback through this callback. Each branch checks timeline for null
        // before using it.
        this.seekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void seekTo(int positionMillis) {
                if (TPCutFeatureManager.this.timeline != null) {
                    // Milliseconds become seconds for seekSeconds, e.g. 2500 becomes 2.5f, and
                    // playback resumes from there.
                    TPCutFeatureManager.this.timeline.seekSeconds(positionMillis / 1000.0f);
                    TPCutFeatureManager.this.timeline.play();
                }
            }

            @Override
            public void restart(int positionMillis, boolean scroll) {
                if (TPCutFeatureManager.this.timeline != null) {
                    TPCutFeatureManager.this.timeline.seekSeconds(positionMillis / 1000.0f);
                }
                // While scroll is true the method only seeks. The trim runs only for a call with
                // scroll false, so a range is applied once, not on every intermediate position.
                if (!scroll) {
                    TPCutFeatureManager.this.onCutRangeChanged();
                }
            }

            @Override
            public void reachMin(long durationMillis) {
                // Shows a throttled toast when the range reaches its minimum length, stating the
                // three-second limit.
                ToastUtil.showToastThrottled(TPCutFeatureManager.this.context, "3秒以下视频不支持裁剪");
            }
        });
    }

    public void onProgressChanged(long currentTimeMs) {
        // Reads the position from the timeline itself; the argument currentTimeMs is not used.
        Log.error("TPCutPreviewManager", "progressChanged: " + this.timeline.getPosition());
        // The layout gets the timeline's own position rather than the callback argument, so it
        // always follows the player.
        int position = this.timeline.getPosition();
        if (this.seekLineLayout != null) {
            this.seekLineLayout.updateCurrentTimeMillis(position);
        }
    }

    public void animatePosition() {
        if (this.seekLineLayout != null) {
            this.seekLineLayout.positionAnim();
        }
    }

    /**
     * Mirrors the player's playing state into the layout on every state change. Unlike the other
     * methods, this one does not null-check seekLineLayout.
     */
    public void onPlayerStateChanged(MediaPlayer2 mediaPlayer2) {
        if (mediaPlayer2.isPlaying()) {
            this.seekLineLayout.setTargetPlaying(true);
        } else {
            this.seekLineLayout.setTargetPlaying(false);
        }
    }

    @RequiresApi(18)
    public void onCutRangeChanged() {
        // skip when neither end of the range has moved since the last trim
        if (this.lastLeftMs == this.seekLineLayout.getLeftProgress() * 1000L
                && this.lastRightMs == this.seekLineLayout.getRightProgress() * 1000L) {
            return;
        }
        long leftProgress = this.seekLineLayout.getLeftProgress();
        long rightProgress = this.seekLineLayout.getRightProgress();
        // trimTracks receives the raw handle values, while the cache stores them times 1000. For
        // example, left 1500 and right 9000 are cached as 1500000 and 9000000, and a repeat call
        // with the same handles returns early.
        boolean trimTracks = this.editorModel.trimTracks(leftProgress, rightProgress);
        // The cache is updated whether or not the trim succeeded, so a failed range is not retried
        // until a handle moves.
        this.lastLeftMs = this.seekLineLayout.getLeftProgress() * 1000L;
        this.lastRightMs = this.seekLineLayout.getRightProgress() * 1000L;
        // The host is told only when trimTracks returns true. The tracking event below fires for
        // every range that got past the early return.
        if (trimTracks) {
            this.editorHost.onCutFinish();
        }
        TPUTUtil.VideoEdit.trackCutSure();
    }
}
