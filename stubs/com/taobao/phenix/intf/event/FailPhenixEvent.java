// Stand-in for the Phenix image loader's failure event: result code, HTTP code and message.
package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixTicket;

/**
 * An image could not be loaded: a result code (404 not found, -1 other), the HTTP code if any and
 * a message.
 */
public class FailPhenixEvent extends PhenixEvent {
    private final int resultCode;
    private final int httpCode;
    private final String message;

    public FailPhenixEvent(String url, PhenixTicket ticket, int resultCode, int httpCode, String message) {
        super(url, ticket);
        this.resultCode = resultCode;
        this.httpCode = httpCode;
        this.message = message;
    }

    /** result code */
    public int a() {
        return resultCode;
    }

    /** message */
    public String c() {
        return message;
    }

    /** http code */
    public int d() {
        return httpCode;
    }

    /** url */
    public String e() {
        return url;
    }

    public int getResultCode() {
        return resultCode;
    }
}
