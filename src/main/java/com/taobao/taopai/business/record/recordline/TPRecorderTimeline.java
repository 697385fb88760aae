/*
 * Supplies the recorder's segmented timeline background with data from a TPClipManager: one
 * segment per clip, sized by the clip's duration relative to the manager's total duration. The
 * constructor installs a TPSegmentedDrawable on the clip list view inside parentView and registers
 * this object with the clip manager. Every clip create, change or delete then invalidates the
 * drawable. Nothing is cached here: the drawable reads the count, durations and per-clip state
 * through this adapter each time it draws.
 */
package com.taobao.taopai.business.record.recordline;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.clip.ClipState;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;

/**
 * 录视频的时间轴
 *
 */
public class TPRecorderTimeline extends TPChartAdapter.Stub implements TPClipManager.OnClipChangeListener, TPClipManager.Listener {

    private TPClipManager clipManager;

    private View parentView;

    private Drawable itemDrawable;

    private TPSegmentedDrawable segmentedDrawable = new TPSegmentedDrawable();

    /**
     * Shared by every getDrawable call; it holds up to two state attributes for the clip being
     * drawn, with 0 filling an unused slot.
     */
    private int[] drawableState = new int[2];

    public TPRecorderTimeline(View parentView, TPClipManager clipManager) {
        this.parentView = parentView;
        segmentedDrawable.setAdapter(this);
        this.parentView.findViewById(R.id.taopai_recorder_video_timeline_clip_list).setBackground(segmentedDrawable);
        itemDrawable = ContextCompat.getDrawable(this.parentView.getContext(), R.drawable.tp_recorder_timeline_clip_item_selector);
        bindClipManager(clipManager);
    }

    private void bindClipManager(TPClipManager clipManager) {
        this.clipManager = clipManager;
        this.clipManager.addOnClipChangeListener(this);
        this.clipManager.addListener(this);
        refreshTimeline();
    }

    public int getCount() {
        return clipManager.getClipCount();
    }

    public Drawable getDrawable(int index) {
        ClipState clipState = clipManager.getClipState(index);
        switch (clipState) {
            case READY:
                drawableState[0] = android.R.attr.state_enabled;
                drawableState[1] = 0;
                break;
            case CAPTURING:
                drawableState[0] = 0;
                drawableState[1] = 0;
                break;
            case SELECTED:
                drawableState[0] = android.R.attr.state_checked;
                drawableState[1] = android.R.attr.state_selected;
                break;
        }
        // Because the same array is reused and only its contents change, Drawable.setState would
        // see it as equal to the stored state and skip the update. Resetting to null first forces
        // the selector to apply the new state.
        itemDrawable.setState(null);
        itemDrawable.setState(drawableState);
        itemDrawable.invalidateSelf();
        return itemDrawable;
    }

    public float getFloat(int index, int id) {
        TPVideoBean clip = clipManager.getClip(index);
        switch (id) {
            case TPSegmentedDrawable.EXTRA_ID_ITEM_LENGTH:
                // Duration in seconds of the clip at index; any other id reaches Stub and throws
                // UnsupportedOperationException.
                return clip.getDurationSeconds();
        }
        return super.getFloat(index, id);
    }

    public float getFloat(int id) {
        switch (id) {
            case TPSegmentedDrawable.EXTRA_ID_TIMELINE_SIZE:
                // Total recorded duration in seconds, used by the drawable as the full width of
                // the bar.
                return clipManager.getDurationSeconds();
        }
        return super.getFloat(id);
    }

    public void onClipChange(TPClipManager clipController, int index) {
        refreshTimeline();
    }

    public void onClipCreate(TPClipManager clipController, TPVideoBean clip) {
        refreshTimeline();
    }

    public void onClipDelete(TPClipManager clipController, TPVideoBean clip) {
        refreshTimeline();
    }

    private void refreshTimeline() {
        segmentedDrawable.invalidateSelf();
    }
}
