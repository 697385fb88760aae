/*
 * Hosts a crop screen built from an inflated layout holding a GestureCropImageView and an
 * OverlayView, and keeps the two in step. Two listeners form a loop: the image view reports its
 * aspect ratio to the overlay, and the overlay reports its crop rectangle back to the image view.
 * Callers read the crop rectangle or cropped bitmap through the image view. Rotation is animated
 * in small deltas, and afterwards the overlay's aspect ratio is inverted to fit the turned image.
 */
package com.taobao.taopai.business.image.edit.crop.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.crop.callback.CropBoundsChangeListener;
import com.taobao.taopai.business.image.edit.crop.callback.OverlayViewChangeListener;

/**
 * 裁剪
 */
public class PissarroCropView extends FrameLayout {

    private final OverlayView mViewOverlay;

    private GestureCropImageView mGestureCropImageView;

    /**
     * Last ratio the image view reported; reset() pushes it back to the overlay.
     */
    private float mTargetAspectRatio;
    private ValueAnimator mValueAnimator;
    /**
     * Animated angle already applied in the current rotation, so each frame rotates only by the
     * difference; it is set back to 0 when the animation stops.
     */
    private float mPreviousAngle;

    public PissarroCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PissarroCropView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        // Attaches the children to this layout, so both ids looked up below must exist in that
        // layout.
        LayoutInflater.from(context).inflate(R.layout.taopai_crop_view, this, true);
        mGestureCropImageView = (GestureCropImageView) findViewById(R.id.image_view_crop);
        mGestureCropImageView.setRotateEnabled(false);
        mViewOverlay = (OverlayView) findViewById(R.id.view_overlay);
        // 默认自由模式
        mViewOverlay.setFreestyleCropMode(1);

        mGestureCropImageView.setImageToWrapCropBounds();

        //attrs
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PissarroCropView);
        // Both children read the same TypedArray, so recycle() has to come after the second call.
        mViewOverlay.processStyledAttributes(ta);
        mGestureCropImageView.processStyledAttributes(ta);
        ta.recycle();

        mViewOverlay.setImageView(mGestureCropImageView);
        setListenersToViews();
    }

    private void setListenersToViews() {

        // Image to overlay: a new ratio is stored here and applied to the overlay frame.
        mGestureCropImageView.setCropBoundsChangeListener(new CropBoundsChangeListener() {
            @Override
            public void onCropAspectRatioChanged(float cropRatio) {
                mTargetAspectRatio = cropRatio;
                mViewOverlay.setTargetAspectRatio(cropRatio);
            }
        });

        // Overlay to image: each frame change is handed to the image view as its crop rectangle.
        mViewOverlay.setOverlayViewChangeListener(new OverlayViewChangeListener() {
            @Override
            public void onCropRectUpdated(RectF cropRect) {
                mGestureCropImageView.setCropRect(cropRect);
            }
        });
    }

    @NonNull
    public GestureCropImageView getCropImageView() {
        return mGestureCropImageView;
    }

    @NonNull
    public RectF getCropRect() {
        if (mGestureCropImageView != null) {
            return mGestureCropImageView.getCropRect();
        }
        return new RectF();
    }

    public Bitmap getCroppedBitmap() {

        return mGestureCropImageView.getCroppedBitmap();
    }

    @NonNull
    public OverlayView getOverlayView() {
        return mViewOverlay;
    }

    /**
     * Restores the overlay ratio, undoes any rotation and has the image view lay the image out
     * again.
     */
    public void reset() {

        mViewOverlay.setTargetAspectRatio(mTargetAspectRatio);
        resetRotation();
        mGestureCropImageView.onImageLaidOut();
    }

    public void resetRotation() {

        // Rotating by minus the current angle brings the net angle to 0; the image is then
        // refitted to the crop bounds.
        mGestureCropImageView.postRotate(-mGestureCropImageView.getCurrentAngle());
        mGestureCropImageView.setImageToWrapCropBounds();
    }

    public void rotateByAngle(float angle) {

        //skip if animator is running
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            return;
        }

        // For angle 90 with frames at 0, 30 and 90, postRotate gets 0, 30 and then 60, which sum
        // to 90.
        mValueAnimator = ValueAnimator.ofFloat(0, angle)
            .setDuration(250);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (float) animation.getAnimatedValue();

                mGestureCropImageView.postRotate(value - mPreviousAngle);

                mPreviousAngle = value;
            }
        });
        mValueAnimator.addListener(new AnimatorAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                //hide overlay before animation
                mViewOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mPreviousAngle = 0f;
                //show
                mViewOverlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPreviousAngle = 0f;
                // After a quarter turn the frame's sides swap, so a ratio of 4/3 becomes 3/4; the
                // image is scaled by the old ratio.
                float cropRatio = mViewOverlay.getTargetAspectRatio();
                mGestureCropImageView.postScale(cropRatio);
                mViewOverlay.setTargetAspectRatio(1f / cropRatio);
                mViewOverlay.setVisibility(View.VISIBLE);
            }
        });
        mValueAnimator.start();
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // False lets children show their pressed state at once instead of after a delay.
        return false;
    }

    /**
     * Empty Animator.AnimatorListener, so the listener above only overrides the callbacks it
     * needs.
     */
    public class AnimatorAdapter implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
