/*
 * Carries one app-info request: a main appId and version pair, extra appIds with versions, and
 * flags and parameters for the call. getRequests turns these into a JSON array of request objects.
 * Because mainRequest is transient, custom writeObject and readObject carry it through
 * serialization.
 */
package com.alibaba.triver.center;

import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AppRequestParams implements Serializable {

    //需要请求更新的AppInfo，Map<AppId, Version>，Version可填*
    public Map<String, String> extRequest;
    /**
     * Holds the appId first and the version second; a null or '*' version omits the version from
     * the request.
     */
    public transient Pair<String, String> mainRequest;
    //是否需要登录才能请求到其他相关信息
    public boolean needLogin = false;
    public String mainRequestType;
    //请求中需要加入的参数.
    public JSONObject params;
    //请求中，是否需要将版本信息和启动模式放入本地，为false时，返回实时结果
    public boolean needCache = true;



    /**
     * Removes the main appId from extRequest, changing this object, so that appId appears once,
     * first in the array, and only that entry carries params. Example: main (A, '*') with
     * extRequest {A: '1', B: '2'} gives [{appId: A}, {appId: B, version: '2'}].
     */
    public JSONArray getRequests() {
        if (null == this.extRequest) {
            this.extRequest = new HashMap<>();
        }
        if (null != this.mainRequest) {
            this.extRequest.remove(this.mainRequest.first);
        }
        JSONArray reqArr = new JSONArray();
        if ( null != this.mainRequest) {
            JSONObject requestInfo = new JSONObject();
            requestInfo.put("appId", this.mainRequest.first);

            if (null != this.mainRequest.second && !"*".equals(this.mainRequest.second)) {
                requestInfo.put("version", this.mainRequest.second);
            }
            if (null != this.params) {
                requestInfo.put("params", this.params);
            }
            reqArr.add(requestInfo);
        }

        if (null != this.extRequest  && !this.extRequest.isEmpty()) {
            for (String appId : this.extRequest.keySet()) {
                JSONObject requestInfo = new JSONObject();
                requestInfo.put("appId", appId);
                String tmp = this.extRequest.get(appId);
                if (!"*".equals(tmp)) {
                    requestInfo.put("version", tmp);
                }
                reqArr.add(requestInfo);
            }
        }
        return reqArr;
    }

    /**
     * Writes a presence flag and then both strings after the default fields. readObject must read
     * them in the same order, and it leaves mainRequest null when the flag is false.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeBoolean(null != this.mainRequest);
        if (null != this.mainRequest) {
            out.writeObject(this.mainRequest.first);
            out.writeObject(this.mainRequest.second);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (in.readBoolean()) {
            String first = (String) in.readObject();
            String second = (String) in.readObject();
            this.mainRequest = new Pair<>(first, second);
        }
    }

}
