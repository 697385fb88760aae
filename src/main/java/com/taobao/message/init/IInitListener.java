package com.taobao.message.init;

import com.taobao.message.service.inter.tool.support.EventChannelSupport;

/**
 * Init status values are NONE (-1), DEFAULT (1) and SUCCESS (2). The status is only stored and
 * returned here, never derived from the callbacks.
 */
public interface IInitListener extends EventChannelSupport{
    int NONE = -1;
    int DEFAULT = 1;
    int SUCCESS = 2;
    void onInitSuccess(String identity);

    void onInitFailed(String identity, String message);

    void onReInit();

    int getInitStatus();
    void setInitStatus(int status);

    /**
     * Event types posted for init callbacks. They are numeric strings, kept apart from the 2000x
     * range in IEventListener.
     */
    class InitEvent {
        public static final String INIT_SUCCESS = "10001";
        public static final String INIT_FAILED = "10002";
        public static final String INIT_RINIT = "10003";

        public static final String BC_SDk_INIT_FINISH = "10004";

    }
}
