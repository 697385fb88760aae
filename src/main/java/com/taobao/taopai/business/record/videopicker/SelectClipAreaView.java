/*
 * Shows a strip of video thumbnails under an overlay whose left margin and width mark a clip
 * range, and turns drags on it into start and end times in milliseconds. Once both the duration
 * and the view width are known, initClipAreaOverlay derives a pixels-per-millisecond scale and the
 * allowed overlay widths. The three touch listeners then change the overlay's margins and width,
 * convert them back through that scale and pass the times to the notify methods. Those methods
 * forward each time to the registered listener and refresh the duration label. Thumbnails are
 * decoded on a background thread and posted back to the main thread one slot at a time.
 */
package com.taobao.taopai.business.record.videopicker;

import android.annotation.SuppressLint;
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
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.utils.TPLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 截取浏览视频区域view
 */
public class SelectClipAreaView extends FrameLayout {
    private static final String TAG                   = "ClipArea";
    /**
     * Number of thumbnail slots created in init, and the number of frames the loader thread
     * decodes.
     */
    private static final int    IMAGE_MAX_COUNT       = 7;
    private long                mDuration;
    private LinearLayout        mDragAreaOverlay;
    private LinearLayout        mImageContainer;
    private ImageView           mLeftDragView;
    /**
     * Longest clip in milliseconds, three minutes by default; it is turned into a pixel width only
     * inside initClipAreaOverlay.
     */
    private int                 mMaxClipDuration      = 3 * 60 * 1000;
    private double              mMaxClipAreaWidth;
    private double              mMinClipAreaWidth;
    private int                 mMinClipDuration      = 1 * 1000;
    private ImageView           mRightDragView;
    /**
     * Overlay pixels per millisecond of video; every margin-to-time conversion divides by it, so
     * it only holds a real value after initClipAreaOverlay.
     */
    private double              mPxPerMs;

    /**
     * -1 means not reported yet; the duration label changes only once both bounds are
     * non-negative.
     */
    private long                mClipStartTimeMiles   = -1;
    private long                mClipEndTimeMiles     = -1;

    private List<ImageView> mImageViewList = new ArrayList<>();
    private String                        mVideoPath;
    private TextView                      mTvClipTimeTip;
    private VideoClipAreaChangedListener  mClipAreaChangedListener;
    /**
     * How many of the seven slots are meant to be used; setBitmapByIndex centres that many among
     * the views.
     */
    private int mImageCount = IMAGE_MAX_COUNT;


    /**
     * Receives clip bounds in milliseconds from the start of the video, derived from the overlay's
     * margins.
     */
    public interface VideoClipAreaChangedListener {
        void onClipStartChanged(long startMiles);

        void onClipEndChanged(long endMiles);
    }

