// Stand-in for a long-link web socket of the network gateway: state 0 connecting, 1 closing, 2 open, 3 closed.
package com.taobao.aws.api;

public interface IWebSocket {
    int STATE_CONNECTING = 0;
    int STATE_CLOSING = 1;
    int STATE_OPEN = 2;
    int STATE_CLOSED = 3;

    int getConnState();

    boolean send(String text);

    boolean send(byte[] bytes);

    void close();
}
