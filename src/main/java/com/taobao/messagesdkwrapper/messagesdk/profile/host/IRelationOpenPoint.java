/*
 * Declares no methods; @Keep keeps this empty interface through code shrinking.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.host;

import android.support.annotation.Keep;

@Keep
public interface IRelationOpenPoint {

}
