package com.taobao.update.adapter;

/**
 * Logging hook with error and debug levels. Callers may pass no throwable.
 */
public interface Log {
	//log interface with tag, msg and throwable
	public void error(String tag, String msg, Throwable ... throwable);
	
	//log interface with tag, msg
	public void debug(String tag, String msg);

}
