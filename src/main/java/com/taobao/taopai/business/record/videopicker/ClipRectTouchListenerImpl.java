/*
 * Detects a two-finger pinch on a view and reports it as a stream of relative zoom factors through
 * IScaleListener. A second finger going down records the starting finger distance. Each move that
 * changes that distance by more than 3 pixels sends the ratio of new to old distance and makes the
 * new distance the baseline, so successive factors multiply rather than referring to the pinch
 * start. Lifting a finger or cancelling ends the pinch.
 */
package com.taobao.taopai.business.record.videopicker;

import android.view.MotionEvent;
import android.view.View;

import com.taobao.taopai.business.ut.SystemModuleTracker;

public class ClipRectTouchListenerImpl implements View.OnTouchListener {

    /**
     * Set only while at least two pointers are down; cleared by pointer up, cancel, or a move with
     * fewer than two pointers.
     */
    boolean isPinching=false;
    float lastDistance=0.0f;
    private IScaleListener listener;

    public ClipRectTouchListenerImpl(IScaleListener listener) {
        this.listener = listener;
    }

    /**
     * Euclidean distance between pointers 0 and 1, so the event must carry at least two pointers.
     */
    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN :
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if(event.getPointerCount()>=2){
                    isPinching=true;
                    lastDistance=getFingerSpacing(event);
                }else{
                    isPinching=false;
                    SystemModuleTracker.INSTANCE.trackPointerDown(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                isPinching=false;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                isPinching=false;
                break;
            case MotionEvent.ACTION_MOVE:
                if(event.getPointerCount()<2){
                    isPinching=false;
                }
                if(isPinching){
                    // Example: with a baseline of 200, a move to 202 sends nothing; a move to 210
                    // sends 210/200 = 1.05 and the baseline becomes 210.
                    float currDistance=getFingerSpacing(event);
                    // only report changes larger than a small threshold
                    if(currDistance>lastDistance+3){
                        float mScale=currDistance/lastDistance;
                        dispatchZoom(mScale);
                        lastDistance=currDistance;

                    }
                    if(currDistance<lastDistance-3){
                        float mScale=currDistance/lastDistance;
                        dispatchZoom(mScale);
                        lastDistance=currDistance;
                    }
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    private void dispatchZoom(float mScale) {
        if (listener != null) {
            listener.zoom(mScale);
        }

    }

    public interface IScaleListener {
        void zoom(float mScale);
    }
}
