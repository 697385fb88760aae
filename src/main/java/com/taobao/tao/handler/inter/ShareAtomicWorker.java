/*
 * Base class that gives subclasses the ShareActionDispatcher passed to its constructor.
 */
package com.taobao.tao.handler.inter;

import com.taobao.tao.handler.ShareActionDispatcher;

public abstract class ShareAtomicWorker {

	protected ShareActionDispatcher actionDispatcher;

	public ShareAtomicWorker(ShareActionDispatcher dispatcher) {
		this.actionDispatcher = dispatcher;
	}
}
