package com.taobao.unit.center.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The answer of mtop.taobao.alimp.bentley.layout.preview: the previewed card's layout.
 */
public class UnitCenterLayoutPreviewData extends BaseOutDo {
    public UnitCenterLayoutInfoModel model;

    @Override
    public Object getData() {
        return this;
    }
}
