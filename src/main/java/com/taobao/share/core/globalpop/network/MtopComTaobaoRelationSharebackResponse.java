/*
 * Mtop response holder: setData stores the share-back payload, and the getData override of
 * BaseOutDo returns it with its concrete type, or null until it is set.
 */
package com.taobao.share.core.globalpop.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopComTaobaoRelationSharebackResponse extends BaseOutDo {
    private MtopComTaobaoRelationSharebackResponseData data;

    public void setData(MtopComTaobaoRelationSharebackResponseData data) {
        this.data = data;
    }

    @Override
    public MtopComTaobaoRelationSharebackResponseData getData() {
        return data;
    }
}
