/*
 * Holds one template element's attributes, children and bound events, and turns them into a native
 * Android view. Template values enter through setAttribute, which dispatches by Java type to the
 * typed setters. Subclasses take their own keys and pass the rest up, while the base reads strings
 * as colours, sizes or numbers. deepClone copies a node through build and onClone for another
 * render. Rendering runs createView and then bindView, which applies padding, visibility, alpha
 * and background before the subclass's onRenderView and the event listeners. A tap or long tap
 * goes through postEvent, which evaluates the bound call's arguments and hands them to the handler
 * looked up from the runtime context.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.DXExprNode;
import com.taobao.android.dinamicx.expression.DXMethodNode;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of a template: holds its attributes, makes and fills its native view, measures
 * itself and sends its events to the registered handlers.
 */
public class DXWidgetNode {
    public static final long WIDTH = DXHashUtil.a("width");
    public static final long HEIGHT = DXHashUtil.a("height");
    public static final long MARGIN_LEFT = DXHashUtil.a("marginLeft");
    public static final long MARGIN_TOP = DXHashUtil.a("marginTop");
    public static final long MARGIN_RIGHT = DXHashUtil.a("marginRight");
    public static final long MARGIN_BOTTOM = DXHashUtil.a("marginBottom");
    public static final long PADDING_LEFT = DXHashUtil.a("paddingLeft");
    public static final long PADDING_TOP = DXHashUtil.a("paddingTop");
    public static final long PADDING_RIGHT = DXHashUtil.a("paddingRight");
    public static final long PADDING_BOTTOM = DXHashUtil.a("paddingBottom");
    public static final long BACKGROUND_COLOR = DXHashUtil.a("backgroundColor");
    public static final long CORNER_RADIUS = DXHashUtil.a("cornerRadius");
    public static final long BORDER_COLOR = DXHashUtil.a("borderColor");
    public static final long BORDER_WIDTH = DXHashUtil.a("borderWidth");
    public static final long VISIBILITY = DXHashUtil.a("visibility");
    public static final long ALPHA = DXHashUtil.a("alpha");
    public static final long WEIGHT = DXHashUtil.a("weight");
    public static final long LAYOUT_GRAVITY = DXHashUtil.a("layoutGravity");
    public static final long USER_ID = DXHashUtil.a("userId");
    public static final long ON_TAP = DXHashUtil.a("onTap");
    public static final long ON_LONG_TAP = DXHashUtil.a("onLongTap");

    /**
     * Sizes below 0 are WRAP_CONTENT or MATCH_PARENT; 0 and above are exact pixels.
     */
    public int layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int marginLeft;
    protected int marginTop;
    protected int marginRight;
    protected int marginBottom;
    protected int paddingLeft;
    protected int paddingTop;
    protected int paddingRight;
    protected int paddingBottom;
    protected int backgroundColor;
    /**
     * Set by any of background colour, corner radius, border colour or border width. Without it,
     * onSetBackground leaves the view's background alone.
     */
    protected boolean needSetBackground;
    protected int cornerRadius;
    /**
     * Per-corner radii, used only when cornerRadius is 0 or less.
     */
    protected int cornerRadiusLeftTop;
    protected int cornerRadiusRightTop;
    protected int cornerRadiusRightBottom;
    protected int cornerRadiusLeftBottom;
    protected int borderWidth;
    protected int borderColor;
    protected int visibility = View.VISIBLE;
    protected float alpha = 1f;
    protected float weight;
    protected int layoutGravity;
    protected String userId;

    private DXRuntimeContext runtimeContext;
    private DXWidgetNode parentWidget;
    private final List<DXWidgetNode> children = new ArrayList<>();
    /** event id -> the handler call bound to it */
    private final Map<Long, DXMethodNode> events = new HashMap<>();
    /**
     * Held weakly so the node does not keep its view alive; getWRView returns null once the view
     * is gone.
     */
    private WeakReference<View> nativeView;
    private Map<String, Object> bindingXExecutingMap;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Cleared by measure and set again by setNeedLayout.
     */
    private boolean needLayout = true;

