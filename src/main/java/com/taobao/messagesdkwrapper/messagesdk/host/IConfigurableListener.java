/*
 * Notified, with no arguments, when a watched configuration changes.
 */
package com.taobao.messagesdkwrapper.messagesdk.host;

import android.support.annotation.Keep;

@Keep
public interface IConfigurableListener {
    void onConfigChanged();

}
