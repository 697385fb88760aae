/*
 * Abstract base for the detection states. The constructor reads the service, params, frame cache
 * and result holder from the StateContext once, so subclasses use these fields directly. Message
 * sending and module switching are passed on to the context. onEnter and onExit default to doing
 * nothing.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Message;

import com.alibaba.security.biometrics.service.ALBiometricsService;
import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;

/**
 * 统一状态基类
 */
public abstract class BaseState2 extends AbstractState implements StateListener {

    public StateContext context;
    public ALBiometricsParams params;
    public ALBiometricsService service;
    public FrameCache frameCache;
    public ResultHolder resultHolder;

    public BaseState2(StateContext context) {
        this.context = context;
        service = context.getService();
        // Params are taken from the service at construction; after that only setParams changes
        // them.
        params = service.getParams();
        frameCache = this.context.getFrameCache();
        resultHolder = this.context.getResultHolder();
    }

    /**
     * 更新参数配置
     *
     * @param params
     */
    public final void setParams(ALBiometricsParams params) {
        // A null argument is ignored, so the previous configuration stays in effect.
        if (params != null)
            this.params = params;
    }

    /**
     * 发送自己的消息
     *
     * @param msg
     */
    public final void sendMessage(Message msg) {
        context.sendMessage(msg);
    }

    /**
     * 切换模块
     *
     * @param target
     */
    public final void changeState(DetectorModule target) {
        context.switchModule(target);
    }

    @Override
    public void onEnter() { }

    @Override
    public void onExit() { }
}
