/*
 * Shows a row of video thumbnails under a draggable overlay that marks a clip range, and reports
 * that range in milliseconds. setDuration must run before initClipAreaOverlay, because the
 * pixels-per-millisecond ratio is derived from mDuration. setDuration adds one ImageView per
 * thumbnail and starts the thumbnailer, whose progress callback fills those views by index. The
 * overlay's position lives only in its FrameLayout margins and width. Three touch listeners change
 * those values: one moves the whole overlay, the left handle resizes from the left and the right
 * handle resizes from the right. Each listener turns pixels into milliseconds and passes them to
 * the notify methods, which forward them to the listener and refresh the duration label.
 */
package com.taobao.taopai.business.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.api.android.TimelineThumbnailer;

import java.util.ArrayList;
import java.util.List;

public class TPVideoClipAreaView extends FrameLayout {

    private static final String TAG = "VideoClipArea";
    private Context context;
    private LinearLayout mImageContainer;
    private LinearLayout mDragAreaOverlay;
    private List<ImageView> mImageViewList = new ArrayList<>();
    private ImageView mLeftDragView, mRightDragView;
    /**
     * 每毫秒对应的像素数
     */
    private double mPxPerMs;
    /**
     * Widest the overlay may be resized to, in pixels. initClipAreaOverlay sets it from the
     * smaller of mDuration and mMaxClipDuration, multiplied by mPxPerMs.
     */
    private double mMaxClipAreaWidth;
    private double mMinClipAreaWidth;

    /**
     * Default thumbnail count; setDuration replaces it.
     */
    private int mImageCount = 7;
    /**
     * Upper limit of a clip in ms, 60 s by default. initClipAreaOverlay reads it, so
     * setMaxClipDuration only has an effect if it is called before that method.
     */
    private int mMaxClipDuration = 60 * 1000;
    private int mMinClipDuration = 1 * 1000;

    /**
     * A value of -1 means not yet reported. The duration label changes only once both times are
     * non-negative and the end is after the start.
     */
    private long mClipStartTimeMiles = -1;
    private long mClipEndTimeMiles = -1;
    private TextView mTvClipTimeTip;

    private VideoClipAreaChangedListener mClipAreaChangedListener;

    private TimelineThumbnailer thumbnailer;
    /**
     * Becomes true in setDuration as soon as thumbnailing is started, not when the frames arrive.
     */
    private volatile boolean keyFrameFilled;
    /**
     * Video length in ms. A negative value makes setDuration stop before it creates any
     * thumbnails.
     */
    private long mDuration;

    /**
     * All times passed here are in ms. onDragStart and onDragEnd wrap each handle or overlay
     * gesture.
     */
    public interface VideoClipAreaChangedListener {
        /**
         * 开始裁剪时间，ms
         */
        void onClipStartChanged(long clipStartTimeMiles);

        /**
         * 裁剪结束时间，ms
         */
        void onClipEndChanged(long clipEndTimeMiles);

        void onDragStart();

        void onDragEnd();
    }

    public TPVideoClipAreaView(Context context) {
        super(context);
        init(context);
    }

