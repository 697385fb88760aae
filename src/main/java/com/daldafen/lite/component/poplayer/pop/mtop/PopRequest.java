/*
 * Request object for the mtop pop-list call; its public fields give the API name and version, and
 * say a session is needed but ecode is not.
 */
package com.daldafen.lite.component.poplayer.pop.mtop;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 首页弹窗列表的请求。
 */
public class PopRequest implements IMTOPDataObject, Serializable {
    public String API_NAME = "mtop.taobao.sebp.poplayer.getPopList";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
}
