package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

/**
 * A change to one relation, handed to the native engine: which relation (param) and the fields
 * to change (data).
 */
@Keep
public class RelationUpdateData implements Serializable {

    private RelationParam param;
    private Map<String, Object> data;

    public void setParam(RelationParam param) {
        this.param = param;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
