/*
 * Turns taps on the root view into tap-to-focus. A touch down records its position, and a touch up
 * within 50 pixels of it places an animated marker at the tap and asks the camera view to focus at
 * the tap's normalized point. The camera's focus-finished callback then hides the marker and
 * clears the focusing flag. That flag is shared by the touch handler, marker placement and the
 * callback, and it blocks new taps until the focus attempt ends.
 */
package com.taobao.taopai.business.degrade.record;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.degrade.camera.CameraView;
import com.taobao.taopai.business.degrade.camera.CameraViewImpl;

/**
 * @description cameraOverlay 相关的绑定view
 */

public class DegradeCameraOverlayBinding implements View.OnTouchListener, CameraViewImpl.FocusCallback {
    private final View rootView;
    private final CameraView cameraView;
    private final Animation focusAnimation;
    /**
     * Set when the marker is shown and cleared only in onAutoFocus, so it stays true for as long
     * as a focus request is outstanding.
     */
    private boolean focusing;
    private final View focusView;

    private float downX;
    private float downY;

    public DegradeCameraOverlayBinding(View rootView, CameraView cameraView) {
        this.rootView = rootView;
        this.cameraView = cameraView;

        //初始化聚焦控件
        focusView = rootView.findViewById(R.id.img_focus);
        focusAnimation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.taopai_recorder_autofocus);
        this.rootView.setOnTouchListener(this);
    }

    public void showFocusAt(int x, int y) {
        View autoFocusMarker = this.focusView;
        // Without a marker view nothing is drawn and focusing stays false, but the touch handler
        // still requests focus.
        if (autoFocusMarker == null) return;
        focusing = true;

        int W = rootView.getWidth();
        int H = rootView.getHeight();

        int w = autoFocusMarker.getWidth();
        int h = autoFocusMarker.getHeight();

        // The marker box is centered on the tap, then shifted to stay inside the root. For
        // example, a 100x100 marker tapped at x=30 gives l=-20, which is clamped to l=0, r=100.
        int l = x - w / 2;
        int t = y - h / 2;
        int r = x + w / 2;
        int b = y + h / 2;

        if (l < 0) {
            l = 0;
            r = w;
        }
        // Shifts the box left so its right edge meets the root's width. A marker wider than the
        // root would end with a negative l here.
        if (r > W) {
            r = W;
            l = W - w;
        }
        if (t < 0) {
            t = 0;
            b = h;
        }
        if (b > H) {
            b = H;
            t = H - h;
        }

        autoFocusMarker.layout(l, t, r, b);
        autoFocusMarker.setVisibility(View.VISIBLE);
        autoFocusMarker.startAnimation(focusAnimation);
    }

    /**
     * Called when the camera has finished a focusing session.
     *
     * @param success <code>true</code> if focus was successful,
     *                <code>false</code> if otherwise.
     */
    @Override
    public void onAutoFocus(boolean success) {
        // post queues the reset onto the marker view's UI thread, whatever thread the camera
        // reports from.
        focusView.post(() -> {
            focusView.setVisibility(View.INVISIBLE);
            focusing = false;
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Masking the low byte drops the pointer-index bits, so down and up are matched for any
        // pointer.
        switch (ev.getAction() & 0xff) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!focusing) {
                    float moved = distance(this.downX, downY, ev.getX(), ev.getY());
                    // The distance is in view pixels. A down at (100,100) and an up at (130,140)
                    // measure exactly 50 and still count as a tap.
                    final float separation = 50;
                    if (moved <= separation) {
                        showFocusAt((int) ev.getX(), (int) ev.getY());
                        autoFocusAt(ev.getX(), ev.getY());
                    }
                }
                break;
        }
        // Consuming every event, including the down, is what keeps the up events arriving here.
        return true;
    }

    private void autoFocusAt(float x, float y) {
        // Converts the tap to a 0..1 fraction of the root's size. For example, (540,960) on a
        // 1080x1920 root becomes (0.5,0.5).
        cameraView.autoFocus(x / rootView.getWidth(), y / rootView.getHeight(), 1f, this);
    }

    private float distance(float x0, float y0, float x1, float y1) {
        final float dx = x1 - x0;
        final float dy = y1 - y0;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
