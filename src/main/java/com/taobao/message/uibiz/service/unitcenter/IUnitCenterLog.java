package com.taobao.message.uibiz.service.unitcenter;

/**
 * Where the unit center writes its errors (UnitCenterServiceV2.setUnitCenterLog).
 */
public interface IUnitCenterLog {
    void e(String tag, String msg);

    void e(String tag, Throwable throwable);
}
