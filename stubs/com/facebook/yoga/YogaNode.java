// Stand-in for the yoga layout library (native, not served; a pure-Java flexbox): a node of the flex tree with a single-line flex layout.
package com.facebook.yoga;

import java.util.ArrayList;
import java.util.List;

public class YogaNode implements YogaNodeAPI {
    private YogaNode parent;
    private final List<YogaNode> children = new ArrayList<>();
    private YogaMeasureFunction measureFunction;
    private Object data;
    private boolean dirty = true;

    private float width = Float.NaN, height = Float.NaN;
    private float minWidth = Float.NaN, minHeight = Float.NaN, maxWidth = Float.NaN, maxHeight = Float.NaN;
    private float flexGrow = 0, flexShrink = 0;
    private YogaFlexDirection flexDirection = YogaFlexDirection.COLUMN;
    private YogaJustify justifyContent = YogaJustify.FLEX_START;
    private YogaAlign alignItems = YogaAlign.STRETCH, alignSelf = YogaAlign.AUTO, alignContent = YogaAlign.FLEX_START;
    private YogaPositionType positionType = YogaPositionType.RELATIVE;
    private YogaWrap wrap = YogaWrap.NO_WRAP;
    private YogaOverflow overflow = YogaOverflow.VISIBLE;
    private final float[] margin = new float[4];
    private final float[] padding = new float[4];
    private final float[] position = {Float.NaN, Float.NaN, Float.NaN, Float.NaN};

    private float layoutX, layoutY, layoutWidth, layoutHeight;

    public void addChildAt(YogaNode child, int i) {
        if (child.parent != null) {
            throw new IllegalStateException("Child already has a parent, it must be removed first.");
        }
        children.add(i, child);
        child.parent = this;
        dirty();
    }

    public YogaNode removeChildAt(int i) {
        YogaNode child = children.remove(i);
        child.parent = null;
        dirty();
        return child;
    }

    public YogaNode getChildAt(int i) {
        return children.get(i);
    }

    public int getChildCount() {
        return children.size();
    }

    public int indexOf(YogaNode child) {
        return children.indexOf(child);
    }

    public YogaNode getParent() {
        return parent;
    }

    /**
     * Children still attached are detached one by one, and the node's own parent is not checked.
     * Yoga instead refuses to reset a node that still has children or a parent.
     */
    public void reset() {
        while (!children.isEmpty()) {
            removeChildAt(children.size() - 1);
        }
        width = height = minWidth = minHeight = maxWidth = maxHeight = Float.NaN;
        flexGrow = flexShrink = 0;
        flexDirection = YogaFlexDirection.COLUMN;
        justifyContent = YogaJustify.FLEX_START;
        alignItems = YogaAlign.STRETCH;
        alignSelf = YogaAlign.AUTO;
        alignContent = YogaAlign.FLEX_START;
        positionType = YogaPositionType.RELATIVE;
        wrap = YogaWrap.NO_WRAP;
        overflow = YogaOverflow.VISIBLE;
        for (int i = 0; i < 4; i++) {
            margin[i] = padding[i] = 0;
            position[i] = Float.NaN;
        }
        measureFunction = null;
        data = null;
        layoutX = layoutY = layoutWidth = layoutHeight = 0;
        dirty = true;
    }

