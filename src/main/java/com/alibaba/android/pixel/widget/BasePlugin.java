/*
 * Abstract base for a horizontally scrolling effect panel that drives an EngineController and
 * hooks into a PixelView for touch and draw callbacks. Choosing an effect through
 * mOnEffectChangedListener starts it on the engine the first time and replaces it afterwards,
 * keeping its name in mCurrentEffectId. onOK and onCancel end that effect with a false or true
 * flag and unhook touch handling. Subclasses answer isTouchable to decide whether they receive
 * PixelView touches, and they override the empty draw, touch and parameter hooks.
 */
package com.alibaba.android.pixel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.alibaba.android.pixel.entity.Effect;
import com.alibaba.android.pixel.gl.EngineController;

public abstract class BasePlugin extends HorizontalScrollView implements IPlugin, View.OnTouchListener, PixelView.OnDrawListener {
    protected String mCurrentEffectId;
    protected int mDrawable;
    protected EngineController mEngineController;
    protected int mId;
    protected String mName;
    protected PixelView mPixelView;
    /**
     * The first choice, while no effect id is held, calls doEffect. Every later choice calls
     * replaceEffect. Both pass getParameters(), which is null unless a subclass overrides it.
     */
    protected OnEffectChangedListener mOnEffectChangedListener = new OnEffectChangedListener() {
        @Override
        public void onEffectChanged(Effect entity) {
            if (mCurrentEffectId!=null) {
                mEngineController.replaceEffect(entity.getName(), getParameters());
            } else {
                mEngineController.doEffect(entity.getName(), getParameters());
            }
            mCurrentEffectId = entity.getName();
        }
    };
    protected abstract boolean isTouchable();
    protected abstract boolean isOverlayEnabled();

    public BasePlugin(Context context, AttributeSet attrs) {
        // This is the inflation constructor; it leaves both the view and the controller null until
        // setPixelView and setEngineController are called.
        this(context, attrs, null, null);
    }

    /**
     * If a PixelView is passed here, setPixelView calls isTouchable while the base constructor is
     * still running, before any subclass fields are initialized, so its answer must not depend on
     * them.
     */
    public BasePlugin(Context context, AttributeSet attrs, PixelView pixelView, EngineController engineController) {
        super(context, attrs);
        setPixelView(pixelView);
        setEngineController(engineController);
    }

    @Override
    public String getCurrentEffectId() {
        return mCurrentEffectId;
    }

    public int getId() {
        return mId;
    }

    public String getParameters() {
        return null;
    }

    protected EngineController getEngineController() {
        return mEngineController;
    }

    public PixelView getPixelView() {
        return mPixelView;
    }

    public String getTitle() {
        return mName;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Redraws the overlay so that this plugin's onDrawOverlay output appears once the panel is
        // shown.
        if (mPixelView != null) {
            mPixelView.invalidateOverlay();
        }
    }

    /**
     * The engine is told to finish with true only if an effect was actually applied; the touch
     * cleanup in onDismiss runs in either case.
     */
    public void onCancel() {
        if (mCurrentEffectId!=null) {
            mEngineController.finishEffect(true);
        }
        onDismiss();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPixelView != null) {
            // removeOnDrawListener clears the listener only if it is still this plugin. The
            // overlay is then redrawn without this plugin's drawing.
            mPixelView.removeOnDrawListener(this);
            mPixelView.invalidateOverlay();
        }
    }

    protected void onDismiss () {
        // This mirrors setPixelView: the touch listener is cleared only when it was installed. The
        // draw listener stays until the panel is detached or the view is replaced.
        if (mPixelView != null && isTouchable()) {
            mPixelView.setOnTouchListener(null);
        }
    }

    protected synchronized void executeChangeEffect(boolean bDismissAfter) {

    }

    public void onDrawFrame(Rect outputRect) {

    }

    public void onDrawOverlay(Canvas canvas) {

    }

    public void onOK() {
        if (mCurrentEffectId!=null)
            mEngineController.finishEffect(false);
        onDismiss();
    }

    public void setEngineController(EngineController engcontroller) {
        mEngineController = engcontroller;
    }

    /**
     * Unhooks from the previous view first. A PixelView holds a single draw listener, so attaching
     * here replaces any other plugin's listener. PixelView.setOnTouchListener also covers its
     * overlay.
     */
    public void setPixelView(PixelView pixelView) {
        if (mPixelView != null) {
            mPixelView.removeOnDrawListener(this);
        }
        mPixelView = pixelView;
        if (mPixelView != null) {
            if (isTouchable()) {
                mPixelView.setOnTouchListener(this);
            }
            mPixelView.setOnDrawListener(this);
        }
    }

    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

}
