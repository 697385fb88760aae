/*
 * Turns a parsed template into native views in three passes. build walks the template tree, gives
 * every node its own context copy, evaluates attribute expressions and repeats children once per
 * list item. measure goes top-down, sizing each node before its children. createViews makes each
 * view and binds it before adding child views. Missing widget builders and failing expressions are
 * recorded on the context instead of thrown, so they drop only that node or attribute.
 */
package com.taobao.android.dinamicx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.expression.DXExprNode;
import com.taobao.android.dinamicx.expression.DXMethodNode;
import com.taobao.android.dinamicx.template.DXTemplateNode;
import com.taobao.android.dinamicx.widget.DXLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.Map;

/**
 * Renders a template with data: builds the node tree (evaluating every attribute), measures it,
 * then makes and fills the native views.
 */
public class DXSimpleRenderPipeline {

    /** Builds the nodes of a template for the data of the context. */
    public DXWidgetNode build(DXTemplateNode template, DXRuntimeContext ctx) {
        // An unknown widget key gives error 30001 and null. addChild skips nulls, so this subtree
        // is left out while its siblings still render.
        IDXBuilderWidgetNode builder = ctx.c(template.widgetKey);
        if (builder == null) {
            ctx.addError("Pipeline_Build", 30001, "no widget registered for " + template.name);
            return null;
        }
        DXWidgetNode node = builder.build(null);
        // The clone is shallow, so every node's copy shares the DXError the engine installed, and
        // errors from any depth reach the render result.
        DXRuntimeContext nodeCtx = ctx.a(node);
        node.setDXRuntimeContext(nodeCtx);
        for (Map.Entry<Long, DXExprNode> attr : template.attributes.entrySet()) {
            Object value;
            try {
                value = attr.getValue().evaluate(nodeCtx);
            } catch (RuntimeException e) {
                nodeCtx.addError("Pipeline_Build", 30002, template.name + ": " + e);
                continue;
            }
            node.setAttribute(attr.getKey(), value);
        }
        for (Map.Entry<Long, DXMethodNode> event : template.events.entrySet()) {
            node.setEvent(event.getKey(), event.getValue());
        }
        // With list data, every template child is built once per item, using a context that
        // carries the item and its index. For example, 3 items and 2 children give 6 child nodes,
        // ordered item by item.
        if (node instanceof DXLayout && ((DXLayout) node).isHandleListData()) {
            JSONArray list = ((DXLayout) node).getListData();
            for (int i = 0; i < list.size(); i++) {
                DXRuntimeContext itemCtx = nodeCtx.withSubData(list.get(i), i);
                for (DXTemplateNode child : template.children) {
                    addChild(node, build(child, itemCtx));
                }
            }
        } else {
            for (DXTemplateNode child : template.children) {
                addChild(node, build(child, nodeCtx));
            }
        }
        return node;
    }

    private static void addChild(DXWidgetNode parent, DXWidgetNode child) {
        if (child != null) {
            parent.addChild(child);
        }
    }

    /** Measures the node and the nodes below it. */
    public void measure(DXWidgetNode node, int widthSpec, int heightSpec) {
        node.measure(widthSpec, heightSpec);
        // Children get the parent's measured size minus padding as an EXACTLY spec. For example,
        // width 300 with padding 10 and 10 gives EXACTLY 280, and each child gets the full inner
        // size.
        int childWidth = inner(node.getMeasuredWidth(), node.getPaddingLeft() + node.getPaddingRight());
        int childHeight = inner(node.getMeasuredHeight(), node.getPaddingTop() + node.getPaddingBottom());
        for (DXWidgetNode child : node.getChildren()) {
            measure(child, childWidth, childHeight);
        }
    }

    private static int inner(int size, int padding) {
        // A size of zero or less gives UNSPECIFIED 0, and padding larger than the size clamps to
        // EXACTLY 0.
        if (size <= 0) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(Math.max(0, size - padding), View.MeasureSpec.EXACTLY);
    }

    /** Makes and fills the views of the node and those below it. */
    public View createViews(Context context, DXWidgetNode node) {
        View view = node.createView(context);
        bind(context, node, view);
        return view;
    }

    private void bind(Context context, DXWidgetNode node, View view) {
        node.onBeforeBindChildData();
        node.bindView(context, view);
        // Clearing first keeps a rebind from stacking old child views next to new ones.
        if (node instanceof DXLayout && ((DXLayout) node).addsChildViews() && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.removeAllViews();
            for (DXWidgetNode child : node.getChildren()) {
                group.addView(createViews(context, child), ((DXLayout) node).generateLayoutParams(child));
            }
        }
    }

    /**
     * Renders an already built node into a holder view (a list item): the holder's content is
     * replaced by the node's view.
     */
    public void a(DXWidgetNode node, Object unused, View holder, DXRuntimeContext ctx, int renderType,
                  int stage, int widthSpec, int heightSpec, int position) {
        if (node == null || holder == null) {
            return;
        }
        node.setDXRuntimeContext(ctx);
        measure(node, widthSpec, heightSpec);
        View view = createViews(holder.getContext(), node);
        if (holder instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) holder;
            group.removeAllViews();
            group.addView(view, layoutParams(node));
        }
    }

    /**
     * A positive measured size wins; otherwise the node's layout width or height is used.
     */
    static ViewGroup.LayoutParams layoutParams(DXWidgetNode node) {
        return new ViewGroup.LayoutParams(
                node.getMeasuredWidth() > 0 ? node.getMeasuredWidth() : node.getLayoutWidth(),
                node.getMeasuredHeight() > 0 ? node.getMeasuredHeight() : node.getLayoutHeight());
    }
}