    public SelectClipAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SelectClipAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectClipAreaView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.taopai_view_clip_select_clip_area, this);
        mImageContainer = findViewById(R.id.ll_taopai_clip_local_video_key_frames_container);
        mDragAreaOverlay = findViewById(R.id.ll_taopai_clip_local_video_clip_area_overlay);
        mLeftDragView = findViewById(R.id.img_taopai_clip_local_video_indicator_start);
        mRightDragView = findViewById(R.id.img_taopai_clip_local_video_indicator_end);
        mTvClipTimeTip = findViewById(R.id.tv_taopai_clip_local_video_video_cliped_duration);

        mLeftDragView.setOnTouchListener(new LeftDragTouchListener());
        mRightDragView.setOnTouchListener(new RightDragTouchListener());
        mImageContainer.setOnTouchListener(new AreaMoveTouchListener());


        int imageSize = context.getResources().getDimensionPixelSize(
                R.dimen.taopai_text_timeline_image_size);

        for (int i = 0; i < IMAGE_MAX_COUNT; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageContainer.addView(imageView, new FrameLayout.LayoutParams(imageSize, imageSize));
            mImageViewList.add(imageView);
        }
        // Runs after layout, so getWidth is real; it covers a duration that arrived before the
        // view had a width, which setDuration itself skips.
        post(new Runnable() {
            public void run() {
                if (mDuration > 0) {
                    initClipAreaOverlay();
                }
            }
        });

    }

    /**
     * Drags the start handle: the overlay's left edge moves while its right edge stays put, so
     * left margin and width change by opposite amounts.
     */
    private class LeftDragTouchListener implements View.OnTouchListener {
        private float   startRawX;
        private float   leftOffset;
        private boolean toastShown = false;
        private float clipWidth;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int actionMasked = MotionEventCompat.getActionMasked(event);
            Log.error(TAG, "[LeftDragTouchListener] mClipAreaWidth: " + clipWidth);
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    startRawX = event.getRawX();
                    // Width and margin are read once at touch-down and then tracked locally,
                    // because getWidth only changes after the next layout pass.
                    clipWidth = mDragAreaOverlay.getWidth();
                    leftOffset = ((FrameLayout.LayoutParams)mDragAreaOverlay
                            .getLayoutParams()).leftMargin;
                    toastShown = false;
                    // Returning true on down keeps this handle as the target for the rest of the
                    // gesture.
                    return true;
                case MotionEvent.ACTION_MOVE:

                    // Distance since the last accepted step, because startRawX is reset after each
                    // one; a rejected step keeps the old anchor, so the finger has to come back
                    // inside the limit.
                    float distanceX = event.getRawX() - startRawX;
                    // Dragging left (negative distance) widens the clip; the limit toast shows at
                    // most once per gesture, since toastShown is cleared only on down.
                    if (clipWidth - distanceX > mMaxClipAreaWidth) {
                        if (!toastShown) {
                            ToastUtil.showShortToast(getContext(), "已达最大时长");
                            toastShown = true;
                        }
                    } else if (clipWidth - distanceX < mMinClipAreaWidth) {
                        if (!toastShown) {
                            ToastUtil.showShortToast(getContext(), "已达最小时长");
                            toastShown = true;
                        }
                    } else if (leftOffset + distanceX >= 0) {
                        leftOffset += distanceX;
                        clipWidth = clipWidth - distanceX;
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mDragAreaOverlay
                                .getLayoutParams();
                        params.leftMargin = Math.round(leftOffset);
                        params.width = Math.round(clipWidth);
                        Log.error(TAG, "[LeftDragTouchListener] mClipAreaWidth after change: "
                                + clipWidth);
                        mDragAreaOverlay.setLayoutParams(params);
                        startRawX = event.getRawX();
                        Log.error(TAG, "[LeftDragTouchListener] mStartX after change: " + startRawX);

                        if (mClipAreaChangedListener != null) {
                            // Example: a left offset of 120 px at 0.002 px/ms gives a start of
                            // 60000 ms.
                            long currentPosition = Math.round(leftOffset / mPxPerMs);
                            notifyVideoClipStartChanged(currentPosition);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                default:
                    startRawX = 0;
                    return false;
            }

            return false;
        }
    }

    /**
     * Drags the end handle: the right margin shrinks as the width grows, keeping the left edge
     * fixed.
     */
    private class RightDragTouchListener implements View.OnTouchListener {
        private float   startRawX;
        private float   rightOffset;
        private boolean toastShown;
        private float clipWidth;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int actionMasked = MotionEventCompat.getActionMasked(event);
            Log.error(TAG, "[LeftDragTouchListener] mClipAreaWidth: " + clipWidth);
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    startRawX = event.getRawX();
                    clipWidth = mDragAreaOverlay.getWidth();
                    rightOffset = ((FrameLayout.LayoutParams)mDragAreaOverlay
                            .getLayoutParams()).rightMargin;
                    toastShown = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float distanceX = event.getRawX() - startRawX;
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mDragAreaOverlay
                            .getLayoutParams();
                    if (clipWidth + distanceX >  mMaxClipAreaWidth) {
                        if (!toastShown) {
                            ToastUtil.showShortToast(getContext(), "已达最大时长");
                            toastShown = true;
                        }
                    } else if (clipWidth + distanceX < mMinClipAreaWidth) {
                        if (!toastShown) {
                            ToastUtil.showShortToast(getContext(), "已达最小时长");
                            toastShown = true;
                        }
                    } else if (rightOffset - distanceX >= 0) {
                        // An accepted step clears toastShown here, so a limit toast can appear
                        // again within the same gesture.
                        toastShown = false;
                        rightOffset -= distanceX;
                        clipWidth += distanceX;
                        params.rightMargin = Math.round(rightOffset);
                        params.width = Math.round(clipWidth);
                        Log.error(TAG, "[LeftDragTouchListener] mClipAreaWidth after change: " + clipWidth);
                        mDragAreaOverlay.setLayoutParams(params);
                        startRawX = event.getRawX();
                        Log.error(TAG, "[LeftDragTouchListener] mStartX after change: " + startRawX);

                        if (mClipAreaChangedListener != null) {
                            // End time is the overlay's right edge, left margin plus width,
                            // converted to milliseconds.
                            long currentPosition = Math.round(
                                    (params.leftMargin + clipWidth) / mPxPerMs);
                            notifyVideoClipEndChanged(currentPosition);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                default:
                    startRawX = 0;
                    return false;
            }
            return false;
        }
    }

    /**
     * Slides the whole overlay when the thumbnail strip is dragged, shifting both margins by the
     * same amount so the clip length stays the same.
     */
    private class AreaMoveTouchListener implements View.OnTouchListener {
        private float startRawX;
        private float leftOffset;
        private float rightOffset;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int actionMasked = MotionEventCompat.getActionMasked(event);
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    startRawX = event.getRawX();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mDragAreaOverlay
                            .getLayoutParams();
                    rightOffset = params.rightMargin;
                    leftOffset = params.leftMargin;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float distanceX = event.getRawX() - startRawX;
                    // Rejects a step that would push either edge past the container; startRawX is
                    // not moved, so the next step is measured from the last accepted position.
                    if (leftOffset + distanceX < 0 || rightOffset - distanceX < 0) {
                        return false;
                    }
                    leftOffset += distanceX;
                    rightOffset -= distanceX;
                    FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams)mDragAreaOverlay
                            .getLayoutParams();
                    params2.rightMargin = Math.round(rightOffset);
                    params2.leftMargin = Math.round(leftOffset);
                    mDragAreaOverlay.setLayoutParams(params2);
                    startRawX = event.getRawX();
                    if (mClipAreaChangedListener != null) {
                        long startMiles = Math.round(leftOffset / mPxPerMs);
                        notifyVideoClipStartChanged(startMiles);
                        // End uses the layout width rather than a tracked width, since this
                        // gesture never changes it.
                        long endMiles = Math.round((params2.leftMargin + params2.width) / mPxPerMs);
                        notifyVideoClipEndChanged(endMiles);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                default:
                    startRawX = 0;
                    return false;
            }
            return false;
        }
    }

    /**
     * Forwards the end time, stores it, and refreshes the duration label only when both bounds are
     * known and the range is positive.
     */
    private void notifyVideoClipEndChanged(long endMilesOffset) {

        TPLogUtils.logInfo("notifyVideoClipEndChanged: end=" + endMilesOffset);
        if (mClipAreaChangedListener != null) {
            mClipAreaChangedListener.onClipEndChanged(endMilesOffset);
        }
        mClipEndTimeMiles = endMilesOffset;
        if (mClipEndTimeMiles >= 0 && mClipStartTimeMiles >= 0 && mClipEndTimeMiles > mClipStartTimeMiles) {
            long seconds = (mClipEndTimeMiles - mClipStartTimeMiles) * 1;
            // The millisecond span is shown as whole seconds, e.g. 2400 ms becomes 2s.
            String timeText = String.format("%.0f", seconds * 1.0 / 1000.0);
            mTvClipTimeTip.setText(timeText + "s");
        }
    }

    /**
     * Mirror of the end notifier for the start bound; initClipAreaOverlay calls this one first, so
     * the label fills in once the end follows.
     */
    private void notifyVideoClipStartChanged(long startMilesOffset) {

        TPLogUtils.logInfo("notifyVideoClipStartChanged: start=" + startMilesOffset);
        if (mClipAreaChangedListener != null) {
            mClipAreaChangedListener.onClipStartChanged(startMilesOffset);
        }
        mClipStartTimeMiles = startMilesOffset;
        if (mClipStartTimeMiles >= 0 && mClipEndTimeMiles >= 0 && mClipEndTimeMiles > mClipStartTimeMiles) {
            long seconds = (mClipEndTimeMiles - mClipStartTimeMiles) * 1;
            String timeText = String.format("%.0f", (seconds * 1.0) / 1000.0);
            mTvClipTimeTip.setText(timeText + "s");
        }
    }

    /**
     * 格式化毫秒数据 .6 后去一位有效数字
     */
    @SuppressLint("DefaultLocale")
    public String formatDuration(long milesTime) {
        // One decimal place, e.g. 2340 ms gives 2.3 followed by the seconds suffix.
        String miles = String.format("%.1f", milesTime * 1.0 / 1000);
        return miles + "秒";
    }

    /**
     * Needs a laid-out width and a positive duration, which is why it runs from the posted
     * runnable or from setDuration only when both exist.
     */
    public void initClipAreaOverlay() {
        int clipAreaAvailableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: 700 px available over 350000 ms gives 0.002 px/ms, so the one-second minimum is
        // 2 px wide.
        mPxPerMs = clipAreaAvailableWidth * 1.0 / mDuration;
        mMinClipAreaWidth = mMinClipDuration * mPxPerMs;
        // A video longer than the maximum starts with the overlay cut to the maximum width from
        // the left edge: at 0.002 px/ms a three-minute cap gives 360 px with a 340 px right
        // margin.
        if (mDuration > mMaxClipDuration) {
            mMaxClipAreaWidth = mMaxClipDuration * mPxPerMs;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mDragAreaOverlay
                    .getLayoutParams();
            params.width = (int)((mMaxClipDuration) * mPxPerMs);
            params.rightMargin = (clipAreaAvailableWidth)
                    - (int)(mMaxClipDuration * mPxPerMs);
            mDragAreaOverlay.setLayoutParams(params);
            notifyVideoClipStartChanged(0);
            notifyVideoClipEndChanged(mMaxClipDuration);
        } else {
            // A shorter video lets the overlay cover the whole strip and selects all of it.
            mMaxClipAreaWidth = mDuration * mPxPerMs;
            notifyVideoClipStartChanged(0);
            notifyVideoClipEndChanged(mDuration);
        }
    }

    /**
     * Set the duration first, since the loader derives its frame times from it.
     */
    public void initCoversView(String path) {
        mVideoPath = path;
        Thread frameLoader = new FrameLoaderThread();
        frameLoader.start();

    }

    /**
     * Always seven, whatever setImageCount was given.
     */
    public int getThumbnailsCount() {
        return IMAGE_MAX_COUNT;
    }

    public void setBitmapByIndex(Bitmap bitmap, int index) {
        // Shifts indices so a smaller count sits centred: with five images num is 1, so index 0
        // lands in the second view; an index that would run past the last view is dropped.
        int num = (IMAGE_MAX_COUNT - mImageCount) / 2;
        if (index + num >= mImageViewList.size() || index < 0) {
            return;
        }
        ImageView imageView = mImageViewList.get(index + num);
        if (bitmap == null) {
            imageView.setImageBitmap(null);
            return;
        }
        Bitmap.Config config =  bitmap.getConfig();
        // Shows an immutable copy, so the view does not hold the caller's bitmap object.
        Bitmap cpBitmap = bitmap.copy(config, false);
        imageView.setImageBitmap(cpBitmap);
    }

    public void setClipAreaChangedListener(VideoClipAreaChangedListener clipAreaChangedListener) {
        mClipAreaChangedListener = clipAreaChangedListener;
    }

    /***
     * 设置视频长度
     */
    public void setDuration(long duration) {
        mDuration = duration;
        // Initialises right away only if the view already has a width; otherwise the runnable
        // posted in init does it after layout.
        int width = getWidth() - getPaddingRight() - getPaddingLeft();
        if (width > 0) {
            initClipAreaOverlay();
        }
    }

    public SelectClipAreaView setImageCount(int count) {
        // Caps at seven slots and returns this for chaining.
        mImageCount = count > IMAGE_MAX_COUNT ? IMAGE_MAX_COUNT : count;
        return this;
    }

    /**
     * 设置最大截断时间
     */
    public void setMaxClipDuration(int maxClipDuration) {
        // Takes effect at the next initClipAreaOverlay, where the limit becomes a pixel width.
        mMaxClipDuration = maxClipDuration;
    }

    /**
     * 设置最小截断时间
     */
    public void setMinClipDuration(int minClipDuration) {
        // Like the maximum, converted to a pixel width only in initClipAreaOverlay.
        mMinClipDuration = minClipDuration;
    }

    /**
     * 画布不可拖拽 仅仅保留选中效果
     */
    public void setUnSelecteable() {
        // Only the handles lose their listeners; the strip's move listener stays attached, so the
        // selection can still slide.
        mLeftDragView.setOnTouchListener(null);
        mRightDragView.setOnTouchListener(null);
    }

    /**
     * Decodes evenly spaced frames in the background and hands each to the main thread, because
     * views may only be changed there.
     */
    private class FrameLoaderThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Example: a 70000 ms video gives frames at 0, 10000 and so on up to 60000 ms.
            long offset = (long)Math.floor(mDuration * 1.0 / IMAGE_MAX_COUNT);
            for (int index = 0; index < IMAGE_MAX_COUNT; index++) {
                final Bitmap bitmap = MediaUtil.getThumbnail(mVideoPath, offset * index, 480);
                // Copied to a final local so the posted runnable can capture it.
                final int finalIndex = index;
                UIPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        setBitmapByIndex(bitmap, finalIndex);
                    }
                });
            }
        }
    }


}
