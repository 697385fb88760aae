package com.taobao.message.uibiz.service.unitcenter.lisenter;

import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;

/**
 * Receives the result of a card preview request (UnitCenterPreviewParams): the previewed layout,
 * or the error code and message.
 */
public interface IUnitCenterPreviewLisenter {
    void onSuccess(UnitCenterLayoutInfoModel model);

    void onError(String errorCode, String errorMsg);
}
