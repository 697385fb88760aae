package com.taobao.message.uibiz.service.unitcenter.lisenter;

/**
 * Receives the result of a card preview request (UnitCenterPreviewParams); nothing in the app
 * calls it yet.
 */
public interface IUnitCenterPreviewLisenter {
}
