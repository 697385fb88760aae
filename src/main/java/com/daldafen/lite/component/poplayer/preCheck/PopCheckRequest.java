/*
 * Describes one mtop call: API_NAME, VERSION and the NEED_ECODE and NEED_SESSION flags configure
 * it, while uuid and event are sent as its parameters.
 */
package com.daldafen.lite.component.poplayer.preCheck;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 弹出前校验：问服务端当前用户能否弹这个配置项。
 */
public class PopCheckRequest implements IMTOPDataObject, Serializable {
    public String API_NAME = "mtop.taobao.sebp.poplayer.popCheck";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;

    public String uuid;
    public String event;
}
