/*
 * Host network channel that starts a request for an api and a version with string params. It
 * reports the outcome through a ResultCodeStringCallback.
 */
package com.taobao.messagesdkwrapper.syncsdk.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.syncsdk.model.ResultCodeStringCallback;

import java.util.Map;

@Keep
public interface IMtopChannel {

	void startRequest(final String api, final String version, final Map<String, String> params, final boolean needECode,
			final ResultCodeStringCallback callback);

}
