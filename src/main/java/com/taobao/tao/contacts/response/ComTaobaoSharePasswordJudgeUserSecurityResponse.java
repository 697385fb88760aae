/*
 * Wraps the judgeUserSecurity payload for the mtop response. getData narrows the return type to
 * ComTaobaoSharePasswordJudgeUserSecurityResponseData.
 */
package com.taobao.tao.contacts.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoSharePasswordJudgeUserSecurityResponse extends BaseOutDo {

    private ComTaobaoSharePasswordJudgeUserSecurityResponseData data;

    @Override
    public ComTaobaoSharePasswordJudgeUserSecurityResponseData getData() {
        return data;
    }

    public void setData(ComTaobaoSharePasswordJudgeUserSecurityResponseData data) {
        this.data = data;
    }
}
