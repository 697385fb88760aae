/*
 * Declares no methods; the @Keep annotation keeps this empty marker type through code shrinking.
 */
package com.taobao.messagesdkwrapper.messagesdk.model.condition;

import android.support.annotation.Keep;

@Keep
public interface ConditionItem {
}
