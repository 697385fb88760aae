/*
 * Shows a horizontal strip of frame cells in a RecyclerView with a RangeSeekBar laid over it and
 * an ImageView that slides across the selected range to mark playback. initData must run first: it
 * sizes the strip, starts thumbnail loading, works out the pixel-per-millisecond scales and builds
 * a new seek bar. After that, scrolling the strip shifts the millisecond offset scrollPos, and
 * dragging the seek-bar thumbs moves leftProgress and rightProgress. Both paths report seekTo and
 * restart through SeekTimelineCallback, but only while handTouched is set. The indicator animation
 * runs only while the view is attached and is restarted by restart().
 */
package com.taobao.taopai.business.module.seekLine;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.api.android.TimelineThumbnailer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SeekLineLayout extends FrameLayout {

    private ImageView           mPositionImageView;
    private FrameLayout         mSeekChooseLayout;
    private TimelineThumbnailer mThumbnailer;
    private Disposable          mThumbnailerJob;

    /**
     * One entry per frame cell, in strip order; onThumbnailerProgress fills the bitmap for the
     * matching index.
     */
    private List<ClipVideoFrameAdapter.FrameInfo> mFrameInfoList = new ArrayList<>();
    private long                surceStartMs;
    private long                sorceEndMs;
    /**
     * Passed to the seek bar as its minimum cut length when initData builds it.
     */
    private long                minCutTime   = 3000;
    /**
     * Number of cells that span one window of minMediaDuration; frameCount is scaled from it.
     */
    private int                 minCount     = 10;
    /**
     * Number of cells across the usable screen width; frameItemWidth is that width divided by
     * this.
     */
    private int                 rangePerCount     = 10;

    /**
     * Milliseconds per pixel across the visible window; converts scroll pixels into scrollPos.
     */
    private float averageMsPx;
    /**
     * Pixels per millisecond, the inverse of averageMsPx; positions the indicator and the initial
     * scroll.
     */
    private float averagePxMs;
    private RecyclerView mFrameRecycleView;
    private RangeSeekBar mRangeSeekBar;
    private ClipVideoFrameAdapter mFrameAdapter;

    /**
     * Offset in ms set from the scrollPos argument of initData; the onScrolled path leaves it
     * unchanged, and callers choose it over scrollPos through the scroll flags.
     */
    private long scrollMs;
    /**
     * Current strip scroll offset in ms, added to the seek-bar values to give absolute source
     * times.
     */
    private long scrollPos   = 0L;
    private boolean autoFrame = true;

    private int  lastScrollX;
    private int  mScaledTouchSlop;
    private boolean attatched   = false;
    private LinearLayout mSeekBarLayout;
    private boolean autoplay     = false;
    private ValueAnimator animator;
    /**
     * Pixels lost when the usable width is divided into whole cells; added back when pixels are
     * converted to ms.
     */
    private int addValue;

    private boolean fullScreen = false;


    /**
     * Absolute selection start and end in ms, including the scroll offset; read by restart, seekTo
     * and positionAnim.
     */
    private long leftProgress;
    private long rightProgress;


    SeekTimelineCallback mSeekTimelineCallback;

    public interface SeekTimelineCallback {

        void seekTo(int msed);

        void reachMin(long duration);

        void restart(int msed, boolean start);
    }

    public SeekLineLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SeekLineLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekLineLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setSeekTimelineCallback(SeekTimelineCallback callback) {
        mSeekTimelineCallback = callback;
    }

    private void init(Context context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.layout_seek_timeline, this);
        mSeekChooseLayout = findViewById(R.id.seek_timeline_choose_layout);
        mPositionImageView = findViewById(R.id.seek_timeline_choose_imageview);
        mFrameRecycleView = findViewById(R.id.seek_timeline_choose_recycleview);
        mFrameRecycleView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mFrameRecycleView.addOnScrollListener(mFrameScollListener);
        mSeekBarLayout = findViewById(R.id.seek_timeline_choose_seekBarLayout);
    }

    private void initSeekbar() {

    }

    private final RangeSeekBar.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {

        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin, RangeSeekBar.Thumb pressedThumb, boolean scroll) {
            // The seek-bar values are relative to the visible window, so the scroll offset is
            // added to turn them into source times.
            leftProgress = minValue + (scroll ? scrollMs : scrollPos);
            rightProgress = maxValue + (scroll ? scrollMs : scrollPos);

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    handTouched = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While dragging, the preview follows whichever thumb is held: the end time
                    // for the right thumb, otherwise the start time.
                    if (RangeSeekBar.Thumb.MAX == pressedThumb) {
                        seekTo((int) rightProgress);
                    } else {
                        seekTo((int) leftProgress);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // restart runs before handTouched is cleared because it only calls back while
                    // handTouched is true.
                    restart(scroll);
                    handTouched = false;
                    break;
            }

            if (isMin && !scroll && mSeekTimelineCallback != null) {
                // The reported length is capped at 3000 ms, e.g. a 1800 ms selection reports 1800
                // and a 5000 ms one reports 3000.
                mSeekTimelineCallback.reachMin(Math.min(3000, rightProgress - leftProgress));
            }
        }

        @Override
        public void onReachMin(long duration) {
            if (mSeekTimelineCallback != null) {
                mSeekTimelineCallback.reachMin(Math.min(3000, rightProgress - leftProgress));
            }
        }
    };

    /**
     * Selection bounds saved when a drag of the strip begins, so the idle state can tell whether
     * the scroll changed them.
     */
    long lastleftOffset = 0L;
    long lastRightOffset = 0L;
    /**
     * Gates the seekTo and restart callbacks so programmatic scrolls and animations do not move
     * playback.
     */
    boolean handTouched = false;

    private final RecyclerView.OnScrollListener mFrameScollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Each changed bound calls restart; the second call cancels the animator the
                    // first one started and runs it again. Both calls happen before handTouched is
                    // cleared so the callback fires.
                    if (handTouched) {
                        if (lastleftOffset != leftProgress) {
                            restart(false);
                        }
                        if (lastRightOffset != rightProgress) {
                            restart(false);
                        }
                        handTouched = false;
                    }
                    break;
                // A user drag marks the strip as touched, so the following onScrolled calls seek
                // playback.
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    lastleftOffset = leftProgress;
                    lastRightOffset = rightProgress;
                    handTouched = true;
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int distance = getScrollXDistance();
            // Skips scroll changes smaller than mScaledTouchSlop pixels since the last handled
            // distance.
            if (Math.abs(lastScrollX - distance) < mScaledTouchSlop) {
                return;
            }
            //基础位移为-12dp
            if(distance == -TPViewUtil.dpToPx(getContext(),12)){
                scrollPos = 0;
            }else {
                // Pixels are turned into ms. For example, with averageMsPx 15, 12dp = 36 px,
                // distance 188 and addValue 8, scrollPos = 15 × (36 + 188 + 8) = 3480 ms.
                scrollPos = (long) (averageMsPx * (TPViewUtil.dpToPx(getContext(), 12)+distance+addValue));
            }

            // Recomputes both bounds from the seek bar so the selection keeps its length while its
            // absolute times shift with the strip.
            leftProgress = mRangeSeekBar.getSelectedMinValue() + scrollPos;
            rightProgress = mRangeSeekBar.getSelectedMaxValue() + scrollPos;
            lastScrollX = distance;
            if (handTouched) {
                // Dragging the strip previews from the selection start.
                seekTo((int) leftProgress);
            }
        }
    };

    /**
     * Estimates the horizontal scroll in pixels as the first visible position times that cell's
     * width, minus its left edge. It returns 0 when no child is laid out.
     */
    private int getScrollXDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mFrameRecycleView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        if(firstVisibleChildView == null){
            return 0;
        }
        int itemWidth = firstVisibleChildView.getWidth();
        int offsetX = firstVisibleChildView.getLeft();
        return position * itemWidth -offsetX;
    }

    /**
     * Called by the thumbnailer as frames arrive; a null bitmap leaves the cell unchanged,
     * otherwise only that cell is rebound.
     */
    private void onThumbnailerProgress(TimelineThumbnailer thumbnailer, int index, Bitmap image) {
        if (null != image) {
            mFrameInfoList.get(index).bitmap = image;
            mFrameAdapter.notifyItemChanged(index);
        }
    }

    private void restart(boolean scroll) {
        restart(scroll, false);
    }

    /**
     * force lets playback-end handling call back without a touch. The indicator is always stopped
     * and started again from the current selection.
     */
    private void restart(boolean scroll, boolean force) {
        if (mSeekTimelineCallback != null && (handTouched ||force)) {
            mSeekTimelineCallback.restart((int) leftProgress, scroll);
        }
        mPositionImageView.clearAnimation();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        positionAnim(scroll);
    }

    /**
     * The indicator is hidden during a seek; positionAnim makes it visible again.
     */
    private void seekTo(int time) {
        if (mSeekTimelineCallback != null && handTouched) {
            mSeekTimelineCallback.seekTo(time);
        }
        mPositionImageView.setVisibility(View.GONE);
    }

    public void destroy() {
        mSeekChooseLayout.removeAllViews();
        mSeekChooseLayout.destroyDrawingCache();
    }

    public long getLeftProgress() {
        if (null == mRangeSeekBar) {
            return 0;
        }

        // Absolute start in ms, using scrollPos as the offset; returns 0 before initData has built
        // the seek bar.
        return mRangeSeekBar.getSelectedMinValue() + scrollPos;
    }

    public long getRightProgress() {
        if (null == mRangeSeekBar) {
            return 0;
        }
        return mRangeSeekBar.getSelectedMaxValue() + scrollPos;
    }

    public void initData(TimelineThumbnailer thumbnailer, long mediaDuration, long minMediaDuration) {
        initData(thumbnailer, mediaDuration, minMediaDuration, 0L, mediaDuration, 0, true);
    }

    public long getScrollPos() {
        return scrollPos;
    }

    /**
     * Returns the offset chosen by the same flag the listener and positionAnim use.
     */
    public long getScrollPos(boolean scroll){
        return scroll ? scrollMs:scrollPos;
    }

    /**
     * fullScreen is stored first because the shorter initData overload reads it when it places the
     * initial thumbs.
     */
    public void initData(TimelineThumbnailer thumbnailer, long mediaDuration, long minMediaDuration, long surceStartMs, long sorceEndMs, long scrollPos, boolean autoFrame, boolean fullScreen) {
        this.fullScreen = fullScreen;
        initData(thumbnailer, mediaDuration, minMediaDuration, surceStartMs, sorceEndMs, scrollPos, autoFrame);
    }

    private long sourceDurationMs;
    private long maxDurationMs;

    /**
     * mediaDuration is the source length and minMediaDuration is the length of one visible window,
     * both in ms. surceStartMs and sorceEndMs give the initial selection, where 0 means the window
     * edge. scrollPos is the initial offset. autoFrame chooses thumbnails (video) over a music
     * waveform.
     */
    public void initData(TimelineThumbnailer thumbnailer, long mediaDuration, long minMediaDuration, long surceStartMs, long sorceEndMs, long scrollPos, boolean autoFrame) {
        this.sourceDurationMs = mediaDuration;
        this.maxDurationMs = minMediaDuration;
        this.surceStartMs = surceStartMs;
        this.sorceEndMs = sorceEndMs;
        this.scrollPos = scrollPos;
        this.scrollMs = scrollPos;
        this.autoFrame = autoFrame;

        mPositionImageView.setVisibility(sourceDurationMs == 0L ? GONE :VISIBLE);


        int frameCount;

        // A zero duration gets 11 placeholder cells with the gray drawable, and the seek bar and
        // indicator are hidden.
        if(sourceDurationMs == 0L){
            frameCount = 11;
        }else if (sourceDurationMs <= minMediaDuration) {
            frameCount = minCount;
        } else {
            // Cells scale with the number of windows. For example, 40000 ms with a 15000 ms window
            // and minCount 10 gives ceil(26.67) = 27 cells.
            frameCount = (int) Math.ceil(sourceDurationMs / (double)minMediaDuration * minCount);
        }

        // Any earlier thumbnail job is disposed before the list is cleared, so late results cannot
        // index into the new list.
        disposeThumbnailerJob();
        mFrameInfoList.clear();
        for (int i = 0; i < frameCount; ++i) {
            ClipVideoFrameAdapter.FrameInfo frameInfo = new ClipVideoFrameAdapter.FrameInfo();
            if (frameCount > minCount && i == frameCount - 1) {
                // The last cell is narrowed to the remaining time. In the 40000 ms example each
                // cell is 15000 / 10 = 1500 ms (integer division), so the ratio is (40000 − 1500 ×
                // 26) / 1500 ≈ 0.67.
                frameInfo.widthRatio = (float) (sourceDurationMs - minMediaDuration / minCount * i) / (minMediaDuration / minCount);
            }
            mFrameInfoList.add(frameInfo);
        }
        int colorId = sourceDurationMs == 0L ? R.drawable.taopai_music_wave_frame_gray :R.drawable.taopai_music_wave_frame;
        // For example, a 1080 px screen with 24dp = 72 px gives (1080 − 72) / 10 = 100 px per
        // cell; the 8 px remainder becomes addValue.
        int frameItemWidth = (ScreenUtils.getScreenWidth(getContext()) - TPViewUtil.dpToPx(getContext(), 24)) / rangePerCount;

        mFrameAdapter = new ClipVideoFrameAdapter(mFrameInfoList, frameItemWidth, getContext(), autoFrame ? ClipVideoFrameAdapter.Type.TYPE_VIDEO : ClipVideoFrameAdapter.Type.TYPE_MUSIC,colorId);
        mFrameRecycleView.setAdapter(mFrameAdapter);
        mFrameAdapter.notifyDataSetChanged();
        if (autoFrame) {
            mThumbnailer = thumbnailer;
            // The millisecond duration is multiplied by 1000 for the thumbnailer's time range,
            // with one frame requested per cell.
            mThumbnailer.setTimeRange(0, sourceDurationMs * 1000, frameCount);
            int previewImageWidth = getResources().getDimensionPixelSize(R.dimen.taopai_editor_preview_image_width);
            mThumbnailer.setImageSize(previewImageWidth);
            mThumbnailer.setOnProgressCallback((thumbnailer1, index, bitmap) -> onThumbnailerProgress(thumbnailer1, index, bitmap));
            mThumbnailerJob = mThumbnailer.start();
        }
        ClipVideoItemDecoration mFrameItemDecoration = new ClipVideoItemDecoration(sourceDurationMs == 0L ? 0 : TPViewUtil.dpToPx(getContext(), 12), frameCount);
        // Only the first decoration is removed, so repeated initData calls keep a single
        // decoration instead of stacking them.
        if (mFrameRecycleView.getItemDecorationCount() > 0) {
            mFrameRecycleView.removeItemDecoration(mFrameRecycleView.getItemDecorationAt(0));
        }
        mFrameRecycleView.addItemDecoration(mFrameItemDecoration);


        leftProgress = 0;
        // The window covers the whole source when it is shorter than minMediaDuration.
        rightProgress = sourceDurationMs <= minMediaDuration ? sourceDurationMs : minMediaDuration;
        addValue = ScreenUtils.getScreenWidth(getContext()) - TPViewUtil.dpToPx(getContext(), 24) - frameItemWidth * minCount;

        // With 1000 px of cells over a 15000 ms window, averagePxMs is about 0.0667 and
        // averageMsPx is 15.
        averagePxMs = (frameItemWidth * minCount * 1.0f) / (rightProgress - leftProgress);
        averageMsPx = (rightProgress - leftProgress) / (frameItemWidth * minCount * 1.0f);

        // Maps ms to pixels across the full usable width, including addValue, for the seek bar's
        // normalized thumb positions.
        float normalizedScale = (ScreenUtils.getScreenWidth(getContext()) - TPViewUtil.dpToPx(getContext(), 24)) * 1.0f / (rightProgress - leftProgress);


        // The old seek bar is detached so a repeated initData leaves exactly one in the layout.
        if (mRangeSeekBar != null) {
            mSeekBarLayout.removeView(mRangeSeekBar);
        }
        mRangeSeekBar = new RangeSeekBar(getContext(), leftProgress, rightProgress);
        mRangeSeekBar.setVisibility(sourceDurationMs == 0L ? GONE :VISIBLE);
        mSeekBarLayout.addView(mRangeSeekBar);

        mRangeSeekBar.setAbsoluteMinValuePrim(leftProgress);
        mRangeSeekBar.setAbsoluteMaxValuePrim(rightProgress);
        mRangeSeekBar.setSelectedMinValue(leftProgress);
        mRangeSeekBar.setSelectedMaxValue(rightProgress);
        mRangeSeekBar.setMin_cut_time(minCutTime);
        mRangeSeekBar.setNotifyWhileDragging(true);
        mRangeSeekBar.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);
        mRangeSeekBar.setShowTime(autoFrame);

        // A zero start or end falls back to the window edge; otherwise the offset is removed so
        // the thumbs sit relative to the visible window. Full screen skips that step.
        long endDur = sorceEndMs == 0 ? rightProgress : sorceEndMs;
        long startDur = surceStartMs == 0 ? leftProgress : surceStartMs;
        mRangeSeekBar.setNormalizedInValue((startDur - (fullScreen ? 0 : scrollPos)) * normalizedScale, (endDur - (fullScreen ? 0 : scrollPos)) * normalizedScale);

        // Scrolls the strip to the initial offset, e.g. 3000 ms × 0.0667 = 200 px; the resulting
        // onScrolled calls recompute scrollPos.
        mFrameRecycleView.smoothScrollBy((int) (this.scrollPos * averagePxMs), 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attatched = false;
        // The animator is released here, and positionAnim does nothing until the view is attached
        // again.
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attatched = true;
    }

    public void onDestroy() {
        disposeThumbnailerJob();
    }

    private void disposeThumbnailerJob() {
        if (mThumbnailerJob != null) {
            mThumbnailerJob.dispose();
            mThumbnailerJob = null;
        }
    }

    public void setAutoPlay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void positionAnim() {
        positionAnim(false);
    }

    public void positionAnim(boolean scroll) {
        if (!attatched) {
            return;
        }

        mPositionImageView.setVisibility(sourceDurationMs == 0L ? GONE :VISIBLE);
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPositionImageView.getLayoutParams();

        // The indicator's left margin runs from the selection start (plus 14dp) to the selection
        // end (plus 8dp), both measured from the window's left edge.
        int start = (int) (TPViewUtil.dpToPx(getContext(), 14) + (leftProgress - (scroll ? scrollMs : scrollPos)) * averagePxMs);
        int end = (int) (TPViewUtil.dpToPx(getContext(), 8) + (rightProgress - (scroll ? scrollMs : scrollPos)) * averagePxMs);
        // The scrollPos terms cancel, so this is rightProgress − leftProgress; an empty or
        // inverted range starts no animation.
        if (rightProgress - scrollPos - (leftProgress - scrollPos) <= 0) {
            return;
        }
        // The duration in ms equals the selection length, so the indicator moves in step with
        // real-time playback.
        animator = ValueAnimator.ofInt(start,end).setDuration(rightProgress - scrollPos - (leftProgress - scrollPos));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                params.leftMargin = (int) valueAnimator.getAnimatedValue();
                mPositionImageView.setLayoutParams(params);
            }
        });
        animator.start();

    }

    public void updateCurrentTimeMillis(int progress) {
        // Reaching the selection end loops back to the start through a forced restart, unless
        // autoplay is on.
        if (progress >= rightProgress) {
            if (autoplay) {
                return;
            }
            restart(false, true);
        }
        // Starts the indicator if no animator exists yet, for example after a reattach cleared it.
        if (animator == null) {
            positionAnim();
        }
    }


    /**
     * Pauses or resumes the indicator rather than restarting it, so it keeps its place when
     * playback toggles.
     */
    public void setTargetPlaying(boolean playing) {
        if (playing) {
            if (animator != null && animator.isPaused()) {
                animator.resume();
            }
        } else {
            if (animator != null && animator.isRunning()) {
                animator.pause();
            }
        }
    }

    public long getLeftProgress(boolean scrool) {
        if (null == mRangeSeekBar) {
            return 0;
        }

        // Same as getLeftProgress() but with the offset chosen by the flag; returns 0 before
        // initData.
        return mRangeSeekBar.getSelectedMinValue() + (scrool ? scrollMs:scrollPos);
    }

    public long getRightProgress(boolean scrool) {
        if (null == mRangeSeekBar) {
            return 0;
        }
        return mRangeSeekBar.getSelectedMaxValue() + (scrool ? scrollMs:scrollPos);
    }

    public void setTouchEnable(boolean shouldOpen) {
        // Requires initData to have built the seek bar first.
        mRangeSeekBar.setTouchEnable(shouldOpen);
    }
}
