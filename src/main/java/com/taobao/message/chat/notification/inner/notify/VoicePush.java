/*
 * Holds one raw, untyped map in the public field family.
 */
package com.taobao.message.chat.notification.inner.notify;

import java.util.Map;

public class VoicePush {
    public Map family;
}
