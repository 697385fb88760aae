package com.taobao.message.uibiz.service.unitcenter.lisenter;

import android.view.View;

import java.util.Map;

/**
 * Told, with the card's view, how creating a unit-center card view ended.
 */
public interface IUnitCenterViewLisenter {

    void onSuccess(View view, Map<String, Object> attr);

    void onError(View view, String errorCode, String errorMsg);

    void onRefresh(View view, Map<String, Object> attr);

    /** a weex card's view model is ready ("ZyDomainModel" in the map) */
    void onUnitCenterWeexCallBack(Map<String, Object> params);
}
