/*
 * Renders a GCanvas page by loading the page template's JavaScript into a WMLGCancasView, which
 * becomes the page's root view. createRenderContainer creates the view, so it must run before
 * render, getRootView or destroy can see one. render reports the view to the listener as added and
 * then as successfully rendered. Activity state, messages and bridge calls are ignored.
 */
package com.taobao.windmill.rt.gcanvas.render;

import android.content.Context;
import android.view.View;

import com.taobao.windmill.rt.app.AbstractAppRender;
import com.taobao.windmill.rt.module.AppBridgeInvokerManager;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.util.PerformanceAnalysis;

public class GCanvasRender extends AbstractAppRender {
	private WMLGCancasView mWmlGCancasView;

	public GCanvasRender(Context context, WMLPageObject pageObject) {
		super(context, pageObject);
		// getAndIncrement returns the counter's value before incrementing it. If the counter holds
		// 4, the id becomes "game_page_4" and the counter moves to 5.
		mPageId = "game_page_" + (mPageIdGenerator.getAndIncrement());
	}

	@Override
	protected void createRenderContainer() {
		super.createRenderContainer();
		// Releases any earlier view before replacing it, so repeated calls leave only one live
		// view.
		if (mWmlGCancasView != null) {
			mWmlGCancasView.destroyDrawingCache();
			mWmlGCancasView.destroy();
		}
		mWmlGCancasView = new WMLGCancasView(mContext);
	}

	@Override
	public void render(AppRenderer.RenderListener listener) {
		super.render(listener);
		// The template is handed to the view as JavaScript source.
		mWmlGCancasView.loadJSCode(mPageObject.getTemplate());
		if (null != mRenderListener) {
			mRenderListener.onAddView(mWmlGCancasView);
			// The sizes are measured values, which Android reports as 0 until the view has been
			// through a measure pass.
			mRenderListener.onRenderSuccess(mAppId, mWmlGCancasView, mWmlGCancasView.getMeasuredWidth(),
					mWmlGCancasView.getMeasuredHeight());
		}
	}

	@Override
	public void setActive(boolean active) {
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
	}

	@Override
	public View getRootView() {
		return mWmlGCancasView;
	}

	@Override
	public void onMessage(Object message) {
	}

	@Override
	public String getPageId() {
		return mPageId;
	}

	@Override
	public void destroy() {
		// Does nothing if createRenderContainer never ran.
		if (null != mWmlGCancasView) {
			mWmlGCancasView.destroy();
		}
	}

	@Override
	public AppBridgeInvokerManager getInvokeManager() {
		return null;
	}

	@Override
	public void registerPagePerformance(PerformanceAnalysis performanceAnalysis) {

	}

	@Override
	public Object invokeBridge(String module, String method) {
		return null;
	}
}
