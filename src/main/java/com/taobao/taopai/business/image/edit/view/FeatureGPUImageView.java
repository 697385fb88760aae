/*
 * Extends a GPU image view with pluggable features that hook into drawing, layout, touch,
 * lifecycle and bitmap changes. addFeature gives a feature this view and the constructor's
 * attributes, then appends it to the list. Each later hook walks the list in insertion order and
 * calls only the features that implement the matching callback interface, with before/after pairs
 * wrapped around the superclass call. The view also reports a finger lift for label selection,
 * gated by the current Mode, and holds the bitmap passed to setImage until it is detached.
 */
package com.taobao.taopai.business.image.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.taobao.taopai.business.image.edit.view.feature.AbsFeature;
import com.taobao.taopai.business.image.edit.view.feature.BitmapCallback;
import com.taobao.taopai.business.image.edit.view.feature.CanvasCallback;
import com.taobao.taopai.business.image.edit.view.feature.ClickForLabelCallback;
import com.taobao.taopai.business.image.edit.view.feature.LayoutCallback;
import com.taobao.taopai.business.image.edit.view.feature.LifecycleCallback;
import com.taobao.taopai.business.image.edit.view.feature.TouchEventCallback;
import com.taobao.taopai.business.image.edit.view.feature.impl.GraffitiFeature;
import com.taobao.taopai.business.image.edit.view.feature.impl.MosaicFeature;

import java.util.ArrayList;
import java.util.List;

public class FeatureGPUImageView extends GpuImageView {
    private List<AbsFeature<FeatureGPUImageView>> mFeatureList = new ArrayList<>();
    private Bitmap mCurrentBitmap;
    private OnFeatureTouchListener mOnFeatureTouchListener;

    private ClickForLabelCallback mOnClickForLabelCallback;
    private int mTouchX;
    private int mTouchY;
    private int mTouchSlop;
    /**
     * Kept from construction so that features added later can read the same XML attributes in
     * init.
     */
    private AttributeSet mAttrs;
    private boolean mPerformClick;

    public enum Mode {
        GRAFFITI, NONE, MOSAIC
    }

    /**
     * Starts as NONE, the only mode in which a finger lift is reported to the label callback.
     */
    private Mode mMode = Mode.NONE;

    public FeatureGPUImageView(@NonNull Context context) {
        this(context, null);
    }

    public FeatureGPUImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mAttrs = attrs;
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private SurfaceView getSurfaceView(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); ++i) {
            View child = root.getChildAt(i);
            if (child instanceof SurfaceView) {
                return (SurfaceView) child;
            } else if (child instanceof ViewGroup) {
                return getSurfaceView((ViewGroup) child);
            }
        }
        return null;
    }

    /**
     * True when the point lies within the system touch slop of the last ACTION_DOWN on both axes:
     * with a slop of 8 and a down at (100, 100), (108, 92) passes but (109, 100) does not.
     */
    private boolean isClickInView(int upX, int upY) {
        return Math.abs(upX - mTouchX) <= mTouchSlop && Math.abs(upY - mTouchY) <= mTouchSlop;
    }

    public void addFeature(AbsFeature<FeatureGPUImageView> feature) {
        // The view is set before init, so init may already use it; the feature gets hooks only
        // once it is in the list.
        feature.setView(this);
        feature.init(getContext(), mAttrs, 0);
        mFeatureList.add(feature);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof CanvasCallback) {
                ((CanvasCallback) feature).beforeDispatchDraw(canvas);
            }
        }
        // Features that draw in beforeDispatchDraw end up under what super.dispatchDraw draws, and
        // those in afterDispatchDraw end up on top.
        super.dispatchDraw(canvas);
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof CanvasCallback) {
                ((CanvasCallback) feature).afterDispatchDraw(canvas);
            }
        }
    }

    public Bitmap getBitmap() {
        return mCurrentBitmap;
    }

    public GraffitiFeature getGraffitiFeature() {
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            // Matches the exact class, so a subclass of GraffitiFeature is not found; returns the
            // first match, or null when none was added.
            if (feature.getClass() == GraffitiFeature.class) {
                return ((GraffitiFeature) feature);
            }
        }
        return null;
    }

    /**
     * The bounds come from getLeft, getTop, getRight and getBottom, so they are in the parent's
     * coordinates, not the view's own.
     */
    public Rect getImageRect() {
        Rect rect = new Rect();
        rect.top = getTop();
        rect.bottom = getBottom();
        rect.left = getLeft();
        rect.right = getRight();
        return rect;
    }

    public Mode getMode() {
        return mMode;
    }

    public MosaicFeature getMosaicFeature() {
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature.getClass() == MosaicFeature.class) {
                return ((MosaicFeature) feature);
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof LifecycleCallback) {
                ((LifecycleCallback) feature).onAttachedToWindow();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view owns the bitmap given to setImage and recycles it here, so callers must not use
        // that bitmap after detach, and getBitmap returns null from then on.
        if (mCurrentBitmap != null) {
            mCurrentBitmap.recycle();
        }
        mCurrentBitmap = null;
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof LifecycleCallback) {
                ((LifecycleCallback) feature).onDetachedFromWindow();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof LayoutCallback) {
                ((LayoutCallback) feature).beforeOnLayout(changed, left, top, right, bottom);
            }
        }
        super.onLayout(changed, left, top, right, bottom);
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof LayoutCallback) {
                ((LayoutCallback) feature).afterOnLayout(changed, left, top, right, bottom);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Features see each event before the listener and this view's own tracking, and again
        // after them.
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof TouchEventCallback) {
                ((TouchEventCallback) feature).beforeOnTouchEvent(event);
            }
        }
        if (mOnFeatureTouchListener != null) {
            mOnFeatureTouchListener.onFeatureTouch(event);
        }

        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        // getAction is not masked, so the pointer-down and pointer-up events of a second finger
        // match none of these cases.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = touchX;
                mTouchY = touchY;
                break;
            case MotionEvent.ACTION_MOVE:
                mPerformClick = isClickInView(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                if (mOnClickForLabelCallback != null && getMode() == Mode.NONE) {
                    // 点击屏幕, 选择标签
                    mOnClickForLabelCallback.onClick(touchX, touchY);
                }
                break;
        }

        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof TouchEventCallback) {
                ((TouchEventCallback) feature).afterOnTouchEvent(event);
            }
        }
        // Consuming every event keeps the rest of the gesture, including MOVE and UP, coming to
        // this view.
        return true;
    }

    public void setClickForLabelCallback(ClickForLabelCallback onClickForLabelCallback) {
        mOnClickForLabelCallback = onClickForLabelCallback;
    }

    @Override
    public void setImage(Bitmap bitmap) {
        // The field is set before the superclass and the features are called, so getBitmap already
        // returns the new bitmap inside afterSetBitmap.
        mCurrentBitmap = bitmap;
        super.setImage(mCurrentBitmap);
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof BitmapCallback) {
                ((BitmapCallback) feature).afterSetBitmap(mCurrentBitmap);
            }
        }
    }

    /**
     * Within this class, the mode only decides whether ACTION_UP triggers the label callback.
     */
    public void setMode(Mode mode) {
        this.mMode = mode;
    }

    public void setOnFeatureTouchListener(OnFeatureTouchListener onFeatureTouchListener) {
        mOnFeatureTouchListener = onFeatureTouchListener;
    }

    public interface OnFeatureTouchListener {
        void onFeatureTouch(MotionEvent event);
    }

}
