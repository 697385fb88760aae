/*
 * Host logging sink that takes a level and a text, and reports its current log level.
 */
package com.taobao.messagesdkwrapper.syncsdk.host;

import android.support.annotation.Keep;

@Keep
public interface ILogProxy {

	/**
	 * Levels rise in severity from 0 to 2.
	 */
	int LOG_LEVEL_INFO = 0;
	int LOG_LEVEL_WARN = 1;
	int LOG_LEVEL_ERR = 2;

	void log(final int logLevel, final String log);

	int getLogLevel();

}
