/*
 * Serializable description of a request: api name, version and string parameters, plus session and
 * ecode flags, with toString listing every field.
 */
package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public class MtopRequest implements Serializable {

    public String              api;

    public String              version;

    public Map<String, String> params;

    /**
     * Requests need a session by default, while needEcode defaults to false.
     */
    public boolean             needSession = true;

    public boolean             needEcode   = false;

    @Override
    public String toString() {
        return "MtopRequest{" + "api='" + api + '\'' + ", version='" + version + '\'' + ", params=" + params
                + ", needSession=" + needSession + ", needEcode=" + needEcode + '}';
    }
}
