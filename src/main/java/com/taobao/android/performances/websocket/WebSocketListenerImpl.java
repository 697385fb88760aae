package com.taobao.android.performances.websocket;

import com.taobao.aws.listener.WebSocketListener;

/**
 * Implements WebSocketListener with no members of its own.
 */
class WebSocketListenerImpl implements WebSocketListener {
}
