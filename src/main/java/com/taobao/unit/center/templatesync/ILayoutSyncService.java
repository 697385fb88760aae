package com.taobao.unit.center.templatesync;

import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;

/**
 * The unit center's known layouts (LayoutSyncManager implements it): the unit center names and
 * draws a template message by the layout its template points at.
 */
public interface ILayoutSyncService {

    void init();

    /** the layout of this id in the name space; null when it is not known here */
    UnitCenterLayoutInfoModel getLayoutInfoModel(String nameSpace, String layoutId);

    /** keeps a layout the server gave */
    void setUnitCenterLayoutInfoModel(UnitCenterLayoutInfoModel model);
}
