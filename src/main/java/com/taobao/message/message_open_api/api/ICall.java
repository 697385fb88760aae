package com.taobao.message.message_open_api.api;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Map;

/**
 * One command of the open API, named by its @Call annotation: runs with the page's parameters and
 * the host's extras ("context" and the request's extras) and reports through the observer.
 */
public interface ICall<T> {

    void call(String api, JSONObject param, Map<String, Object> extras, IObserver<T> observer);
}
