/*
 * Exposes a Phenix request ticket as an AliImageTicketInterface; cancel forwards to the ticket and
 * returns its result.
 */
package com.taobao.android;

import com.taobao.phenix.intf.PhenixTicket;

public class PhenixTicketAdapter implements AliImageTicketInterface {
    private final PhenixTicket ticket;

    @Override
    public boolean cancel() {
        return ticket.cancel();
    }

    public PhenixTicketAdapter(PhenixTicket ticket){
        this.ticket = ticket;
    }
}
