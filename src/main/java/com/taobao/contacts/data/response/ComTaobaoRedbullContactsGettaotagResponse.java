/*
 * Wraps the gettaotag response for mtopsdk, overriding getData to return the typed payload whose
 * maps carry tao tags, user ids, unique ids and user logos.
 */
package com.taobao.contacts.data.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoRedbullContactsGettaotagResponse extends BaseOutDo {
    private ComTaobaoRedbullContactsGettaotagResponseData data;

    /**
     * @param data the data to set
     */
    public void setData(ComTaobaoRedbullContactsGettaotagResponseData data) {
        this.data = data;
    }

    /**
     * @return the data
     */
    @Override
    public ComTaobaoRedbullContactsGettaotagResponseData getData() {
        return data;
    }

}
