/*
 * Describes one list mutation: its kind, first affected position and item count.
 */
package com.taobao.message.zhouyi.databinding;

/**
 * Describe：支持list状态接口
 *
 */
public interface IObserableListField {
    ChangeState changeState();

    int itemCount();

    int startPosition();

    enum ChangeState{
        INSERT, REMOVE, CHANGE
    }
}
