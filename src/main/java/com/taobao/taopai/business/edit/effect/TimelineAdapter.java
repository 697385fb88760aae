/*
 * Lays the video's duration out as a row of thumbnail items. Each item covers maxItemProgress of
 * time at a fixed pixel width, and the adapter converts between scroll position and time.
 * getProgress reads the time under the list's center, onTimeChanged scrolls to a given time, and
 * getLeft and getWidth give the whole strip's pixel span for drawing effect bands. target is the
 * attached RecyclerView and is null while detached, in which case those methods return defaults.
 */
package com.taobao.taopai.business.edit.effect;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ut.SystemModuleTracker;
import com.taobao.tixel.api.android.Thumbnailer;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineItemViewHolder> {
    private float maxProgress;
    private RecyclerView target;
    private Thumbnailer thumbnailer;
    /**
     * Time covered by one item. Only the last item can be shorter.
     */
    private float maxItemProgress = 1.0f;
    private final float itemWidth;

    public TimelineAdapter(Context context, Thumbnailer thumbnailer) {
        setHasStableIds(true);
        this.thumbnailer = thumbnailer;
        this.itemWidth = context.getResources().getDimension(R.dimen.taopai_editor_effect_preview_image_width);
    }

    @Override
    public int getItemCount() {
        // Rounds up so a partial tail still gets an item, e.g. a maximum of 7.5 with 1.0 per item
        // gives 8 items.
        return (int) Math.ceil(this.maxProgress / this.maxItemProgress);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public int getLeft() {
        if (this.target == null) {
            return 0;
        }
        // Assumes the list uses a LinearLayoutManager, as the cast requires.
        int findFirstVisibleItemPosition = ((LinearLayoutManager) this.target.getLayoutManager()).findFirstVisibleItemPosition();
        if (-1 == findFirstVisibleItemPosition) {
            // With no visible item, the strip is treated as starting at the list's center.
            return this.target.getWidth() / 2;
        }
        RecyclerView.ViewHolder findViewHolderForAdapterPosition = this.target.findViewHolderForAdapterPosition(findFirstVisibleItemPosition);
        if (findViewHolderForAdapterPosition == null) {
            SystemModuleTracker.INSTANCE.trackViewHolderNull(findFirstVisibleItemPosition);
            return 0;
        }
        // Every item before the first visible one is full width, so the strip starts at that
        // child's left minus position times itemWidth. For example, position 3 at left -40 with
        // width 100 gives -340.
        int round = -Math.round(findFirstVisibleItemPosition * this.itemWidth);
        View view = findViewHolderForAdapterPosition.itemView;
        return round + (view != null ? view.getLeft() : 0);
    }

    public float getProgress() {
        if (this.target == null) {
            return 0.0f;
        }
        View findChildViewUnder = this.target.findChildViewUnder(this.target.getWidth() / 2, this.target.getHeight() / 2);
        if (findChildViewUnder == null) {
            return 0.0f;
        }
        int adapterPosition = this.target.getChildViewHolder(findChildViewUnder).getAdapterPosition();
        // Item position plus the fraction of the item left of center, in time. For example, center
        // 500, child 4 at left 450 and width 100 give 4.5.
        return (adapterPosition + ((this.target.getWidth() / 2) - findChildViewUnder.getLeft()) / this.itemWidth) * this.maxItemProgress;
    }

    public RecyclerView getTarget() {
        return this.target;
    }

    public int getWidth() {
        // The total pixel width, e.g. itemWidth 100 and maximum 7.5 give 750.
        return (int) (this.itemWidth * this.maxProgress / this.maxItemProgress);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.target = recyclerView;
    }

    @Override
    public void onBindViewHolder(TimelineItemViewHolder timelineItemViewHolder, int position) {
        float f = this.maxItemProgress * position;
        // The last item gets only the remaining time's width, e.g. 0.5 of itemWidth for a maximum
        // of 7.5.
        timelineItemViewHolder.onBind(this.thumbnailer, f, Math.round(Math.min(this.maxItemProgress, this.maxProgress - f) * this.itemWidth));
    }

    @Override
    public TimelineItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TimelineItemViewHolder.newInstance(parent);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.target = null;
    }

    public void onTimeChanged(float f) {
        // Only an idle list follows playback, so a drag or fling is never overridden.
        if (this.target == null || this.target.getScrollState() != 0) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.target.getLayoutManager();
        if (-1 == linearLayoutManager.findFirstVisibleItemPosition()) {
            return;
        }
        int floor = (int) Math.floor(f / this.maxItemProgress);
        // Puts the item holding f at a negative offset of its elapsed fraction. For example, f 2.3
        // with width 100 scrolls to item 2 at offset -30.
        linearLayoutManager.scrollToPositionWithOffset(floor, -Math.round((f - floor * this.maxItemProgress) * this.itemWidth));
    }

    public void setMax(float f) {
        this.maxProgress = f;
        // The item count and the last item's width both depend on the maximum, so every row is
        // rebound.
        notifyDataSetChanged();
    }
}
