/*
 * Envelope of a parsed protocol message: a header whose type picks the body handler, the raw body
 * string, and the decoded bodyEntity that handler produces.
 */
package com.taobao.message.ripple.base.procotol;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class ProtocolInfo implements Serializable {
    public HeadInfo header;
    public String body;
    public Object bodyEntity;

    @Keep
    public static class HeadInfo implements Serializable{
        private static final long serialVersionUID = 4858233916235596608L;
        public String version;
        public int type;
        public int namespace;
        public int serializeType;
        public int bizDataType;
        public String accessCode;
    }
}
