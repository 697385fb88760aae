package com.taobao.tao.flexbox.layoutmanager.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerCallback;
import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.ViewParams;

import java.util.Map;

/**
 * A native component of a TNode node: it creates the node's view, applies the node's view
 * params to it and sends the node's messages through the engine.
 */
public class Component {
    protected TNode node;
    protected View view;
    protected MeasureResult measureResult = new MeasureResult();

    public TNode getNode() {
        return node;
    }

    public View getView() {
        return view;
    }

    public View onCreateView(Context context) {
        return new FrameLayout(context);
    }

    /**
     * Applies the common params: visibility, alpha, enabled and the background color (1 means
     * none given).
     */
    public void applyAttrForView(View view, ViewParams viewParams) {
        view.setVisibility(viewParams.visibility ? View.VISIBLE : View.GONE);
        view.setAlpha(viewParams.alpha);
        view.setEnabled(viewParams.enabled);
        if (viewParams.backgroundColor != 1) {
            view.setBackgroundColor(viewParams.backgroundColor);
        }
    }

    protected void detach() {
        this.view = null;
    }

    /**
     * Sends a message from this component's node to the target through the engine.
     */
    public boolean sendMessage(TNode target, String eventName, String param, Map args, EventHandlerCallback callback) {
        return node.getEngine().sendMessage(node, target, eventName, param, args, callback);
    }
}
