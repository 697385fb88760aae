/*
 * Host stat reporter that records a success, a failure with an error type, or a counter, each
 * under a page and a bind.
 */
package com.taobao.messagesdkwrapper.syncsdk.host;

import android.support.annotation.Keep;

@Keep
public interface IUTProxy {

	void commitSuccess(String page, String bind);

	void commitFail(String page, String bind, int errType, String args);

	void commitCount(String page, String bind, int counter, String args);

}
