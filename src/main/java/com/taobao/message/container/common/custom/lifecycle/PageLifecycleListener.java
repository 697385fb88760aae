/*
 * Routes both receiver kinds of the dispatcher through one switch to six overridable no-op
 * callbacks. Values with no callback, such as PAGE_READY or PAGE_SAVE_INSTANCE_STATE, are ignored.
 */
package com.taobao.message.container.common.custom.lifecycle;

import io.reactivex.functions.Consumer;

public class PageLifecycleListener implements Consumer<PageLifecycle>,
		OnPageLifecycleEventListener {

	private void handlerLifecycleEvent(PageLifecycle lifecycle) {
		// A null value makes the enum switch throw NullPointerException.
		switch (lifecycle) {
		case PAGE_CREATE:
			onCreate();
			break;
		case PAGE_START:
			onStart();
			break;
		case PAGE_RESUME:
			onResume();
			break;
		case PAGE_PAUSE:
			onPause();
			break;
		case PAGE_STOP:
			onStop();
			break;
		case PAGE_DESTORY:
			onDestroy();
			break;
		default:

		}
	}

	@Override
	public void onLifecycleEvent(PageLifecycle lifecycle) {
		handlerLifecycleEvent(lifecycle);
	}

	@Override
	public void accept(PageLifecycle lifecycle) {
		handlerLifecycleEvent(lifecycle);
	}

	protected void onCreate() {
	}

	protected void onStart() {
	}

	protected void onResume() {
	}

	protected void onPause() {
	}

	protected void onStop() {
	}

	protected void onDestroy() {
	}
}
