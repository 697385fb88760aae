/*
 * Base class for an interceptor in HandlerExecutionChain. Subclasses decide in shouldIntercept
 * whether they handle the triggering component, and act in onIntercepted; they can route work
 * through the shared dispatcher.
 */
package com.taobao.tao.handler.inter;

import android.content.Context;

import com.taobao.share.globalmodel.Component;
import com.taobao.share.ui.engine.render.SharePanel;
import com.taobao.tao.handler.ShareActionDispatcher;

public abstract class HandlerInterceptor {

	protected ShareActionDispatcher dispatcher;
	public HandlerInterceptor(ShareActionDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public abstract boolean shouldIntercept(Context context, Component component, int index, SharePanel panel);

	public abstract void onIntercepted(Context context, Component component, int index, SharePanel panel);

	/**
	 * onIntercepted runs only after shouldIntercept returns true, and that same result is returned
	 * so the chain stops.
	 */
	public boolean intercept(Context context, Component component, int index, SharePanel panel) {
		boolean shouldIntercept = shouldIntercept(context, component, index, panel);
		if(shouldIntercept) onIntercepted(context, component, index, panel);
		return shouldIntercept;
	}
}