    public DXWidgetNode build(Object tag) {
        return new DXWidgetNode();
    }

    // ---------------------------------------------------------------- tree

    public List<DXWidgetNode> getChildren() {
        return children;
    }

    public int getChildrenCount() {
        return children.size();
    }

    public DXWidgetNode getChildAt(int index) {
        return children.get(index);
    }

    public void addChild(DXWidgetNode child) {
        // The parent link is set before the child is stored, so getParentWidget works for every
        // added node.
        child.parentWidget = this;
        children.add(child);
    }

    public DXWidgetNode getParentWidget() {
        return parentWidget;
    }

    public DXRuntimeContext getDXRuntimeContext() {
        return runtimeContext;
    }

    public void setDXRuntimeContext(DXRuntimeContext runtimeContext) {
        this.runtimeContext = runtimeContext;
    }

    public View getWRView() {
        return nativeView == null ? null : nativeView.get();
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, Object> getBindingXExecutingMap() {
        return bindingXExecutingMap;
    }

    /**
     * Copies this node (and with deep its children) for another render of the same template.
     */
    public DXWidgetNode deepClone(boolean deep) {
        // build makes a fresh node of the receiver's own type, since each subclass overrides it;
        // the node's fields are then filled from this one.
        DXWidgetNode copy = build(null);
        copy.onClone(this, deep);
        if (deep) {
            // Each child is cloned deep and linked to the copy through addChild, so the parent
            // links point into the new tree.
            for (DXWidgetNode child : children) {
                copy.addChild(child.deepClone(true));
            }
        }
        return copy;
    }

    public void onClone(DXWidgetNode src, boolean deep) {
        if (src == null) {
            return;
        }
        layoutWidth = src.layoutWidth;
        layoutHeight = src.layoutHeight;
        marginLeft = src.marginLeft;
        marginTop = src.marginTop;
        marginRight = src.marginRight;
        marginBottom = src.marginBottom;
        paddingLeft = src.paddingLeft;
        paddingTop = src.paddingTop;
        paddingRight = src.paddingRight;
        paddingBottom = src.paddingBottom;
        backgroundColor = src.backgroundColor;
        needSetBackground = src.needSetBackground;
        cornerRadius = src.cornerRadius;
        cornerRadiusLeftTop = src.cornerRadiusLeftTop;
        cornerRadiusRightTop = src.cornerRadiusRightTop;
        cornerRadiusRightBottom = src.cornerRadiusRightBottom;
        cornerRadiusLeftBottom = src.cornerRadiusLeftBottom;
        borderWidth = src.borderWidth;
        borderColor = src.borderColor;
        visibility = src.visibility;
        alpha = src.alpha;
        weight = src.weight;
        layoutGravity = src.layoutGravity;
        userId = src.userId;
        // The runtime context is shared, not copied.
        runtimeContext = src.runtimeContext;
        // Event bindings are merged into the copy's map, and the DXMethodNode objects are shared
        // with the source.
        events.putAll(src.events);
    }

    // ---------------------------------------------------------------- attributes

    /**
     * Hands an attribute value to the setter of its type. Strings that a subclass does not take
     * are read as numbers, sizes ("12np", "10ap") or colours ("#ff0000") for the int setter.
     */
    public void setAttribute(long key, Object value) {
        // A null value is ignored, so the attribute keeps its earlier value.
        if (value == null) {
            return;
        }
        if (value instanceof String) {
            onSetStringAttribute(key, (String) value);
        } else if (value instanceof Boolean) {
            // Booleans become 1 or 0 for the int setter.
            onSetIntAttribute(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            onSetDoubleAttribute(key, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            // Whole numbers that fit in an int go to the int setter. For example, 3000000000 does
            // not fit and goes to the long setter, which the base ignores.
            long l = ((Number) value).longValue();
            if (l == (int) l) {
                onSetIntAttribute(key, (int) l);
            } else {
                onSetLongAttribute(key, l);
            }
        } else if (value instanceof JSONObject) {
            // JSON objects and arrays are checked before the catch-all object setter, so DXLayout
            // can take listData as a list.
            onSetMapAttribute(key, (JSONObject) value);
        } else if (value instanceof JSONArray) {
            onSetListAttribute(key, (JSONArray) value);
        } else {
            onSetObjAttribute(key, value);
        }
    }

    /** Binds an event of the template (e.g. onTap) to a handler call. */
    public void setEvent(long eventId, DXMethodNode handlerCall) {
        // A later binding for the same id replaces the earlier one.
        events.put(eventId, handlerCall);
    }

    public boolean hasEvent(long eventId) {
        return events.containsKey(eventId);
    }

    protected void onSetStringAttribute(long key, String value) {
        // userId is stored untrimmed and may be null; it is checked before the null return below.
        if (key == USER_ID) {
            userId = value;
            return;
        }
        if (value == null) {
            return;
        }
        String v = value.trim();
        // Invalid colours are dropped and the field keeps its value.
        if (v.startsWith("#")) {
            try {
                onSetIntAttribute(key, android.graphics.Color.parseColor(v));
            } catch (IllegalArgumentException ignored) {
            }
            return;
        }
        // Stored as the MATCH_PARENT constant, which getDefaultSize resolves against an exact
        // spec.
        if ("match_parent".equals(v)) {
            onSetIntAttribute(key, ViewGroup.LayoutParams.MATCH_PARENT);
            return;
        }
        if ("wrap_content".equals(v)) {
            onSetIntAttribute(key, ViewGroup.LayoutParams.WRAP_CONTENT);
            return;
        }
        // Strings with these suffixes need the Context from the runtime context; without one, the
        // value is dropped. This check comes before numeric parsing, so "12dp" is never tried as
        // an int.
        if (v.endsWith("ap") || v.endsWith("np") || v.endsWith("dp") || v.endsWith("px")) {
            Context context = runtimeContext == null ? null : runtimeContext.c();
            if (context != null) {
                onSetIntAttribute(key, DXScreenTool.getPx(context, v, 0));
            }
            return;
        }
        try {
            // A dot picks the double setter, which in the base applies only to alpha and weight.
            // So "0.5" for alpha sets 0.5, but "12.5" for width is ignored. Anything that cannot
            // be parsed is dropped.
            if (v.indexOf('.') >= 0) {
                onSetDoubleAttribute(key, Double.parseDouble(v));
            } else {
                onSetIntAttribute(key, Integer.parseInt(v));
            }
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Keys not listed here are ignored.
     */
    protected void onSetIntAttribute(long key, int value) {
        if (key == WIDTH) {
            layoutWidth = value;
        } else if (key == HEIGHT) {
            layoutHeight = value;
        } else if (key == MARGIN_LEFT) {
            marginLeft = value;
        } else if (key == MARGIN_TOP) {
            marginTop = value;
        } else if (key == MARGIN_RIGHT) {
            marginRight = value;
        } else if (key == MARGIN_BOTTOM) {
            marginBottom = value;
        } else if (key == PADDING_LEFT) {
            paddingLeft = value;
        } else if (key == PADDING_TOP) {
            paddingTop = value;
        } else if (key == PADDING_RIGHT) {
            paddingRight = value;
        } else if (key == PADDING_BOTTOM) {
            paddingBottom = value;
        } else if (key == BACKGROUND_COLOR) {
            backgroundColor = value;
            needSetBackground = true;
        } else if (key == CORNER_RADIUS) {
            cornerRadius = value;
            needSetBackground = true;
        } else if (key == BORDER_COLOR) {
            borderColor = value;
            needSetBackground = true;
        } else if (key == BORDER_WIDTH) {
            borderWidth = value;
            needSetBackground = true;
        } else if (key == VISIBILITY) {
            // 0 visible, 1 invisible, 2 gone
            visibility = value == 2 ? View.GONE : value == 1 ? View.INVISIBLE : View.VISIBLE;
        } else if (key == LAYOUT_GRAVITY) {
            layoutGravity = value;
        } else if (key == ALPHA) {
            // An int alpha of 0 is transparent and 1 is opaque; fractions arrive through
            // onSetDoubleAttribute.
            alpha = value;
        } else if (key == WEIGHT) {
            weight = value;
        }
    }

    protected void onSetLongAttribute(long key, long value) {
    }

    /**
     * Only alpha and weight accept fractions here; other keys given a double are ignored.
     */
    protected void onSetDoubleAttribute(long key, double value) {
        if (key == ALPHA) {
            alpha = (float) value;
        } else if (key == WEIGHT) {
            weight = (float) value;
        }
    }

    protected void onSetObjAttribute(long key, Object value) {
    }

    protected void onSetMapAttribute(long key, JSONObject value) {
    }

    protected void onSetListAttribute(long key, JSONArray value) {
    }

    public int getDefaultValueForIntAttr(long key) {
        return 0;
    }

    // ---------------------------------------------------------------- measure

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // Clears needLayout after the subclass has measured; subclasses override onMeasure, not
        // this.
        onMeasure(widthMeasureSpec, heightMeasureSpec);
        needLayout = false;
    }

    /**
     * The node's own size: its exact width/height, otherwise what the spec allows (0 for
     * content-sized nodes, which their native view then measures).
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each side is resolved on its own, from its layout size and its spec.
        setMeasuredDimension(getDefaultSize(layoutWidth, widthMeasureSpec),
                getDefaultSize(layoutHeight, heightMeasureSpec));
    }

    private static int getDefaultSize(int layoutSize, int spec) {
        // An exact size wins over the spec: a layoutSize of 120 gives 120 whatever the spec.
        if (layoutSize >= 0) {
            return layoutSize;
        }
        // MATCH_PARENT takes the spec's size only in EXACTLY mode, so EXACTLY 720 gives 720.
        // Otherwise, and for WRAP_CONTENT, the result is 0.
        if (layoutSize == ViewGroup.LayoutParams.MATCH_PARENT
                && DXMeasureSpec.getMode(spec) == View.MeasureSpec.EXACTLY) {
            return DXMeasureSpec.getSize(spec);
        }
        return 0;
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * Final, so every onMeasure override records its size here.
     */
    protected final void setMeasuredDimension(int width, int height) {
        this.measuredWidth = width;
        this.measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    protected int getSuggestedMinimumWidth() {
        return 0;
    }

    protected int getSuggestedMinimumHeight() {
        return 0;
    }

    public static int resolveSize(int size, int measureSpec) {
        // Delegates to View.resolveSize, which caps the size by an AT_MOST spec and uses an
        // EXACTLY spec's size as is.
        return View.resolveSize(size, measureSpec);
    }

    public void setNeedLayout() {
        // Marks the node and asks its view, if still alive, for a new layout pass.
        needLayout = true;
        View v = getWRView();
        if (v != null) {
            v.requestLayout();
        }
    }

    public boolean isNeedLayout() {
        return needLayout;
    }

    // ---------------------------------------------------------------- views

    /** Makes the native view, remembers it and fills it. */
    public View createView(Context context) {
        View view = onCreateView(context);
        // Only remembers the view; bindView fills it.
        nativeView = new WeakReference<>(view);
        return view;
    }

    public void bindView(Context context, View view) {
        // Binding to another view replaces the remembered one.
        nativeView = new WeakReference<>(view);
        // Padding, visibility and alpha are applied on every bind, so a reused view takes this
        // node's values.
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        view.setVisibility(visibility);
        view.setAlpha(alpha);
        onSetBackground(view);
        // Subclass rendering runs after the shared properties, so it can override padding or
        // background.
        onRenderView(context, view);
        // Each bound event id gets a listener; the base attaches none for ids other than tap and
        // long tap.
        for (Long eventId : events.keySet()) {
            onBindEvent(context, view, eventId);
        }
    }

    protected View onCreateView(Context context) {
        return new View(context);
    }

    protected void onRenderView(Context context, View view) {
    }

    /**
     * Background colour, corners and border as one drawable.
     */
    public void onSetBackground(View view) {
        if (!needSetBackground) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        // A node with only a border set gets colour 0, a transparent fill.
        drawable.setColor(backgroundColor);
        // A uniform radius wins over the per-corner radii.
        if (cornerRadius > 0) {
            drawable.setCornerRadius(cornerRadius);
        } else if (cornerRadiusLeftTop > 0 || cornerRadiusRightTop > 0 || cornerRadiusRightBottom > 0
                || cornerRadiusLeftBottom > 0) {
            // GradientDrawable takes an x and a y radius per corner, clockwise from the top left.
            drawable.setCornerRadii(new float[]{cornerRadiusLeftTop, cornerRadiusLeftTop,
                    cornerRadiusRightTop, cornerRadiusRightTop, cornerRadiusRightBottom,
                    cornerRadiusRightBottom, cornerRadiusLeftBottom, cornerRadiusLeftBottom});
        }
        if (borderWidth > 0) {
            drawable.setStroke(borderWidth, borderColor);
        }
        // Replaces any background the view had.
        view.setBackground(drawable);
    }

    /**
     * Taps and long taps go to the handler that the template bound to them.
     */
    protected void onBindEvent(Context context, View view, long eventId) {
        if (eventId == ON_TAP) {
            // Each tap makes a new DXEvent with the tap id, which postEvent matches against the
            // bound events.
            view.setOnClickListener(v -> postEvent(new DXEvent(ON_TAP)));
        } else if (eventId == ON_LONG_TAP) {
            view.setOnLongClickListener(v -> {
                postEvent(new DXEvent(ON_LONG_TAP));
                // Returning true consumes the long press, so a click listener on the same view is
                // not also fired.
                return true;
            });
        }
    }

    public void onBeforeBindChildData() {
    }

    // ---------------------------------------------------------------- events

    /**
     * Sends the event to the handler bound to it on this node; returns whether one took it.
     */
    public boolean postEvent(DXEvent event) {
        // Without a runtime context no handler can be looked up, so the event is refused.
        if (event == null || runtimeContext == null) {
            return false;
        }
        // Looks up by the event's id; only events bound on this node are handled.
        DXMethodNode call = events.get(event.getEventId());
        if (call == null) {
            return false;
        }
        // The handler is chosen by the bound call's key; an unknown key returns false.
        IDXEventHandler handler = runtimeContext.b(call.key);
        if (handler == null) {
            return false;
        }
        DXRuntimeContext ctx = runtimeContext.a(this);
        // The argument expressions are evaluated anew on every event, one per child of the call,
        // in order.
        Object[] args = new Object[call.children.size()];
        for (int i = 0; i < args.length; i++) {
            DXExprNode arg = call.children.get(i);
            args[i] = arg.evaluate(ctx);
        }
        // prepareBindEventWithArgs runs before handleEvent, with the same argument array.
        handler.prepareBindEventWithArgs(args, ctx);
        handler.handleEvent(event, args, ctx);
        return true;
    }

    /** Sends the event to this node and all below it. */
    public void sendBroadcastEvent(DXEvent event) {
        // Visits this node before its children, depth first, and tries every node whatever
        // postEvent returns.
        postEvent(event);
        for (DXWidgetNode child : children) {
            child.sendBroadcastEvent(event);
        }
    }

    public static class DXMeasureSpec {

        /**
         * Packs size and mode as View.MeasureSpec does; getMode and getSize unpack them.
         */
        public static int a(int size, int mode) {
            return View.MeasureSpec.makeMeasureSpec(size, mode);
        }

        public static int getMode(int spec) {
            return View.MeasureSpec.getMode(spec);
        }

        public static int getSize(int spec) {
            return View.MeasureSpec.getSize(spec);
        }
    }
}
