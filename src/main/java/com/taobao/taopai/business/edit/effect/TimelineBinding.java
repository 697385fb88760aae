/*
 * Turns the user's scrolling of the timeline list into Timeline seeks. While the list is dragged,
 * each horizontal move seeks to the time under the list's center, and once scrolling settles a
 * final seek lands on the resting position.
 */
package com.taobao.taopai.business.edit.effect;

import android.support.v7.widget.RecyclerView;

import com.taobao.taopai.business.edit.Timeline;

public class TimelineBinding extends RecyclerView.OnScrollListener {
    private final TimelineAdapter timelineAdapter;
    private final Timeline timeline;

    public TimelineBinding(Timeline timeline, TimelineAdapter timelineAdapter) {
        this.timelineAdapter = timelineAdapter;
        this.timeline = timeline;
    }

    private void doSeek() {
        float progress = this.timelineAdapter.getProgress();
        this.timeline.seekSeconds(progress);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case 0:
                // Idle: seek to where the list came to rest, which also covers where a fling
                // ended.
                doSeek();
                return;
            case 1:
                // Playback holds while the drag seeks: Timeline.play() stops the player.
                this.timeline.play();
                return;
            default:
                return;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Fling frames and vertical-only moves are skipped, so seeking follows only the finger's
        // own horizontal drag.
        if (dx == 0 || recyclerView.getScrollState() != 1) {
            return;
        }
        doSeek();
    }
}
