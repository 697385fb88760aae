/*
 * Mtop request model: its public fields give the API name, version and the ecode and session
 * flags, and bizCode is set for each request.
 */
package com.daldafen.lite.module.launcher.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Mtop请求Model类
 *
 */
public class MtopTaobaoSebpHomepageGetHomePageRoutingInfo4AppRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.taobao.sebp.homepage.getHomePageRoutingInfo4App";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;


    /**
     * 代表额本次请求的biz业务标识
     */
    public String bizCode = null;
}
