/*
 * Holds no members; @Keep keeps this empty class through code shrinking.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

@Keep
public class ConversationConstant {

}
