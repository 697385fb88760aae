package com.taobao.message.zhouyi.databinding.event;

import com.taobao.message.zhouyi.databinding.support.LifecycleModel;

/**
 * A lifecycle step of a bound host or of a weex view inside it, posted on the view model's event bus.
 * The weex steps carry the lifecycle model of the weex view they come from.
 */
public class LifecycleEvent {
    public enum Action {
        ON_CREATE_VIEW, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESOTRY, ON_DATA_LOADED,
        WEEX_VIEW_CREATED, WEEX_REFRESH_SUCCESS, WEEX_EXCEPTION
    }

    private final Action action;
    public LifecycleModel lifecycleModel;
    /** the weex error code and message of a WEEX_EXCEPTION step */
    public String weexErrCode;
    public String weexMsg;

    public LifecycleEvent(Action action) {
        this.action = action;
    }

    public LifecycleEvent(Action action, LifecycleModel lifecycleModel) {
        this.action = action;
        this.lifecycleModel = lifecycleModel;
    }

    public Action getAction() {
        return action;
    }
}
