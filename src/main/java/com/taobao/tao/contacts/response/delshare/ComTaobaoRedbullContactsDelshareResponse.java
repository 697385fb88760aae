package com.taobao.tao.contacts.response.delshare;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The answer to deleting a share: nothing but its result code.
 */
public class ComTaobaoRedbullContactsDelshareResponse extends BaseOutDo {

    @Override
    public Object getData() {
        return null;
    }
}
