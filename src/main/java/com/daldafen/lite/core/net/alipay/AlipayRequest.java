/*
 * Describes one gateway call for an AlipayClient, where T is the class the answer is parsed into.
 */
package com.daldafen.lite.core.net.alipay;

import java.util.Map;

/**
 * 开放平台接口请求，T为应答类型
 */
public interface AlipayRequest<T> {
    /**
     * DefaultAlipayClient sends a null version as 1.0.
     */
    String getApiVersion();

    void setApiVersion(String apiVersion);

    String getApiMethodName();

    AlipayObject getBizModel();

    void setBizModel(AlipayObject bizModel);

    String getNotifyUrl();

    void setNotifyUrl(String notifyUrl);

    String getProdCode();

    void setProdCode(String prodCode);

    Class<T> getResponseClass();

    String getReturnUrl();

    void setReturnUrl(String returnUrl);

    String getTerminalInfo();

    void setTerminalInfo(String terminalInfo);

    String getTerminalType();

    void setTerminalType(String terminalType);

    /**
     * Merged after the client's common parameters, so a key here replaces the common value, and
     * null values are dropped before signing.
     */
    Map<String, String> getTextParams();

    boolean isNeedEncrypt();

    void setNeedEncrypt(boolean needEncrypt);
}
