package com.taobao.message.container.common.mvp;

/**
 * Decides when a new state should reach the view.
 */
public interface IStateComputer<STATE extends BaseState> {
    /**
     * 一般更新的时间间隔
     * 用于过滤频繁更新，避免视图过度绘制
     * @return
     */
    int interval();

    /**
     * 过滤此次数据更新，避免视图过度绘制
     * @return
     */
    boolean filter(STATE state);

    /**
     * 比较STATE, 视图不用刷新返回true
     * 视图需要刷新返回false
     * @param oldState
     * @param newState
     * @return
     */
    boolean equals(STATE oldState, STATE newState);
}
