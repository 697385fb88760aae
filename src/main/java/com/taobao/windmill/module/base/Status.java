/*
 * Result status codes, each carrying a text identical to its constant name.
 */
package com.taobao.windmill.module.base;

public enum Status {

    SUCCESS("SUCCESS"),

    FAILED("FAILED"),

    NO_PERMISSION("NO_PERMISSION"),

    TIMEOUT("TIMEOUT"),

    PARAM_ERR("PARAM_ERR"),

    EXCEPTION("EXCEPTION"),

    NOT_SUPPORTED("NOT_SUPPORTED"),

    USER_DENIED("USER_DENIED"),

    USER_CANCELED("USER_CANCELED");

    private String mStatusText;

    Status(String statusText) {
        this.mStatusText = statusText;
    }

    /**
     * Returns the text given to the constructor, e.g. USER_DENIED gives "USER_DENIED".
     */
    public String statusText(){
        return mStatusText;
    }

}
