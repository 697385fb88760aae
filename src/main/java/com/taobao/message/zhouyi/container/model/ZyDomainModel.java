/*
 * Adapts a ZyModel to the Mtop model support, returning that same instance from transferData for
 * any key.
 */
package com.taobao.message.zhouyi.container.model;

import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelSupport;

public class ZyDomainModel extends MtopModelSupport {
    private ZyModel zyModel;

    public ZyDomainModel(ZyModel zyModel) {
        this.zyModel = zyModel;
    }


    @Override
    public Object transferData(String s) {

        return zyModel;
    }

    public ZyModel getZyModel() {
        return zyModel;
    }
}
