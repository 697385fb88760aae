/*
 * Turns Android touch input on a view into JSON payloads for a WebEventHandler, using web-style
 * touch, tap and long-tap events. attachTouch either sets the view's own OnTouchListener or
 * registers a hit-testing listener with TouchListenerRegistry, and unbind reverses whichever path
 * the last bind took. handleTouchEvent maps the motion action to an event and also feeds the
 * GestureDetector, which produces tap and longTap. buildTouchEvent fills pooled TouchPoint objects
 * and reuses the same JSONObjects, so every payload is overwritten by the next event and the
 * handler must use it before then.
 */
package com.alibaba.triver.triver_render.view.canvas.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.triver_render.view.canvas.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class WebEventProducer {
    /**
     * In filtered mode these names are lowercased, for example touchStart becomes touchstart, and
     * compared against filterEvents.
     */
    private String touchMoveEvent = "touchMove";
    private String touchStartEvent = "touchStart";
    private String touchEndEvent = "touchEnd";
    private String touchCancelEvent = "touchCancel";
    private String tapEvent = "tap";
    private String longTapEvent = "longTap";
    private Context context;
    private WebEventHandler eventHandler;
    private View targetView;
    private boolean directTouch;
    private GestureDetector gestureDetector;
    /**
     * Scratch objects refilled for each pointer, so no allocation happens per event.
     */
    private MotionEvent.PointerProperties pointerProperties = new MotionEvent.PointerProperties();
    private MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
    /**
     * These hold the offsets from the most recent touch; tap and longTap, which come from the
     * gesture detector, reuse them.
     */
    private float offsetX;
    private float offsetY;
    private Rect hitRect = new Rect();
    /**
     * Three pools are needed because previousTouches must keep last event's values while touchPool
     * entries are overwritten by the next event.
     */
    private List<TouchPoint> touchPool;
    private List<TouchPoint> snapshotPool;
    private List<TouchPoint> changedPool;
    /**
     * A snapshot of the previous event's touches, used to work out which pointers changed during a
     * move.
     */
    private List<TouchPoint> previousTouches;
    private ArrayList<TouchPoint> currentTouches;
    private ArrayList<TouchPoint> changedTouches;
    /**
     * Reused JSON payloads; detailEvent serves tap and longTap, and touchEvent serves the touch
     * events.
     */
    private JSONObject detailEvent;
    private JSONObject touchEvent;
    private TouchPosition touchPosition;
    private List<String> filterEvents;
    private View.OnTouchListener normalTouchListener;
    private View.OnTouchListener hitTouchListener;
    /**
     * Only bindFiltered sets this, and bindUnfiltered does not reset it, so after any filtered
     * bind every later dispatch is filtered.
     */
    private boolean filtering = false;
    /**
     * Records whether the last bind set the view's own listener; unbind uses it to choose its
     * path.
     */
    private boolean ownListener = false;

    public WebEventProducer(Context context, WebEventHandler eventHandler) {
        this.context = context;
        this.eventHandler = eventHandler;
        touchPool = new ArrayList<>();
        snapshotPool = new ArrayList<>();
        changedPool = new ArrayList<>();
        previousTouches = new ArrayList<>();
        currentTouches = new ArrayList<>();
        changedTouches = new ArrayList<>();
        detailEvent = new JSONObject();
        touchEvent = new JSONObject();
        touchPosition = new TouchPosition(0.0f, 0.0f);
        filterEvents = new ArrayList<>();
        gestureDetector = new GestureDetector(context,
                new GestureDetector.OnGestureListener() {
                    public boolean onSingleTapUp(MotionEvent e) {
                        dispatchGestureEvent("nbcomponent.canvas.onTap", tapEvent, e);
                        return false;
                    }

                    public void onLongPress(MotionEvent e) {
                        dispatchGestureEvent("nbcomponent.canvas.onLongTap", longTapEvent, e);
                    }

                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning true on down makes the detector claim the sequence, which in
                        // direct mode keeps later events coming to the view.
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }
                });
        normalTouchListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // In direct mode the field offsets are zeroed too, so gesture events match, and
                // the detector's result decides whether the view consumes the event.
                if (directTouch) {
                    offsetX = 0.0f;
                    offsetY = 0.0f;
                    return handleTouchEvent(event, offsetX, offsetY);
                }
                // In non-direct mode events are still dispatched but never consumed, so the view's
                // normal handling continues.
                handleTouchEvent(event, 0.0f, 0.0f);
                return false;
            }
        };
        hitTouchListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                View targetView = resolveTargetView();
                if (targetView == null) {
                    return false;
                }
                // The hit rect is in parent coordinates, so the parent's scroll is added to the
                // touch before testing. For example, with left 100, top 200 and scrollY 50, a
                // touch at (150, 300) tests (150, 350), which is inside, and the local point
                // becomes (50, 150) px.
                targetView.getHitRect(hitRect);
                int scrollX = v.getScrollX();
                int scrollY = v.getScrollY();
                offsetX = hitRect.left - scrollX;
                offsetY = hitRect.top - scrollY;
                if (hitRect.contains(((int) event.getX()) + scrollX, ((int) event.getY()) + scrollY)) {
                    handleTouchEvent(event, offsetX, offsetY);
                    return true;
                }
                // Touches outside the target are not consumed, so other listeners still receive
                // them.
                return false;
            }
        };
    }

    public void setFilterEvents(List<String> events) {
        filterEvents = events;
    }

    public boolean bindFiltered(View view, boolean isDirectTouch) {
        filtering = true;
        return attachTouch(view, isDirectTouch, true);
    }

    public boolean bindUnfiltered(View view, boolean isDirectTouch) {
        return attachTouch(view, isDirectTouch, false);
    }

    private boolean attachTouch(View view, boolean isDirectTouch, boolean filtered) {
        targetView = view;
        directTouch = isDirectTouch;
        // This is true exactly when one of the first two branches below sets the view's own
        // listener.
        ownListener = isDirectTouch || (!filtered && ViewUtils.isDirectTouchable(view));
        if (!filtered && ViewUtils.isDirectTouchable(targetView)) {
            view.setOnTouchListener(normalTouchListener);
            return true;
        } else if (isDirectTouch) {
            view.setOnTouchListener(normalTouchListener);
            return true;
        } else {
            // The result is whatever the registry reports for the binding.
            return TouchListenerRegistry.getInstance().bind(targetView, hitTouchListener);
        }
    }

    private View resolveTargetView() {
        return targetView != null ? ViewUtils.findTargetView(targetView) : null;
    }

    public void unbind(View view) {
        // Which unbinding path is used depends on whether the most recent bind set the view's own listener.
        if (ownListener) {
            view.setOnTouchListener(null);
        } else {
            TouchListenerRegistry.getInstance().unbind(view);
        }
    }

    private boolean handleTouchEvent(MotionEvent event, float offsetX, float offsetY) {
        // Actions 0 to 3 are ACTION_DOWN, UP, MOVE and CANCEL. Other actions, such as secondary
        // pointers going down or up, dispatch nothing but still reach the detector.
        switch (event.getActionMasked()) {
            case 0:
                dispatchEvent("nbcomponent.canvas.onTouchStart", touchStartEvent, event, offsetX, offsetY);
                break;
            case 1:
                dispatchEvent("nbcomponent.canvas.onTouchEnd", touchEndEvent, event, offsetX, offsetY);
                break;
            case 2:
                dispatchEvent("nbcomponent.canvas.onTouchMove", touchMoveEvent, event, offsetX, offsetY);
                break;
            case 3:
                dispatchEvent("nbcomponent.canvas.onTouchCancel", touchCancelEvent, event, offsetX, offsetY);
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    private void dispatchGestureEvent(String eventName, String eventType, MotionEvent event) {
        dispatchEvent(eventName, eventType, event, offsetX, offsetY);
    }

    private void dispatchEvent(String eventName, String eventType, MotionEvent event, float offsetX, float offsetY) {
        if (eventHandler == null) {
            return;
        }
        JSONObject json;
        if (filtering) {
            // Filtered mode sends the lowercased type as the event name, while unfiltered mode
            // sends the full name such as nbcomponent.canvas.onTouchStart.
            if (filterEvents.contains(eventType.toLowerCase())) {
                json = buildTouchEvent(eventType, event, offsetX, offsetY);
                eventHandler.dispatchWebEvent(eventType.toLowerCase(), event, json);
            }
        } else {
            json = buildTouchEvent(eventType, event, offsetX, offsetY);
            eventHandler.dispatchWebEvent(eventName, event, json);
        }
    }

    private JSONObject buildTouchEvent(String eventType, MotionEvent event, float offsetX, float offsetY) {
        if (TextUtils.equals(eventType, longTapEvent) ||
                TextUtils.equals(eventType, tapEvent)) {
            // Tap and longTap carry a single position in dp relative to the target instead of
            // touch lists.
            return buildDetailJson(eventType,
                    ViewUtils.pxToDp(context, subtract(event.getX(), offsetX)),
                    ViewUtils.pxToDp(context, subtract(event.getY(), offsetY)));
        }
        // Both lists are cleared before refilling because copyTouches and the loop below only
        // append.
        currentTouches.clear();
        changedTouches.clear();
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            event.getPointerProperties(i, pointerProperties);
            event.getPointerCoords(i, pointerCoords);
            if (touchPool.size() < i + 1) {
                touchPool.add(new TouchPoint());
            }
            TouchPoint touch = touchPool.get(i);
            touch.pointerId = event.getPointerId(i);
            touch.x = ViewUtils.pxToDp(context, subtract(pointerCoords.x, offsetX));
            touch.y = ViewUtils.pxToDp(context, subtract(pointerCoords.y, offsetY));
            currentTouches.add(touch);
        }
        if (TextUtils.equals(eventType, touchStartEvent)) {
            // On start, cancel and end every current pointer counts as changed, and after cancel
            // and end the touches list is sent empty.
            copyTouches(changedTouches, currentTouches, changedPool);
        } else if (TextUtils.equals(eventType, touchCancelEvent)) {
            copyTouches(changedTouches, currentTouches, changedPool);
            currentTouches.clear();
        } else if (TextUtils.equals(eventType, touchEndEvent)) {
            copyTouches(changedTouches, currentTouches, changedPool);
            currentTouches.clear();
        } else if (TextUtils.equals(eventType, touchMoveEvent)) {
            if (previousTouches != null && previousTouches.size() > 0) {
                // A pointer counts as changed unless it was seen before at the same position
                for (int j = 0; j < currentTouches.size(); j++) {
                    TouchPoint current = currentTouches.get(j);
                    boolean changed = true;
                    // For example, if the previous event had id0 at (10, 20) and id1 at (30, 40),
                    // and now id0 is at (10, 20) and id1 at (31, 40), only id1 is reported. A
                    // pointer id with no previous match is always reported.
                    for (int k = 0; k < previousTouches.size(); k++) {
                        TouchPoint prev = previousTouches.get(k);
                        if (current.pointerId != prev.pointerId) {
                            continue;
                        }
                        if (current.x == prev.x && current.y == prev.y) {
                            changed = false;
                        }
                        break;
                    }
                    if (changed) {
                        changedTouches.add(copyToChangedPool(current, changedTouches.size()));
                    }
                }
            } else {
                // With no earlier snapshot, for instance the first move after an end, every
                // pointer counts as changed.
                copyTouches(changedTouches, currentTouches, changedPool);
            }
        }
        // The snapshot is taken after end or cancel has emptied currentTouches, so the next move
        // compares against nothing.
        previousTouches.clear();
        copyTouches(previousTouches, currentTouches, snapshotPool);
        return buildEventJson(eventType, currentTouches, changedTouches);
    }

    private void copyTouches(List<TouchPoint> target, List<TouchPoint> source,
            List<TouchPoint> pool) {
        for (int i = 0; i < source.size(); i++) {
            TouchPoint src = source.get(i);
            if (pool.size() < i + 1) {
                pool.add(new TouchPoint());
            }
            TouchPoint dst = pool.get(i);
            dst.pointerId = src.pointerId;
            dst.x = src.x;
            dst.y = src.y;
            target.add(dst);
        }
    }

    /**
     * index is the current size of changedTouches, which keeps each changed pointer in its own
     * pool slot.
     */
    private TouchPoint copyToChangedPool(TouchPoint src, int index) {
        if (changedPool.size() < index + 1) {
            changedPool.add(new TouchPoint());
        }
        TouchPoint dst = changedPool.get(index);
        dst.pointerId = src.pointerId;
        dst.x = src.x;
        dst.y = src.y;
        return dst;
    }

    private JSONObject buildEventJson(String eventType, List<TouchPoint> touches,
            List<TouchPoint> changedTouches) {
        // The lists are stored by reference and are refilled on the next event, so the payload's
        // contents change after the handler returns.
        touchEvent.put("eventType", eventType);
        touchEvent.put("touches", touches);
        touchEvent.put("changedTouches", changedTouches);
        return touchEvent;
    }

    private JSONObject buildDetailJson(String eventType, float x, float y) {
        touchPosition.set(x, y);
        detailEvent.put("eventType", eventType);
        detailEvent.put("detail", touchPosition);
        return detailEvent;
    }

    private float subtract(float coord, float offset) {
        return coord - offset;
    }

    public interface WebEventHandler {
        void dispatchWebEvent(String eventType, MotionEvent event, JSONObject detail);
    }

    /**
     * The coordinates are in dp relative to the target after the offset has been subtracted.
     */
    private class TouchPoint {
        public int pointerId;
        public float x;
        public float y;
    }

    private class TouchPosition {
        public float x;
        public float y;

        public TouchPosition(float px, float py) {
            x = px;
            y = py;
        }

        public void set(float px, float py) {
            x = px;
            y = py;
        }
    }
}
