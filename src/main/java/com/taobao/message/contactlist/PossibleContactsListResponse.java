/*
 * Carries the possible-contacts payload as the typed data of an MTOP response, returned by the
 * overridden getData.
 */
package com.taobao.message.contactlist;

import mtopsdk.mtop.domain.BaseOutDo;

public class PossibleContactsListResponse extends BaseOutDo {

    private PossibleContactsList data;

    @Override
    public PossibleContactsList getData() {
        return data;
    }

    public void setData(PossibleContactsList data) {
        this.data = data;
    }
}
