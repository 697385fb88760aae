package com.taobao.message.privacy.business.privateSetting;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Typed reply for com.taobao.relation.getSwitch: the switch values by server key ("foundByPhone",
 * "foundByNick"), as strings.
 */
public class ComTaobaoRelationGetSwitchResponse extends BaseOutDo {

    private Map<String, String> data;

    @Override
    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
