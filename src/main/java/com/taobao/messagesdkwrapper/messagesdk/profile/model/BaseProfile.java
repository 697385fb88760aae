package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;

/**
 * What every profile kind has: whose it is (target) and the business type it belongs to.
 */
@Keep
public class BaseProfile implements Serializable {

    protected Target target;
    protected String bizType;

    public Target getTarget() {
        return target;
    }

    public String getBizType() {
        return bizType;
    }
}