    public TPVideoClipAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TPVideoClipAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this. It inflates the layout into this view and attaches one touch
     * listener to each handle and one to the overlay.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.taopai_view_clip_select_clip_area, this);
        mImageContainer = findViewById(R.id.ll_taopai_clip_local_video_key_frames_container);
        mDragAreaOverlay = findViewById(R.id.ll_taopai_clip_local_video_clip_area_overlay);
        mLeftDragView = findViewById(R.id.img_taopai_clip_local_video_indicator_start);
        mRightDragView = findViewById(R.id.img_taopai_clip_local_video_indicator_end);
        mTvClipTimeTip = findViewById(R.id.tv_taopai_clip_local_video_video_cliped_duration);

        mLeftDragView.setOnTouchListener(new LeftDragTouchListener());
        mRightDragView.setOnTouchListener(new RightDragTouchListener());

        mDragAreaOverlay.setOnTouchListener(new DragAreaTouchListener());
    }

    /**
     * Moves the overlay without changing its width: every accepted move adds disX to the left
     * margin and subtracts it from the right margin.
     */
    private class DragAreaTouchListener implements OnTouchListener {

        private float lastRawX;
        /**
         * These hold float copies of the margins taken at ACTION_DOWN, so sub-pixel moves add up
         * instead of being rounded away on each event.
         */
        private float leftMargin, rightMargin;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = MotionEventCompat.getActionMasked(event);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (mClipAreaChangedListener != null) {
                        mClipAreaChangedListener.onDragStart();
                    }
                    lastRawX = event.getRawX();
                    FrameLayout.LayoutParams dragAreaParams = (FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams();
                    rightMargin = dragAreaParams.rightMargin;
                    leftMargin = dragAreaParams.leftMargin;
                    // Returning true on down makes the overlay receive the MOVE events that
                    // follow.
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    float disX = event.getRawX() - lastRawX;
                    // A move that would push either edge past the container is dropped. lastRawX
                    // is not updated, so the next event measures from the last accepted position.
                    if (leftMargin + disX < 0 || (rightMargin - disX < 0)) {
                        return false;
                    }

                    leftMargin += disX;
                    rightMargin -= disX;

                    FrameLayout.LayoutParams dragAreaMOVEParams = (FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams();
                    dragAreaMOVEParams.rightMargin = Math.round(rightMargin);
                    dragAreaMOVEParams.leftMargin = Math.round(leftMargin);
                    mDragAreaOverlay.setLayoutParams(dragAreaMOVEParams);

                    lastRawX = event.getRawX();

                    if (mClipAreaChangedListener != null) {
                        // For example, with mPxPerMs 0.05 and leftMargin 150 px, the start is 3000
                        // ms.
                        long clipStartTimeMiles = Math.round(leftMargin / mPxPerMs);
                        notifyVideoClipStartChanged(clipStartTimeMiles);
                        // The end is computed from the rounded int left margin plus the overlay's
                        // layout width.
                        long clipEndTimeMiles = Math.round((dragAreaMOVEParams.leftMargin + dragAreaMOVEParams.width) / mPxPerMs);
                        notifyVideoClipEndChanged(clipEndTimeMiles);
                    }

                    return false;
                }
                case MotionEvent.ACTION_UP:
                    if (mClipAreaChangedListener != null) {
                        mClipAreaChangedListener.onDragEnd();
                    }
                    break;
            }

            // UP, and any action not handled above, resets lastRawX. Only UP sends onDragEnd.
            lastRawX = 0;
            return false;
        }
    }

    /**
     * Resizes the overlay from its right edge. The left margin stays fixed, the width grows by
     * disX and the right margin shrinks by the same amount.
     */
    private class RightDragTouchListener implements OnTouchListener {

        private float lastRawX;
        private float clipWidth;
        private float rightMargin;

        private boolean toastShown;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = MotionEventCompat.getActionMasked(event);

            Log.error(TAG, "[LeftDragTouchListener] mClipAreaWidth: " + clipWidth);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (mClipAreaChangedListener != null) {
                        mClipAreaChangedListener.onDragStart();
                    }
                    lastRawX = event.getRawX();
                    // The starting width is the overlay's measured width at the moment the finger
                    // goes down.
                    clipWidth = mDragAreaOverlay.getWidth();
                    rightMargin = ((FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams()).rightMargin;
                    toastShown = false;
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    float disX = event.getRawX() - lastRawX;
                    FrameLayout.LayoutParams dragAreaMOVEParams = (FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams();
                    //限制时长选择
                    if (clipWidth + disX > mMaxClipAreaWidth) {
                        if (!toastShown) {
                            ToastUtil.showShortToast(getContext(), "已达最大时长");
                            toastShown = true;
                        }
                        return false;
                    } else if (clipWidth + disX < mMinClipAreaWidth) {
                        if (!toastShown) {
                            ToastUtil.showShortToast(getContext(), "已达最小时长");
                            toastShown = true;
                        }
                        return false;
                    }
                    // Stops the right edge from passing the container's right edge.
                    if (rightMargin - disX < 0) {
                        return false;
                    }
                    toastShown = false;
                    rightMargin -= disX;
                    clipWidth += disX;

                    dragAreaMOVEParams.rightMargin = Math.round(rightMargin);
                    dragAreaMOVEParams.width = Math.round(clipWidth);
                    Log.error(TAG, "[LeftDragTouchListener] mClipAreaWidth after change: " + clipWidth);
                    mDragAreaOverlay.setLayoutParams(dragAreaMOVEParams);

                    lastRawX = event.getRawX();
                    Log.error(TAG, "[LeftDragTouchListener] mStartX after change: " + lastRawX);
                    if (mClipAreaChangedListener != null) {
                        // Only the end is reported, from the fixed left margin plus the float
                        // width.
                        long clipEndTimeMiles = Math.round((dragAreaMOVEParams.leftMargin + clipWidth) / mPxPerMs);
                        notifyVideoClipEndChanged(clipEndTimeMiles);
                    }

                    return false;
                }
                case MotionEvent.ACTION_UP:
                    if (mClipAreaChangedListener != null) {
                        mClipAreaChangedListener.onDragEnd();
                    }
                    break;
            }
            lastRawX = 0;
            return false;
        }
    }

    /**
     * Mirror of the right handle. Moving the left edge by disX adds disX to leftMargin and takes
     * it off the width, so the right edge stays where it is. Unlike the other listeners, it
     * returns true on every path.
     */
    private class LeftDragTouchListener implements OnTouchListener {

        private float lastRawX;
        /**
         * 裁剪区域宽度
         */
        private float clipWidth;
        private float leftMargin;
        private boolean toastShown = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = MotionEventCompat.getActionMasked(event);

            Log.error(TAG, "[LeftDragTouchListener] mClipAreaWidth: " + clipWidth);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (mClipAreaChangedListener != null) {
                        mClipAreaChangedListener.onDragStart();
                    }
                    lastRawX = event.getRawX();
                    clipWidth = mDragAreaOverlay.getWidth();
                    leftMargin = ((FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams()).leftMargin;
                    toastShown = false;
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    float disX = event.getRawX() - lastRawX;
                    //限制时长选择
                    if ((clipWidth - disX) > mMaxClipAreaWidth) {
                        if (!toastShown) {
                            ToastUtil.showShortToast(getContext(), "已达最大时长");
                            toastShown = true;
                        }
                        return true;
                    } else if (clipWidth - disX < mMinClipAreaWidth) {
                        if (!toastShown) {
                            ToastUtil.showShortToast(getContext(), "已达最小时长");
                            toastShown = true;
                        }
                        return true;
                    }
                    if (leftMargin + disX < 0) {
                        return true;
                    }
                    leftMargin += disX;
                    clipWidth -= disX;
                    FrameLayout.LayoutParams dragAreaMOVEParams = (FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams();

                    dragAreaMOVEParams.leftMargin = Math.round(leftMargin);
                    dragAreaMOVEParams.width = Math.round(clipWidth);

                    Log.error(TAG, "[LeftDragTouchListener] mClipAreaWidth after change: " + clipWidth);
                    mDragAreaOverlay.setLayoutParams(dragAreaMOVEParams);

                    lastRawX = event.getRawX();
                    Log.error(TAG, "[LeftDragTouchListener] mStartX after change: " + lastRawX);
                    if (mClipAreaChangedListener != null) {
                        // Only the start is reported, because this handle never moves the right
                        // edge.
                        long clipStartTimeMiles = Math.round(leftMargin / mPxPerMs);
                        notifyVideoClipStartChanged(clipStartTimeMiles);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    if (mClipAreaChangedListener != null) {
                        mClipAreaChangedListener.onDragEnd();
                    }
                    break;
            }
            lastRawX = 0;
            return true;
        }
    }

    /**
     * 结束时间变更回调
     */
    private void notifyVideoClipEndChanged(long clipEndTimeMiles) {
        if (mClipAreaChangedListener != null) {
            mClipAreaChangedListener.onClipEndChanged(clipEndTimeMiles);
        }

        mClipEndTimeMiles = clipEndTimeMiles;
        if (mClipEndTimeMiles >= 0 && mClipStartTimeMiles >= 0 && mClipEndTimeMiles > mClipStartTimeMiles) {
            double clipDuration = (mClipEndTimeMiles - mClipStartTimeMiles) * 1.0 / 1000;
            String durationTip = String.format("%.1f", clipDuration);
            mTvClipTimeTip.setText(durationTip + "s");
        }
    }

    /**
     * 开始时间变更回调
     */
    private void notifyVideoClipStartChanged(long clipStartTimeMiles) {
        if (mClipAreaChangedListener != null) {
            mClipAreaChangedListener.onClipStartChanged(clipStartTimeMiles);
        }

        mClipStartTimeMiles = clipStartTimeMiles;
        if (mClipStartTimeMiles >= 0 && mClipEndTimeMiles >= 0 && mClipEndTimeMiles > mClipStartTimeMiles) {
            double clipDuration = (mClipEndTimeMiles - mClipStartTimeMiles) * 1.0 / 1000;
            String durationTip = String.format("%.1f", clipDuration);
            mTvClipTimeTip.setText(durationTip + "s");
        }
    }

    /**
     * Indices outside the image list are ignored. A null bitmap clears the view; otherwise the
     * view shows an immutable copy made with the bitmap's own config.
     */
    private void setBitmapByIndex(TimelineThumbnailer thumbnailer, int index, Bitmap bitmap) {
        if (index < mImageViewList.size() && index >= 0) {
            ImageView imageView = mImageViewList.get(index);
            if (bitmap == null) {
                imageView.setImageBitmap(null);
            } else {
                imageView.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
            }
        }
    }

    /**
     * Does nothing if the overlay is missing or already hidden.
     */
    public void hideClipAreaOverlay() {
        if (mDragAreaOverlay == null || mDragAreaOverlay.getVisibility() != VISIBLE) {
            return;
        }
        mDragAreaOverlay.setVisibility(GONE);
    }

    /**
     * Sets the scale from the clip-area width over mDuration. For example, 600 px over 12000 ms
     * gives 0.05 px/ms, so a 1000 ms minimum becomes 50 px. The overlay is first sized for the cap
     * or the full video, then resized to defaultDuration. The listener gets end twice (cap or full
     * length, then defaultDuration) and start 0 once.
     */
    public void initClipAreaOverlay(int clipAreaWidth, int defaultDuration) {
        mPxPerMs = clipAreaWidth * 1.0 / mDuration;
        //默认裁剪数据
        mMinClipAreaWidth = mMinClipDuration * mPxPerMs;
        // The overlay and mMaxClipAreaWidth are capped at mMaxClipDuration only for videos longer
        // than the cap.
        if (mDuration > mMaxClipDuration) {
            mMaxClipAreaWidth = mMaxClipDuration * mPxPerMs;
            FrameLayout.LayoutParams dragAreaParams = (FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams();
            dragAreaParams.width = (int) (mMaxClipDuration * mPxPerMs);
            dragAreaParams.rightMargin = clipAreaWidth - (int) (mMaxClipDuration * mPxPerMs);
            mDragAreaOverlay.setLayoutParams(dragAreaParams);
            notifyVideoClipStartChanged(0);
            notifyVideoClipEndChanged(mMaxClipDuration);
        } else {
            mMaxClipAreaWidth = mDuration * mPxPerMs;
            notifyVideoClipStartChanged(0);
            notifyVideoClipEndChanged(mDuration);
        }
        //初始裁剪区域
        int dragAreaRMargin = clipAreaWidth - (int) (mPxPerMs * defaultDuration);
        FrameLayout.LayoutParams dragAreaParams = (FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams();
        dragAreaParams.width = (int) (defaultDuration * mPxPerMs);
        dragAreaParams.rightMargin = dragAreaRMargin;
        mDragAreaOverlay.setLayoutParams(dragAreaParams);

        notifyVideoClipEndChanged(defaultDuration);
    }

    /**
     * True once setDuration has started the thumbnailer.
     */
    public boolean isKeyFrameFilled() {
        return keyFrameFilled;
    }

    public void setClipAreaChangedListener(
            VideoClipAreaChangedListener clipAreaChangedListener) {
        this.mClipAreaChangedListener = clipAreaChangedListener;
    }

    /**
     * 视频总时长，单位ms
     */
    public void setDuration(TimelineThumbnailer thumbnailer, long duration, int imageCount) {
        mDuration = duration;
        if (mDuration < 0) {
            return;
        }

        mImageCount = imageCount;
        int size = context.getResources().getDimensionPixelSize(R.dimen.taopai_text_timeline_image_size);
        for (int i = 0; i < mImageCount; ++i) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageContainer.addView(imageView, new LayoutParams(size, size));
            mImageViewList.add(imageView);
        }

        // Set before start(), so touches are accepted while thumbnails are still loading.
        keyFrameFilled = true;
        this.thumbnailer = thumbnailer;
        thumbnailer.setTimeRange(0L, duration * 1000L, imageCount);
        thumbnailer.setImageSize(size);
        thumbnailer.setOnProgressCallback((source, index, bitmap) -> this.setBitmapByIndex(source, index, bitmap));
        thumbnailer.start();
    }

    public void setMaxClipDuration(int maxClipDuration) {
        this.mMaxClipDuration = maxClipDuration;
    }

    public void setMinClipDuration(int minClipDuration) {
        this.mMinClipDuration = minClipDuration;
    }

    /**
     * Converts ms to pixels with the current scale. For example, at 0.05 px/ms, 2000 to 5000 ms
     * gives a left margin of 100 px, a width of 150 px and a right margin of getWidth() minus 250.
     */
    public void showDragOverlayRange(int startTimeMs, int endTimeMs) {
        mDragAreaOverlay.setVisibility(VISIBLE);
        FrameLayout.LayoutParams dragAreaParams = (FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams();
        dragAreaParams.leftMargin = (int) (startTimeMs * mPxPerMs);
        dragAreaParams.width = (int) ((endTimeMs - startTimeMs) * mPxPerMs);
        dragAreaParams.rightMargin = getWidth() - (int) (endTimeMs * mPxPerMs);
        mDragAreaOverlay.setLayoutParams(dragAreaParams);

        notifyVideoClipStartChanged(startTimeMs);
        notifyVideoClipEndChanged(endTimeMs);
    }

    /**
     * Puts the overlay's left edge under the screen's horizontal centre: half the screen width
     * minus this view's x in the window. For example, on a 1080 px screen with the view at x -200,
     * the margin is 740. The start is then margin over width times mDuration: in a 1200 px view of
     * 24000 ms, that is 14800 ms, and the end is start plus duration.
     */
    public void showInitClipAreaOverlay(int duration) {
        mDragAreaOverlay.setVisibility(VISIBLE);
        int[] location = new int[2];
        getLocationInWindow(location);
        int margin = TPViewUtil.getScreenWidth(getContext()) / 2 - location[0];
        FrameLayout.LayoutParams dragAreaParams = (FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams();
        dragAreaParams.leftMargin = margin;
        dragAreaParams.width = (int) (duration * mPxPerMs);
        dragAreaParams.rightMargin = getWidth() - (int) (duration * mPxPerMs) - margin;
        mDragAreaOverlay.setLayoutParams(dragAreaParams);
        //计算初始展示值
        float percent = margin * 1.0f / (getWidth());
        int startTimeMs = (int) (percent * mDuration);
        notifyVideoClipStartChanged(startTimeMs);
        notifyVideoClipEndChanged(duration + startTimeMs);
    }
}
