/*
 * Base for gateway answers. DefaultAlipayClient fills the four status fields from the answer
 * section and sets body to the whole answer text, and subclasses add method-specific fields.
 */
package com.daldafen.lite.core.net.alipay;

import java.io.Serializable;

/**
 * 开放平台接口的应答：code为10000表示成功
 */
public abstract class AlipayResponse implements Serializable {
    private String code;
    private String msg;
    private String subCode;
    private String subMsg;
    private String body;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Only the exact string 10000 counts as success, so a null code, as when the section lacked
     * one, is a failure.
     */
    public boolean isSuccess() {
        return "10000".equals(code);
    }
}
