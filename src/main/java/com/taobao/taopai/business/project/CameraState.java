/*
 * Integer states for a camera session: none (-1), started, paused and stopped.
 */
package com.taobao.taopai.business.project;

/**
 * 大部分的行为都是有状态的，接口就定义那些个状态，方便看
 */
public interface CameraState {

    int STATE_NONE = -1;
    int STATE_START = 0;
    int STATE_PAUSE = 1;
    int STATE_STOP = 2;
}
