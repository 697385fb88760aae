/*
 * Lets the config manager obtain, through getConfigOpenPoint, the host's implementation of the
 * config operations.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.host;

import android.support.annotation.Keep;

@Keep
public interface IConfigHost {

    IConfigOpenPoint getConfigOpenPoint();
}
