package com.taobao.messagesdkwrapper.messagesdk.host.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

/**
 * One message of a full-link message point, with its extension values.
 */
@Keep
public class FullLinkMsgInfo implements Serializable {

    public Map<String, String> extension;

    @Override
    public String toString() {
        return "FullLinkMsgInfo{extension=" + extension + '}';
    }
}
