/*
 * Request body for the mtop call named in API_NAME at VERSION 1.0. The flags mark that call as
 * needing ecode and session, and bizCode and newApp are the request parameters.
 */
package com.daldafen.lite.module.biz.homepage.data.entity;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 好友首页
 *
 *
 */
public class GroupHeaderRequest implements IMTOPDataObject, Serializable {
    //mtop请求mtop.taobao.sebp.homepage.getHomePageRoutingInfo4App
    public String API_NAME = "mtop.taobao.sebp.homepage.getHomePageRoutingInfo4App";
    //mtop请求1.0
    public String VERSION = "1.0";
    //是否需要用到ECODE
    public boolean NEED_ECODE = true;
    //是否需要用到SESSION
    public boolean NEED_SESSION = true;
    //请求参数
    public String bizCode = null;
    /**
     * Defaults to true, while bizCode starts as null until it is assigned.
     */
    public boolean newApp = true;

}
