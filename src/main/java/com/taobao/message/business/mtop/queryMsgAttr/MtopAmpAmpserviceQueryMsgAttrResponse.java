/*
 * Output wrapper of the message-attribute query: BaseOutDo plus a map from each id to its
 * attribute string, which is null until set.
 */
package com.taobao.message.business.mtop.queryMsgAttr;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The attributes by id.
 */
public class MtopAmpAmpserviceQueryMsgAttrResponse extends BaseOutDo {

    private Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
