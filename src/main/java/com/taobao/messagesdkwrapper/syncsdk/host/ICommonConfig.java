/*
 * Host lookup that returns a config string for a given group and name.
 */
package com.taobao.messagesdkwrapper.syncsdk.host;

import android.support.annotation.Keep;

@Keep
public interface ICommonConfig {

	String getConfig(final String group, final String name);

}
