/*
 * Declares a string key/value store split into named groups, with put, read, bind, lookup and
 * group-clear operations.
 */
package com.daldafen.lite.component.poplayer.view.info;

public interface IPopBindInfo {

    boolean putInfo(String key, String value, String group);
    String readValueFromNative(String key, String group);
    String getInfo(String jsonParam, String callerId, String bundleId);
    void cleanInfo(String group);///根据groupID，被使用
    boolean bindValueToNative(String key,String group);

}
