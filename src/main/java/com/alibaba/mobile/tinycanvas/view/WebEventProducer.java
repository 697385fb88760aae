/*
 * Turns Android touch events on a bound view into web-style event JSON and passes it to a
 * WebEventHandler. A view is bound either with a listener on the view itself or through
 * CanvasViewTouchManager, which sends container touches to hitListener; hitListener keeps only
 * touches inside the bounds of the target's parent and records that parent's offset. dispatchTouch
 * maps each action to a touch event name and also feeds a GestureDetector that raises tap and
 * long-tap events. Coordinates are shifted by the offset and scaled with dpToPx, and the touch
 * lists follow the touches/changedTouches model, with the pointers from the last move kept between
 * events. After bindRootView, only whitelisted lowercase names are sent; otherwise the web name is
 * sent.
 */
package com.alibaba.mobile.tinycanvas.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.mobile.tinycanvas.util.TinyCanvasUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * web层的事件转换基类
 *
 */
public class WebEventProducer {
    private Context context;
    private WebEventHandler handler;

    /* 代表touch事件的来源 */
    private String source;

    /**
     * Set by bindRootView and never cleared, so this producer stays in whitelist mode after any
     * root binding.
     */
    private boolean rootBound = false;
    /**
     * Compared with lowercased local names such as "touchstart"; in root mode, a null list passed
     * to the setter makes dispatchEvent throw.
     */
    private List<String> eventWhitelist;

    /* 点击消息发送是否直接绑定 */
    private boolean directBind;
    /**
     * Records whether the last bind put a listener directly on the view; unbindView uses it to
     * choose how to detach.
     */
    private boolean directListenerSet;
    /* 事件偏移量 */
    private float offsetX;
    /**
     * Kept in fields because tap and long-tap callbacks from the GestureDetector receive no
     * offsets and reuse the last values recorded.
     */
    private float offsetY;

    private View targetView;
    private MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
    /**
     * Pointers as seen on the last MOVE, compared by pointer id and both coordinates.
     */
    private List<TouchPoint> activePointers;
    /**
     * These two JSON objects are reused for every event, so a handler that keeps a reference will
     * see later events overwrite it.
     */
    private JSONObject detailJson;
    private JSONObject touchJson;
    private EventDetail detail;
    private GestureDetector gestureDetector;
    private Rect hitRect = new Rect();

