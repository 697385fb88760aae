package com.taobao.message.zhouyi.databinding.observable;

/**
 * Single-method contract taking the notifying Observable and an extra argument.
 */
public interface Observer {

    void update(Observable observable, Object arg);
}
