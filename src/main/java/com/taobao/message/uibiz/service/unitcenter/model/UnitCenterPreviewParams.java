/*
 * Holds a card id, a version and a listener for a preview request, as public fields.
 */
package com.taobao.message.uibiz.service.unitcenter.model;

import com.taobao.message.uibiz.service.unitcenter.lisenter.IUnitCenterPreviewLisenter;

/**
 * @Description: 预览接口参数
 **/
public class UnitCenterPreviewParams {
    public String cardId;
    public String version;
    public IUnitCenterPreviewLisenter plisenter;
}
