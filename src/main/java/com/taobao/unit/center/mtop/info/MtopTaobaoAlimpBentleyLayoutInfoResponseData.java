package com.taobao.unit.center.mtop.info;

import mtopsdk.mtop.domain.IMTOPDataObject;

import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;

/**
 * The data of mtop.taobao.alimp.bentley.layout.info: the asked layout.
 */
public class MtopTaobaoAlimpBentleyLayoutInfoResponseData implements IMTOPDataObject {
    public UnitCenterLayoutInfoModel model;
}
