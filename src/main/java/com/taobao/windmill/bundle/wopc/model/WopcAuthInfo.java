/*
 * Serializable open-platform auth display data: logo, title, user id and a JSON array of hints.
 */
package com.taobao.windmill.bundle.wopc.model;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

public class WopcAuthInfo implements Serializable {

    //开放平台logo
    public String logo;
    //开放平台title
    public String title;
    //开放平台用户ID
    public String userId;

    public JSONArray authHint;

}
