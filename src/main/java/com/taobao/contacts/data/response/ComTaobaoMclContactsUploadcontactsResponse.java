/*
 * Wraps the upload-contacts response for mtopsdk: BaseOutDo is the response envelope, and getData
 * is overridden to return the typed ComTaobaoMclContactsUploadcontactsResponseData payload.
 */
package com.taobao.contacts.data.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMclContactsUploadcontactsResponse extends BaseOutDo {
    private ComTaobaoMclContactsUploadcontactsResponseData data;

    /**
     * @param data the data to set
     */
    public void setData(ComTaobaoMclContactsUploadcontactsResponseData data) {
        this.data = data;
    }

    /**
     * @return the data
     */
    @Override
    public ComTaobaoMclContactsUploadcontactsResponseData getData() {
        return data;
    }

}
