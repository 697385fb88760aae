// Stand-in for the Phenix image loader's event: url and ticket.
package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixTicket;

/**
 * What happened to a load: its url and ticket.
 */
public class PhenixEvent {
    protected final String url;
    protected final PhenixTicket ticket;

    public PhenixEvent(String url, PhenixTicket ticket) {
        this.url = url;
        this.ticket = ticket;
    }

    /** url */
    public String b() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public PhenixTicket getTicket() {
        return ticket;
    }
}
