package com.taobao.message.uibiz.service.unitcenter.lisenter;

import java.util.Map;

/**
 * Told, by card key, how building a unit-center card ended.
 */
public interface IUnitCenterNameLisenter {

    void onSuccess(String key, Map<String, Object> ext);

    void onError(String key, String errorCode, String errorMsg);

    void onRefresh(String key, Map<String, Object> ext);
}
