/*
 * Adapts the clips held by a TPClipManager to a TPSegmentedDrawable, which is set as the
 * background of the timeline clip list inside parentView so that each clip appears as one segment.
 * While drawing, the drawable calls back into getCount, getFloat and getDrawable, so the clip
 * count, per-clip durations and total duration are read from the clip manager at draw time. The
 * clip manager's create, change and delete callbacks only invalidate the drawable to trigger that
 * redraw. A single itemDrawable serves every segment, with its state set just before each one is
 * drawn.
 */
package com.taobao.taopai.business.record.recordline;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.ClipState;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;

/**
 * 社交录视频的时间轴
 */
public class SocialRecorderTimeline extends TPChartAdapter.Stub implements TPClipManager.OnClipChangeListener, TPClipManager.Listener {

    private TPClipManager clipManager;

    private View parentView;

    private Drawable itemDrawable;

    private TPSegmentedDrawable segmentedDrawable = new TPSegmentedDrawable();

    /**
     * Reused by every getDrawable call; its two slots hold one clip's state attributes, with 0 in
     * an unused slot.
     */
    private int[] drawableState = new int[2];

    public SocialRecorderTimeline(View parentView, TPClipManager clipManager, RecorderModel recorderModel) {
        this.parentView = parentView;
        segmentedDrawable.setAdapter(this);
        this.parentView.findViewById(R.id.taopai_recorder_video_timeline_clip_list).setBackground(segmentedDrawable);
        itemDrawable = ContextCompat.getDrawable(this.parentView.getContext(), R.drawable.taopai_social_recorder_timeline_clip_item_selector);
        bindClipManager(clipManager);
    }

    /**
     * 设置视频片段信息
     * */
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
        // The same array object is changed on every call, and Drawable.setState ignores an array
        // equal to the one it already holds. Clearing to null first makes the new contents count
        // as a change, so the selector picks the right item.
        itemDrawable.setState(null);
        itemDrawable.setState(drawableState);
        itemDrawable.invalidateSelf();
        return itemDrawable;
    }

    public float getFloat(int index, int id) {
        TPVideoBean clip = clipManager.getClip(index);
        switch (id) {
            case TPSegmentedDrawable.EXTRA_ID_ITEM_LENGTH:
                // Returns the clip's length in seconds; any other id falls through to Stub, which
                // throws UnsupportedOperationException.
                return clip.getDurationSeconds();
        }
        return super.getFloat(index, id);
    }

    public float getFloat(int id) {
        switch (id) {
            case TPSegmentedDrawable.EXTRA_ID_TIMELINE_SIZE:
                // The total length in seconds, which TPSegmentedDrawable divides its pixel width
                // by to get a scale.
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
