/*
 * Wraps the reply of the remote call in a BaseOutDo. The getData override narrows the return type,
 * so callers get the typed data without a cast; it stays null until setData is called.
 */
package com.taobao.message.privacy.business.blobklist;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGetBlackUserResponse extends BaseOutDo{

    private MtopTaobaoAmpImGetBlackUserResponseData data;

    @Override
    public MtopTaobaoAmpImGetBlackUserResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoAmpImGetBlackUserResponseData data) {
        this.data = data;
    }

}
