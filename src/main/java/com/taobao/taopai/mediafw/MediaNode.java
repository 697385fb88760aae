/*
 * Contract for a closeable pipeline node. It exposes producer and consumer ports by index, accepts
 * links to peer ports, moves through realize, start, stop and unrealize, and takes commands and
 * messages from nodes and the host.
 */
package com.taobao.taopai.mediafw;

import java.io.Closeable;

public interface MediaNode extends Closeable {

    public enum State{
        LOADED,  //先创建一个播放器 ，播放资源没有装载到内存
        IDLE,//装载器并且做了一些初始化的工作
        EXECUTING,//表示播放器正在播放媒体资源
        LOADED_TO_IDLE,//表示资源已经装载，进入IDLE状态
        IDLE_TO_LOADED,//反向IDLE转变
        IDLE_TO_EXECUTING,//表示已经初始化过程，进入EXECUTING状态。
        EXECUTING_TO_IDLE//从EXECUTING状态调用Stop方法，先回到IDLE状态，执行停止。
    }

    /**
     * Command codes for the command argument of sendCommand.
     */
    int COMMAND_SEEK = 1;
    int COMMAND_SET_PLAYBACK_STATE = 2;
    int COMMAND_SET_PLAYBACK_RATE = 3;

    /**
     * Result codes: success is zero and in-progress is positive, while incomplete, not-supported,
     * node-not-found and invalid-argument are negative.
     */
    int RESULT_SUCCESS = 0;
    int RESULT_IN_PROGRESS = 1;
    int RESULT_INCOMPLETE = -1;
    int RESULT_NOT_SUPPORTED = -2;
    int RESULT_NODE_NOT_FOUND = -3;
    int RESULT_INVALID_ARGUMENT = -4;
    int SEEK_MODE_FRAME = 0;
    int PLAYBACK_STATE_PAUSED = 0;
    int PLAYBACK_STATE_PLAYING = 1;
    /**
     * Long.MAX_VALUE is used as the sentinel, so it compares greater than every real timestamp.
     */
    long NO_TIMESTAMP = Long.MAX_VALUE;

    ProducerPort getSourcePort(int index);

    ConsumerPort getSinkPort(int index);

    /**
     * May throw IndexOutOfBoundsException for an id outside the node's ports, or
     * ClassCastException when the link is not the port subtype the node expects.
     */
    void setSourcePortLink(int id, ConsumerPort link) throws IndexOutOfBoundsException, ClassCastException;

    void setSinkPortLink(int id, ProducerPort link) throws IndexOutOfBoundsException, ClassCastException;

    int realize() throws Throwable;

    int start() throws Throwable;

    int sendCommand(int command, int arg0, int arg1);

    void onNodeMessage(int messageId, int arg0);

    void onHostMessage(int messageId, int arg0);

    int stop() throws Throwable;

    int unrealize() throws Throwable;
}
