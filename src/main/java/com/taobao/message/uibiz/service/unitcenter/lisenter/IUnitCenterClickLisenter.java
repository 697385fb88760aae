package com.taobao.message.uibiz.service.unitcenter.lisenter;

import java.util.Map;

/**
 * Told of the user's taps on a unit-center card and of calls back from its weex page.
 */
public interface IUnitCenterClickLisenter {

    void onClickEvent(String key, int eventId, Map<String, Object> params);

    void onLongClick(String key, int eventId, Map<String, Object> params);

    void onUnitCenterWeexCallBack(Map<String, Object> params);
}
