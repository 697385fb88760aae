/*
 * A GPUImageView that hosts pluggable features such as graffiti and mosaic. Each added feature
 * gets this view as its host and the view's XML attributes. It then gets the draw, layout, touch,
 * attach/detach and bitmap callbacks that match the interfaces it implements, in the order
 * features were added, placed around the base implementation. The mode decides whether touches go
 * to the GPU image view or to the feature touch listener.
 */
package com.taobao.android.pissarro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.taobao.taopai.business.image.edit.view.feature.AbsFeature;
import com.taobao.taopai.business.image.edit.view.feature.BitmapCallback;
import com.taobao.taopai.business.image.edit.view.feature.CanvasCallback;
import com.taobao.taopai.business.image.edit.view.feature.LayoutCallback;
import com.taobao.taopai.business.image.edit.view.feature.LifecycleCallback;
import com.taobao.taopai.business.image.edit.view.feature.TouchEventCallback;
import com.taobao.taopai.business.image.edit.view.feature.impl.GraffitiFeature;
import com.taobao.taopai.business.image.edit.view.feature.impl.MosaicFeature;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FeatureGPUImageView extends GPUImageView {

    /**
     * Features in the order they were added; every callback loop walks the list in this order.
     */
    private List<AbsFeature<FeatureGPUImageView>> mFeatureList = new ArrayList<>();
    /**
     * NONE lets GPUImageView handle touches; any other mode sends them to the feature listener and
     * the tap tracking instead.
     */
    private Mode mMode = Mode.NONE;
    private OnFeatureTouchListener mOnFeatureTouchListener;
    private int mTouchSlop;
    private int mTouchX;
    private int mTouchY;
    private boolean mPerformClick;
    /**
     * Kept so that features added after construction can read the same XML attributes in
     * initAttrs.
     */
    private AttributeSet mAttrs;
    /**
     * The bitmap exactly as passed to setImage, which getBitmap hands back.
     */
    private Bitmap mCurrentBitmap;
    private SurfaceView mSurfaceView;

    public FeatureGPUImageView(Context context) {
        this(context, null);
    }

    public FeatureGPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttrs = attrs;
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mSurfaceView = getSurfaceView(this);
        // If no SurfaceView was found, the transparent format and media-overlay Z order are not
        // applied.
        if (mSurfaceView != null) {
            mSurfaceView.setZOrderMediaOverlay(true);
            mSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        }
    }

    private SurfaceView getSurfaceView(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof SurfaceView) {
                return (SurfaceView) child;
            } else if (child instanceof ViewGroup) {
                return getSurfaceView((ViewGroup) child);
            }
        }
        return null;
    }

    /**
     * True when the point is within touch slop of the last ACTION_DOWN on both axes. For example,
     * with slop 8 and a down at (100, 100), the point (107, 92) counts and (109, 100) does not.
     */
    private boolean isClickInView(int x, int y) {
        return Math.abs(x - mTouchX) <= mTouchSlop && Math.abs(y - mTouchY) <= mTouchSlop;
    }

    /**
     * The host and attributes are set before the feature joins the list, so it is set up before
     * its first callback. The defStyle argument passed here is always 0.
     */
    public void addFeature(AbsFeature<FeatureGPUImageView> feature) {
        feature.setHost(this);
        feature.initAttrs(getContext(), mAttrs, 0);
        mFeatureList.add(feature);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // beforeDispatchDraw runs before super draws the children and afterDispatchDraw runs after
        // it, so features can paint under or over them.
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof CanvasCallback) {
                ((CanvasCallback) feature).beforeDispatchDraw(canvas);
            }
        }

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
            // Matches the exact class, so a subclass of GraffitiFeature is not returned; the
            // result is null when none was added.
            if (feature.getClass() == GraffitiFeature.class) {
                return (GraffitiFeature) feature;
            }
        }
        return null;
    }

    public Mode getMode() {
        return mMode;
    }

    public MosaicFeature getMosaicFeature() {
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            // Exact-class match, as in getGraffitiFeature; null when no MosaicFeature was added.
            if (feature.getClass() == MosaicFeature.class) {
                return (MosaicFeature) feature;
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Features are told of attach only after the base view has finished attaching.
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof LifecycleCallback) {
                ((LifecycleCallback) feature).onAttachedToWindow();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof LifecycleCallback) {
                ((LifecycleCallback) feature).onDetachedFromWindow();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout callbacks wrap the base layout the same way the draw callbacks wrap dispatchDraw.
        for (AbsFeature<FeatureGPUImageView> view : mFeatureList) {
            if (view instanceof LayoutCallback) {
                ((LayoutCallback) view).beforeOnLayout(changed, left, top, right, bottom);
            }
        }
        super.onLayout(changed, left, top, right, bottom);
        for (AbsFeature<FeatureGPUImageView> view : mFeatureList) {
            if (view instanceof LayoutCallback) {
                ((LayoutCallback) view).afterOnLayout(changed, left, top, right, bottom);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The before and after touch callbacks see every event, whatever the mode.
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof TouchEventCallback) {
                ((TouchEventCallback) feature).beforeOnTouchEvent(event);
            }
        }
        // Outside NONE mode the event is always reported as handled, so this view keeps getting
        // the rest of the gesture after ACTION_DOWN.
        boolean handled = true;
        if (mMode == Mode.NONE) {
            handled = super.onTouchEvent(event);
        } else {
            if (mOnFeatureTouchListener != null) {
                mOnFeatureTouchListener.onFeatureTouch(event);
            }
            int x = (int) event.getX();
            int y = (int) event.getY();
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The down position is the anchor for the tap check in isClickInView.
                    mTouchX = x;
                    mTouchY = y;
                    break;

                case MotionEvent.ACTION_UP:
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Updated on every move, so it records whether the latest move is still within
                    // slop of the down point.
                    mPerformClick = isClickInView(x, y);
                    break;
            }
        }

        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof TouchEventCallback) {
                ((TouchEventCallback) feature).afterOnTouchEvent(event);
            }
        }
        return handled;
    }

    @Override
    public void setImage(Bitmap bitmap) {
        // Stored before super.setImage and the callbacks, so a feature that calls getBitmap in
        // afterSetBitmap sees the new bitmap.
        mCurrentBitmap = bitmap;
        super.setImage(bitmap);
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof BitmapCallback) {
                ((BitmapCallback) feature).afterSetBitmap(bitmap);
            }
        }
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnFeatureTouchListener(OnFeatureTouchListener listener) {
        mOnFeatureTouchListener = listener;
    }

    public interface OnFeatureTouchListener {
        void onFeatureTouch(MotionEvent event);
    }

    public enum Mode {
        GRAFFITI, NONE, MOSAIC
    }
}
