/*
 * Holds one raw, untyped map named family and has no behavior.
 */
package com.taobao.message.notification.inner;

import java.util.Map;

/**
 * voice消息的payload对象
 */
public class VoicePush {
    public Map family;
}
