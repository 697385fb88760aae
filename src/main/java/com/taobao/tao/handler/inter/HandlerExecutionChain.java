/*
 * Runs the interceptors in list order on the component that triggered a linkage notification. It
 * stops at the first one that claims it, so list order sets priority; if no interceptor claims it,
 * nothing happens.
 */
package com.taobao.tao.handler.inter;

import android.content.Context;

import com.taobao.share.globalmodel.Component;
import com.taobao.share.globalmodel.ShareLinkageNotification;
import com.taobao.share.ui.engine.render.SharePanel;

import java.util.Iterator;
import java.util.List;

public class HandlerExecutionChain {

	private List<HandlerInterceptor> interceptors;

	public HandlerExecutionChain(List<HandlerInterceptor> interceptors) {
		this.interceptors = interceptors;
	}

	public void runInterceptors(SharePanel sharePanel, ShareLinkageNotification notification, Context applicationContext, int index) {

		Component component = notification.getTrigger();
		// The applicationContext, index and panel are passed unchanged to each interceptor; the
		// list must be non-null.
		Iterator<HandlerInterceptor> iterator = interceptors.iterator();
		// stops at the first interceptor that handles the trigger
		while(iterator.hasNext() && !(iterator.next().intercept(applicationContext, component, index, sharePanel)));
			
	}
}