    public void dirty() {
        for (YogaNode n = this; n != null && !n.dirty; n = n.parent) {
            n.dirty = true;
        }
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        this.measureFunction = measureFunction;
        dirty();
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setWidth(float width) { this.width = width; dirty(); }
    public void setHeight(float height) { this.height = height; dirty(); }
    public void setMinWidth(float v) { this.minWidth = v; dirty(); }
    public void setMinHeight(float v) { this.minHeight = v; dirty(); }
    public void setMaxWidth(float v) { this.maxWidth = v; dirty(); }
    public void setMaxHeight(float v) { this.maxHeight = v; dirty(); }

    public void setFlex(float flex) {
        if (flex > 0) {
            flexGrow = flex;
            flexShrink = 0;
        } else if (flex < 0) {
            flexGrow = 0;
            flexShrink = -flex;
        } else {
            flexGrow = flexShrink = 0;
        }
        dirty();
    }

    public void setFlexGrow(float v) { this.flexGrow = v; dirty(); }
    public void setFlexShrink(float v) { this.flexShrink = v; dirty(); }
    public void setFlexDirection(YogaFlexDirection v) { if (v != null) { this.flexDirection = v; dirty(); } }
    public void setJustifyContent(YogaJustify v) { if (v != null) { this.justifyContent = v; dirty(); } }
    public void setAlignItems(YogaAlign v) { if (v != null) { this.alignItems = v; dirty(); } }
    public void setAlignSelf(YogaAlign v) { if (v != null) { this.alignSelf = v; dirty(); } }
    /**
     * Alignment of lines is stored but never read by the layout below, which always lays children
     * out on a single line. Yoga uses this value when children wrap into several lines.
     */
    public void setAlignContent(YogaAlign v) { if (v != null) { this.alignContent = v; dirty(); } }
    public void setPositionType(YogaPositionType v) { if (v != null) { this.positionType = v; dirty(); } }
    /**
     * Wrap is stored, but the layout ignores it, so children always stay on one line here. Yoga
     * breaks them into several lines when wrap is set.
     */
    public void setWrap(YogaWrap v) { if (v != null) { this.wrap = v; dirty(); } }
    public void setOverflow(YogaOverflow v) { if (v != null) { this.overflow = v; dirty(); } }

    /**
     * The edges share four slots here. HORIZONTAL, VERTICAL and ALL write several slots at once,
     * and START and END write the left and right slots, so the latest call wins. Yoga keeps every
     * edge apart, lets a specific edge override HORIZONTAL, VERTICAL or ALL whatever the order of
     * calls, and maps START and END by layout direction.
     */
    public void setMargin(YogaEdge edge, float v) { setEdge(margin, edge, v); }
    public void setPadding(YogaEdge edge, float v) { setEdge(padding, edge, v); }
    public void setPosition(YogaEdge edge, float v) { setEdge(position, edge, v); }

    /**
     * Unset margins and paddings read back as 0 in points here, whereas Yoga reports an unset edge
     * as undefined.
     */
    public YogaValue getMargin(YogaEdge edge) {
        return new YogaValue(margin[index(edge)], YogaUnit.POINT);
    }

    public YogaValue getPadding(YogaEdge edge) {
        return new YogaValue(padding[index(edge)], YogaUnit.POINT);
    }

    public YogaValue getPosition(YogaEdge edge) {
        float v = position[index(edge)];
        return new YogaValue(v, YogaConstants.isUndefined(v) ? YogaUnit.UNDEFINED : YogaUnit.POINT);
    }

    private void setEdge(float[] edges, YogaEdge edge, float v) {
        switch (edge) {
            case HORIZONTAL: edges[0] = edges[2] = v; break;
            case VERTICAL: edges[1] = edges[3] = v; break;
            case ALL: edges[0] = edges[1] = edges[2] = edges[3] = v; break;
            default: edges[index(edge)] = v;
        }
        dirty();
    }

    private static int index(YogaEdge edge) {
        switch (edge) {
            case TOP: return 1;
            case RIGHT: case END: return 2;
            case BOTTOM: return 3;
            default: return 0;
        }
    }

    /**
     * The padding the last layout used on that edge.
     */
    public float getLayoutPadding(YogaEdge edge) {
        // This returns the padding as it is currently set, even if it changed after the last
        // layout, and always in points. Yoga returns the value resolved by the last layout.
        return padding[index(edge)];
    }

    /**
     * Takes over another node's layout result (position and size) without laying out again.
     */
    public void copyLayout(YogaNode source) {
        layoutX = source.layoutX;
        layoutY = source.layoutY;
        layoutWidth = source.layoutWidth;
        layoutHeight = source.layoutHeight;
        dirty = false;
    }

    @Override public float getLayoutX() { return layoutX; }
    @Override public float getLayoutY() { return layoutY; }
    @Override public float getLayoutWidth() { return layoutWidth; }
    @Override public float getLayoutHeight() { return layoutHeight; }

    /**
     * Lays out this tree in the given size (NaN: sized by its content).
     */
    public void calculateLayout(float width, float height) {
        float w = defined(width) ? width - margin[0] - margin[2] : Float.NaN;
        float h = defined(height) ? height - margin[1] - margin[3] : Float.NaN;
        layout(this, w, h, defined(w), defined(h));
        layoutX = margin[0];
        layoutY = margin[1];
    }

    private static boolean defined(float v) {
        return !Float.isNaN(v);
    }

    private static float clamp(float v, float min, float max) {
        if (defined(max) && v > max) v = max;
        if (defined(min) && v < min) v = min;
        return v;
    }

    private boolean isRow() {
        return flexDirection == YogaFlexDirection.ROW || flexDirection == YogaFlexDirection.ROW_REVERSE;
    }

    private boolean isReverse() {
        return flexDirection == YogaFlexDirection.ROW_REVERSE || flexDirection == YogaFlexDirection.COLUMN_REVERSE;
    }

    private YogaAlign alignOf(YogaNode child) {
        return child.alignSelf == YogaAlign.AUTO ? alignItems : child.alignSelf;
    }

    /**
     * Sizes the node: availW/availH is the room it has (NaN: unbounded), exactW/exactH says the room
     * is its size; then places its children.
     */
    private static void layout(YogaNode node, float availW, float availH, boolean exactW, boolean exactH) {
        float w = defined(node.width) ? node.width : (exactW ? availW : Float.NaN);
        float h = defined(node.height) ? node.height : (exactH ? availH : Float.NaN);
        float padH = node.padding[0] + node.padding[2];
        float padV = node.padding[1] + node.padding[3];

        if (node.children.isEmpty()) {
            if ((!defined(w) || !defined(h)) && node.measureFunction != null) {
                float mw = defined(w) ? w : availW;
                float mh = defined(h) ? h : availH;
                long out = node.measureFunction.measure(node,
                        defined(mw) ? mw - padH : Float.NaN, defined(w) ? YogaMeasureMode.EXACTLY : defined(mw) ? YogaMeasureMode.AT_MOST : YogaMeasureMode.UNDEFINED,
                        defined(mh) ? mh - padV : Float.NaN, defined(h) ? YogaMeasureMode.EXACTLY : defined(mh) ? YogaMeasureMode.AT_MOST : YogaMeasureMode.UNDEFINED);
                if (!defined(w)) w = YogaMeasureOutput.getWidth(out) + padH;
                if (!defined(h)) h = YogaMeasureOutput.getHeight(out) + padV;
            }
            node.layoutWidth = clamp(defined(w) ? w : padH, node.minWidth, node.maxWidth);
            node.layoutHeight = clamp(defined(h) ? h : padV, node.minHeight, node.maxHeight);
            node.dirty = false;
            return;
        }

        boolean row = node.isRow();
        float innerW = (defined(w) ? w : availW) - padH;
        float innerH = (defined(h) ? h : availH) - padV;
        float innerMain = row ? innerW : innerH;
        float innerCross = row ? innerH : innerW;
        boolean mainDefined = defined(row ? w : h);
        boolean crossDefined = defined(row ? h : w);

        List<YogaNode> flow = new ArrayList<>();
        List<YogaNode> absolute = new ArrayList<>();
        for (YogaNode child : node.children) {
            (child.positionType == YogaPositionType.ABSOLUTE ? absolute : flow).add(child);
        }

        // hypothetical main sizes
        float[] sizes = new float[flow.size()];
        float used = 0;
        for (int i = 0; i < flow.size(); i++) {
            YogaNode child = flow.get(i);
            float mc = row ? child.margin[1] + child.margin[3] : child.margin[0] + child.margin[2];
            boolean stretch = node.alignOf(child) == YogaAlign.STRETCH && crossDefined && !defined(row ? child.height : child.width);
            float crossAvail = defined(innerCross) ? innerCross - mc : Float.NaN;
            if (row) {
                layout(child, Float.NaN, crossAvail, false, stretch);
            } else {
                layout(child, crossAvail, Float.NaN, stretch, false);
            }
            sizes[i] = row ? child.layoutWidth : child.layoutHeight;
            used += sizes[i] + (row ? child.margin[0] + child.margin[2] : child.margin[1] + child.margin[3]);
        }

        float mainSize = mainDefined ? (row ? w : h) : clamp(used + (row ? padH : padV), row ? node.minWidth : node.minHeight, row ? node.maxWidth : node.maxHeight);
        innerMain = mainSize - (row ? padH : padV);
        float free = innerMain - used;
        if (free > 0) {
            float grow = 0;
            for (YogaNode child : flow) grow += child.flexGrow;
            if (grow > 0) {
                for (int i = 0; i < flow.size(); i++) sizes[i] += free * flow.get(i).flexGrow / grow;
                free = 0;
            }
        } else if (free < 0) {
            float shrink = 0;
            for (int i = 0; i < flow.size(); i++) shrink += flow.get(i).flexShrink * sizes[i];
            if (shrink > 0) {
                for (int i = 0; i < flow.size(); i++) sizes[i] = Math.max(0, sizes[i] + free * flow.get(i).flexShrink * sizes[i] / shrink);
                free = 0;
            }
        }

        // cross size of the container
        float crossSize;
        if (crossDefined) {
            crossSize = row ? h : w;
        } else {
            float max = 0;
            for (YogaNode child : flow) {
                float c = row ? child.layoutHeight + child.margin[1] + child.margin[3] : child.layoutWidth + child.margin[0] + child.margin[2];
                max = Math.max(max, c);
            }
            crossSize = clamp(max + (row ? padV : padH), row ? node.minHeight : node.minWidth, row ? node.maxHeight : node.maxWidth);
        }
        innerCross = crossSize - (row ? padV : padH);

        // final sizes
        for (int i = 0; i < flow.size(); i++) {
            YogaNode child = flow.get(i);
            float mc = row ? child.margin[1] + child.margin[3] : child.margin[0] + child.margin[2];
            boolean stretch = node.alignOf(child) == YogaAlign.STRETCH && !defined(row ? child.height : child.width);
            float crossAvail = innerCross - mc;
            if (row) {
                layout(child, sizes[i], stretch ? crossAvail : child.layoutHeight, true, true);
            } else {
                layout(child, stretch ? crossAvail : child.layoutWidth, sizes[i], true, true);
            }
        }

        // positions along the main axis
        float lead = 0, between = 0;
        int n = flow.size();
        if (free > 0 && n > 0) {
            switch (node.justifyContent) {
                case CENTER: lead = free / 2; break;
                case FLEX_END: lead = free; break;
                case SPACE_BETWEEN: between = n > 1 ? free / (n - 1) : 0; break;
                case SPACE_AROUND: between = free / n; lead = between / 2; break;
                default: break;
            }
        }
        float pos = (row ? node.padding[0] : node.padding[1]) + lead;
        for (YogaNode child : flow) {
            float ms = row ? child.margin[0] : child.margin[1];
            float me = row ? child.margin[2] : child.margin[3];
            float size = row ? child.layoutWidth : child.layoutHeight;
            float main = pos + ms;
            if (node.isReverse()) {
                main = mainSize - main - size;
            }
            float cs = row ? child.margin[1] : child.margin[0];
            float ce = row ? child.margin[3] : child.margin[2];
            float csize = row ? child.layoutHeight : child.layoutWidth;
            float cross = (row ? node.padding[1] : node.padding[0]);
            // BASELINE and every other alignment not listed below place the child at the start of
            // the cross axis here, whereas Yoga lines children up by their baselines for BASELINE.
            switch (node.alignOf(child)) {
                case CENTER: cross += (innerCross - csize - cs - ce) / 2 + cs; break;
                case FLEX_END: cross += innerCross - csize - ce; break;
                default: cross += cs; break;
            }
            float x = row ? main : cross;
            float y = row ? cross : main;
            if (defined(child.position[0])) x += child.position[0];
            else if (defined(child.position[2])) x -= child.position[2];
            if (defined(child.position[1])) y += child.position[1];
            else if (defined(child.position[3])) y -= child.position[3];
            child.layoutX = x;
            child.layoutY = y;
            pos += ms + size + me + between;
        }

        node.layoutWidth = row ? mainSize : crossSize;
        node.layoutHeight = row ? crossSize : mainSize;

        // absolutely placed children, against the container's box
        for (YogaNode child : absolute) {
            float cw = child.width, ch = child.height;
            if (!defined(cw) && defined(child.position[0]) && defined(child.position[2])) {
                cw = node.layoutWidth - child.position[0] - child.position[2] - child.margin[0] - child.margin[2];
            }
            if (!defined(ch) && defined(child.position[1]) && defined(child.position[3])) {
                ch = node.layoutHeight - child.position[1] - child.position[3] - child.margin[1] - child.margin[3];
            }
            layout(child, defined(cw) ? cw : node.layoutWidth - padH, defined(ch) ? ch : node.layoutHeight - padV, defined(cw), defined(ch));
            if (defined(child.position[0])) child.layoutX = child.position[0] + child.margin[0];
            else if (defined(child.position[2])) child.layoutX = node.layoutWidth - child.position[2] - child.margin[2] - child.layoutWidth;
            else child.layoutX = node.padding[0] + child.margin[0];
            if (defined(child.position[1])) child.layoutY = child.position[1] + child.margin[1];
            else if (defined(child.position[3])) child.layoutY = node.layoutHeight - child.position[3] - child.margin[3] - child.layoutHeight;
            else child.layoutY = node.padding[1] + child.margin[1];
        }
        node.dirty = false;
    }
}
