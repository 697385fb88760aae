/*
 * Mtop response wrapper whose getData returns the ZyPluginResponseData given to setData, and null
 * until then.
 */
package com.taobao.message.zhouyi.business;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * ZyPluginResponse
 *
 */
public class ZyPluginResponse extends BaseOutDo {
    private ZyPluginResponseData data;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(ZyPluginResponseData data) {
        this.data = data;
    }
}