    public WebEventProducer(Context context, WebEventHandler handler) {
        this.context = context;
        this.handler = handler;

        activePointers = new ArrayList<>();

        detailJson = new JSONObject();
        touchJson = new JSONObject();
        detail = new EventDetail(0, 0);
        eventWhitelist = new ArrayList<>();

        // onDown returns true so the detector keeps following the gesture and can report a tap or
        // a long press.
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                dispatchEvent("onTap", "tap", e);
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {

                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                dispatchEvent("onLongTap", "longTap", e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                return false;
            }
        });
    }


    public boolean bindRootView(View v, boolean directBind) {
        rootBound = true;
        return bindViewInternal(v, directBind, true);
    }


    public void setSource(String source) {
        this.source = source;
    }

    public void setEventWhitelist(List<String> eventWhitelist) {
        this.eventWhitelist = eventWhitelist;
    }

    /**
     * @return 是否成功绑定
     */
    public boolean bindView(View v, boolean directBind) {
        return bindViewInternal(v, directBind, false);
    }


    private boolean bindViewInternal(View v, boolean directBind, boolean isRootView) {
        this.targetView = v;
        this.directBind = directBind;
        this.directListenerSet = directBind;

        // Root views, and views whose parent is not a FrameLayout, follow the directBind choice; a
        // non-root view inside a FrameLayout always gets the direct listener, even when directBind
        // is false.
        if (isRootView || (!isRootView && !TinyCanvasUtil.isParentFrameLayout(targetView))) {
            if (directBind) {
                v.setOnTouchListener(directListener);
                return true;
            } else {
                // 将 touch 投递到 root view ,这里父容器可能有多个,需要拦截点在 root view
                return CanvasViewTouchManager.getInstance().bindTouchEvent(targetView, hitListener,
                    isRootView);
            }
        } else {// 如果是容器直接是FrameLayout 那就直接绑定
            // Marks the direct listener so that unbindView clears the view's listener instead of
            // going through the manager.
            directListenerSet = true;
            v.setOnTouchListener(directListener);
            return true;
        }
    }

    private View getTouchTarget() {
        // The parent's hit rect is given in its own parent's coordinates, which are the
        // container's, matching the events hitListener receives.
        return targetView != null ? TinyCanvasUtil.getParentView(targetView) : null;
    }

    /* 直接绑定 */
    private View.OnTouchListener directListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With directBind, offsets are reset and the gesture detector's result decides
            // consumption; otherwise the event is still converted but false is returned, so the
            // view handles it as usual.
            if (directBind) {
                offsetX = 0;
                offsetY = 0;
                return dispatchTouch(event, 0, 0);
            } else {
                dispatchTouch(event, 0, 0); // 不需要消耗事件
                return false;
            }
        }
    };

    /* 直接拦截相关事件并点击事件分发; TODO 有问题暂用canvasviewtouchmanager来分发 */
    private View.OnTouchListener hitListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            View touchTarget = getTouchTarget();
            if (touchTarget == null) {
                return false;
            } else {
                touchTarget.getHitRect(hitRect);
                // Example: target parent's rect has left 100 and top 200, and the container is
                // scrolled by (0, 50); the offsets become (100, 150), and a touch at (150, 180)
                // becomes (150, 230), which is tested against the rect and sent as (50, 30) before
                // dpToPx.
                int scrollX = v.getScrollX();
                int scrollY = v.getScrollY();
                offsetX = hitRect.left - scrollX;
                offsetY = hitRect.top - scrollY;
                int ex = (int) event.getX() + scrollX;
                int ey = (int) event.getY() + scrollY;
                if (hitRect.contains(ex, ey)) {//相对父容器坐标
                    dispatchTouch(event, offsetX, offsetY);
                    // Inside the rect the event is always claimed, whatever the detector returns;
                    // outside it, false lets the manager offer the event to the next listener.
                    return true;
                } else {
                    return false;//不携带事件
                }
            }
        }
    };

    public void unbindView(View v) {
        // Depends on how the most recent bind call attached the listener.
        if (directListenerSet) {
            v.setOnTouchListener(null);
        } else {
            CanvasViewTouchManager.getInstance().unbindTouchEvent(v);
        }
    }

    /**
     * 事件分发~
     */
    private boolean dispatchTouch(MotionEvent event, float x, float y) {
        // Secondary pointers going down or up reuse the start and end names, other actions send no
        // touch event, and every action still reaches the gesture detector.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                dispatchEvent("onTouchStart", "touchStart", event, x, y);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                dispatchEvent("onTouchStart", "touchStart", event, x, y);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                dispatchEvent("onTouchMove", "touchMove", event, x, y);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                dispatchEvent("onTouchCancel", "touchCancel", event, x, y);
                break;
            }
            case MotionEvent.ACTION_UP: {
                dispatchEvent("onTouchEnd", "touchEnd", event, x, y);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                dispatchEvent("onTouchEnd", "touchEnd", event, x, y);
                break;
            }
        }
        // The detector's answer becomes the direct listener's return value.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Used by the gesture callbacks, which supply no offsets of their own.
     */
    private void dispatchEvent(String webName, String localName, MotionEvent origin) {
        dispatchEvent(webName, localName, origin, offsetX, offsetY);
    }

    /**
     * 分发 Event 事件, 处理 Web 调用的差异
     */
    private void dispatchEvent(String webName, String localName, MotionEvent origin, float x, float y) {
        if (handler == null) {
            return;
        }

        if (rootBound) {
            // In root mode the handler receives the lowercased local name, but only when the
            // whitelist contains it.
            if (eventWhitelist.contains(localName.toLowerCase())) {
                JSONObject json = buildEventJson(localName, origin, x, y);
                handler.dispatchWebEvent(localName.toLowerCase(), origin, json);
            }
        } else {
            String webRouter = null;
            // Only this one source value gets a prefix: "onTap" becomes
            // "nbcomponent.canvas.onTap"; any other source, or none, sends the bare web name.
            if (TextUtils.equals(source, "Mobile.Alipay")) {
                webRouter = "nbcomponent.canvas.";
            }
            if (webRouter != null)
                webName = webRouter + webName;
            JSONObject detailJson = buildEventJson(localName, origin, x, y);

            handler.dispatchWebEvent(webName, origin, detailJson);
        }
    }

    private JSONObject buildEventJson(String localName, MotionEvent origin, float x, float y) {
        // Tap and long tap use only the event's first pointer and send detail JSON instead of
        // touch lists.
        if (TextUtils.equals(localName, "longTap") || TextUtils.equals(localName, "tap")) {
            return buildDetailJson(localName, TinyCanvasUtil.dpToPx(context, subtract(origin.getX(), x)),
                TinyCanvasUtil.dpToPx(context, subtract(origin.getY(), y)));
        } else {
            // touches lists every pointer that is down in this event, with coordinates relative to
            // the offset.
            List<TouchPoint> touches = new ArrayList<TouchPoint>(2);
            List<TouchPoint> changedTouches = new ArrayList<TouchPoint>(2);

            TouchPoint tp;
            int pointerCount = origin.getPointerCount();
            for (int i = 0; i < pointerCount; i++) {
                tp = new TouchPoint();
                tp.pointerId = origin.getPointerId(i);
                origin.getPointerCoords(i, pointerCoords);
                tp.touchX = TinyCanvasUtil.dpToPx(context, subtract(pointerCoords.x, x));
                tp.touchY = TinyCanvasUtil.dpToPx(context, subtract(pointerCoords.y, y));
                touches.add(tp);
            }
            switch (origin.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // On the first finger down, every current pointer counts as changed.
                    appendCopies(changedTouches, touches);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Only the pointer that just went down is changed.
                    tp = touches.get(origin.getActionIndex());
                    if (tp != null) {
                        changedTouches.add(copyPoint(tp));
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: two fingers down and only the second one moves, so changedTouches
                    // holds just the second. The snapshot is then replaced for the next move.
                    for (TouchPoint pt : touches) {
                        if (!activePointers.contains(pt)) {
                            changedTouches.add(copyPoint(pt));
                        }
                    }
                    activePointers.clear();
                    activePointers.addAll(touches);
                    break;
                case MotionEvent.ACTION_UP:
                    // After the last finger lifts, touches is sent empty and changedTouches holds
                    // the pointers that were down.
                    appendCopies(changedTouches, touches);
                    touches.clear();
                    activePointers.clear();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The lifted pointer is moved out of touches into changedTouches;
                    // activePointers is left as it is until the next move or end.
                    tp = touches.remove(origin.getActionIndex());
                    if (tp != null) {
                        changedTouches.add(tp);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    appendCopies(changedTouches, touches);
                    touches.clear();
                    activePointers.clear();
                    break;
            }
            // Returns the shared touchJson instance, so it is filled again on the next event.
            return buildTouchJson(localName, touches, changedTouches);
        }
    }

    private JSONObject buildTouchJson(String localName, List<TouchPoint> touches,
                                      List<TouchPoint> changedTouches) {
        touchJson.put("eventType", localName);
        touchJson.put("touches", touches);
        touchJson.put("changedTouches", changedTouches);
        return touchJson;
    }

    private JSONObject buildDetailJson(String localName, float x, float y) {
        detail.setOffset(x, y);
        detailJson.put("eventType", localName);
        detailJson.put("detail", detail);
        return detailJson;
    }

    private TouchPoint copyPoint(TouchPoint tp) {
        return tp.clone();
    }

    private void appendCopies(List<TouchPoint> changedTouches, List<TouchPoint> pl) {
        if (pl == null || pl.isEmpty()) {
            return;
        }

        for (TouchPoint tp : pl) {
            changedTouches.add(copyPoint(tp));
        }
    }

    private float subtract(float v1, float v2) {
        return v1 - v2;
    }

    /**
     * Serialized by fastjson under the names identifier, x and y.
     */
    private final class TouchPoint {

        TouchPoint() {
        }

        TouchPoint(int pointerId, float x, float y) {
            this.pointerId = pointerId;
            this.touchX = x;
            this.touchY = y;
        }

        @JSONField(name = "identifier")
        public int pointerId;

        @JSONField(name = "x")
        public float touchX;

        @JSONField(name = "y")
        public float touchY;

        @Override
        public TouchPoint clone() {
            return new TouchPoint(pointerId, touchX, touchY);
        }

        @Override
        public boolean equals(Object o) {
            TouchPoint anotherPoint = (TouchPoint) o;
            return this.pointerId == anotherPoint.pointerId && this.touchX == anotherPoint.touchX && this.touchY == anotherPoint.touchY;
        }
    }

    private final class EventDetail {

        public EventDetail(float offsetX, float offsetY) {
        }

        public void setOffset(float offsetX, float offsetY) {
        }
    }


    /**
     * Web 事件Handler
     *
     */
    public interface WebEventHandler {
        /**
         * Receives the event name, the original MotionEvent and the JSON built for it.
         */
        void dispatchWebEvent(String eventname, MotionEvent event, JSONObject detail);
    }
}
