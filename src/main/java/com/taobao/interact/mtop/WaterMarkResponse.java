/*
 * Typed response carrying a WaterMarkEntity payload, handed back through the overridden getData.
 */
package com.taobao.interact.mtop;

import com.taobao.interact.entity.WaterMarkEntity;

public class WaterMarkResponse extends BaseResponse {
    private WaterMarkEntity data;

    public void setData(WaterMarkEntity data) {
        this.data = data;
    }

    @Override
    public WaterMarkEntity getData() {
        return data;
    }

}
