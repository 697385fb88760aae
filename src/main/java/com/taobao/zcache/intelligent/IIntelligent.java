/*
 * Callback contract for reporting offline-package first visits and updates, each as string and
 * numeric property maps.
 */
package com.taobao.zcache.intelligent;

import java.util.Map;

/**
 * 离线包的智能统计：首次访问和包更新的记录
 */
public interface IIntelligent {
    void commitFirstVisit(Map<String, String> stringProperties, Map<String, Double> doubleProperties);

    void commitUpdate(Map<String, String> stringProperties, Map<String, Double> doubleProperties);
}
