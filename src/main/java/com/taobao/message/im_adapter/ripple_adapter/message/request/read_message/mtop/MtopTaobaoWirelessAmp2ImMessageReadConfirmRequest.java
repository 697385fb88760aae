/*
 * Parameters for mtop.taobao.wireless.amp2.im.message.readConfirm version 1.0, kept as public
 * fields with no accessors, so callers assign them directly. NEED_ECODE and NEED_SESSION start
 * true, and every other field starts null.
 */
package com.taobao.message.im_adapter.ripple_adapter.message.request.read_message.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImMessageReadConfirmRequest implements IMTOPDataObject {
    /**
     * API名称
     */
    public String API_NAME = "mtop.taobao.wireless.amp2.im.message.readConfirm";
    /**
     * 版本号
     */
    public String VERSION = "1.0";
    /**
     * 是否需要ecode
     */
    public boolean NEED_ECODE = true;
    /**
     * 是否需要session
     */
    public boolean NEED_SESSION = true;
    public String msgIds = null;
    public String accessKey = null;
    public String entityId = null;
    public String sdkVersion = null;
    public String accessSecret = null;
}
