package com.alibaba.emas.publish.controller;

import android.support.annotation.Keep;

@Keep
public class PublishCtrlRequest {
    /**
     * Request type; PublishController takes only Constants.t.
     */
    public String type;
}
