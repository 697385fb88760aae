/*
 * Tells taps from swipes by comparing each gesture's down and up points, and turns taps into
 * camera focus requests. The focusing flag blocks a new focus until onAutoFocus or onPreviewStart
 * clears it. The constructor installs itself as the touch listener at once, and release removes
 * it.
 */
package com.taobao.taopai.business.record;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.tixel.api.android.camera.CameraClient;

/**
 * The touch layer over the camera preview: a tap focuses the camera there and shows the focus
 * marker; a horizontal swipe asks for the next (0, swipe to the left) or previous (1) filter
 * unless filters are off. Every touch is also handed to the listener.
 */
public class CameraOverlayBinding implements View.OnTouchListener, CameraClient.AutoFocusCallback {

    public interface ICameraOverlayListener {
        void onTouch(MotionEvent event);

        void updateFilter(int type);
    }

    /** A release within this distance (px) of the press is a tap. */
    private static final float TAP_SLOP = 50;

    private final BaseActivity activity;
    private final View overlay;
    private final CameraClient cameraClient;
    private final View focusView;
    private final Animation focusAnimation;

    private ICameraOverlayListener listener;
    private boolean filterOff;
    /**
     * True from a focus request until the camera answers or the preview restarts; taps in between
     * are ignored.
     */
    private boolean focusing;
    private float downX;
    private float downY;

    public CameraOverlayBinding(BaseActivity activity, View overlay, CameraClient cameraClient) {
        this.activity = activity;
        this.overlay = overlay;
        this.cameraClient = cameraClient;
        this.focusView = overlay.findViewById(R.id.img_focus);
        this.focusAnimation = AnimationUtils.loadAnimation(activity, R.anim.taopai_recorder_autofocus);
        overlay.setOnTouchListener(this);
    }

    public void setFilterOff(boolean filterOff) {
        this.filterOff = filterOff;
    }

    public void setOverlayListener(ICameraOverlayListener listener) {
        this.listener = listener;
    }

    /**
     * Stops handling touches; the page is going away.
     */
    public void release() {
        overlay.setOnTouchListener(null);
        listener = null;
    }

    public void onPreviewStart() {
        focusing = false;
        if (focusView != null) {
            focusView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer index bits, so secondary pointer events fall to default and
        // only the first finger's down and up count.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Example: down at (100, 200) and up at (130, 240) moves 30 and 40, both within
                // 50, so it is a tap; up at (20, 210) moves -80 and 10, a leftward swipe giving 0.
                if (Math.abs(dx) <= TAP_SLOP && Math.abs(dy) <= TAP_SLOP) {
                    if (!focusing) {
                        focusAt(event.getX(), event.getY());
                    }
                } else if (!filterOff && Math.abs(dx) > Math.abs(dy) && listener != null) {
                    listener.updateFilter(dx < 0 ? 0 : 1);
                }
                break;
            default:
                break;
        }
        if (listener != null) {
            listener.onTouch(event);
        }
        // Consuming every event, the down included, keeps the later up events coming to this view.
        return true;
    }

    private void focusAt(float x, float y) {
        int width = overlay.getWidth();
        int height = overlay.getHeight();
        // Before layout the size is zero; returning here avoids dividing by it below and leaves
        // focusing false.
        if (width == 0 || height == 0) {
            return;
        }
        focusing = true;
        if (focusView != null) {
            int w = focusView.getWidth();
            int h = focusView.getHeight();
            // Centres the marker on the touch, clamped inside the overlay: with width 1080, marker
            // 120 and x 1050, l is min(960, 990) = 960.
            int l = Math.max(0, Math.min(width - w, (int) x - w / 2));
            int t = Math.max(0, Math.min(height - h, (int) y - h / 2));
            focusView.layout(l, t, l + w, t + h);
            focusView.setVisibility(View.VISIBLE);
            focusView.startAnimation(focusAnimation);
        }
        // The camera gets the point as fractions of the overlay size, e.g. x 540 of 1080 is 0.5.
        cameraClient.autoFocus(x / width, y / height, 1f, this);
    }

    @Override
    public void onAutoFocus(boolean success, CameraClient instance) {
        // Posts to the UI thread so the marker and the flag change there, whatever thread reports
        // the result.
        activity.runOnUiThread(() -> {
            focusing = false;
            if (focusView != null) {
                focusView.setVisibility(View.INVISIBLE);
            }
        });
    }
}
