package com.taobao.android.performances.websocket;

import com.taobao.aws.listener.WebSocketListener;

/**
 * Implements WebSocketListener with no members of its own; subclasses give the callbacks.
 */
abstract class WebSocketListenerImpl implements WebSocketListener {
}
