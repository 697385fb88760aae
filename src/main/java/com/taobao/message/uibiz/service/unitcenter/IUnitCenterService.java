package com.taobao.message.uibiz.service.unitcenter;

import com.taobao.message.uibiz.service.unitcenter.model.UnitCenterParams;

/**
 * The unit center's naming of a template message: the message view component that draws the
 * message's layout (empty when no layout fits, and the message is drawn degraded).
 */
public interface IUnitCenterService {

    String onUnitCenterName(UnitCenterParams params);
}
