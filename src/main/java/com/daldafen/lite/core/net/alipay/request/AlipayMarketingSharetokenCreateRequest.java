/*
 * Describes one call to the alipay.marketing.sharetoken.create API as an AlipayRequest whose reply
 * is parsed into AlipayMarketingSharetokenCreateResponse. It keeps the API version, optional
 * notify and return URLs, terminal and product codes, an encryption flag, a bizModel object and a
 * raw biz_content string, each set and read through the interface's setters and getters. A caller
 * gets the request's text parameters from getTextParams, which carries biz_content plus any extra
 * parameters.
 */
package com.daldafen.lite.core.net.alipay.request;

import com.daldafen.lite.core.net.alipay.AlipayObject;
import com.daldafen.lite.core.net.alipay.AlipayRequest;
import com.daldafen.lite.core.net.alipay.internal.util.AlipayHashMap;
import com.daldafen.lite.core.net.alipay.response.AlipayMarketingSharetokenCreateResponse;

import java.util.Map;

public class AlipayMarketingSharetokenCreateRequest implements AlipayRequest<AlipayMarketingSharetokenCreateResponse> {

    /**
     * Defaults to "1.0" until setApiVersion replaces it.
     */
    private String              apiVersion = "1.0";
    private AlipayHashMap extraParams;
    private String              terminalType;
    private String              terminalInfo;
    private String              prodCode;
    private String              notifyUrl;
    private String              returnUrl;
    private boolean             needEncrypt     = false;
    private AlipayObject        bizModel       = null;
    private String              bizContent;

    /**
     * Stores the string sent as biz_content; getTextParams never builds it from bizModel, so the
     * two values are held separately.
     */
    public void setBizContent(String bizContent){
        this.bizContent = bizContent;
    }

    @Override
    public String getApiVersion() {
        return apiVersion;
    }

    @Override
    public String getApiMethodName() {
        // Fixed method name that does not depend on any field.
        return "alipay.marketing.sharetoken.create";
    }

    @Override
    public AlipayObject getBizModel() {
        return bizModel;
    }

    @Override
    public String getNotifyUrl() {
        return notifyUrl;
    }

    @Override
    public String getProdCode() {
        return prodCode;
    }

    @Override
    public Class<AlipayMarketingSharetokenCreateResponse> getResponseClass() {
        return AlipayMarketingSharetokenCreateResponse.class;
    }

    @Override
    public String getReturnUrl() {
        return returnUrl;
    }

    @Override
    public String getTerminalInfo() {
        return terminalInfo;
    }

    @Override
    public String getTerminalType() {
        return terminalType;
    }

    /**
     * Builds a new map on each call, so changes a caller makes to the returned map do not reach
     * this request's fields.
     */
    @Override
    public Map<String, String> getTextParams() {
        AlipayHashMap txtParams = new AlipayHashMap();
        txtParams.put("biz_content", this.bizContent);
        // Extra parameters are copied in after biz_content and are skipped while the field is
        // null.
        if (null != this.extraParams) {
            txtParams.putAll(this.extraParams);
        }
        return txtParams;
    }

    @Override
    public boolean isNeedEncrypt() {
        return this.needEncrypt;
    }

    @Override
    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    @Override
    public void setBizModel(AlipayObject bizModel) {
        this.bizModel = bizModel;
    }

    @Override
    public void setNeedEncrypt(boolean needEncrypt) {
        this.needEncrypt = needEncrypt;
    }

    @Override
    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    @Override
    public void setProdCode(String prodCode) {
        this.prodCode = prodCode;
    }

    @Override
    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    @Override
    public void setTerminalInfo(String terminalInfo) {
        this.terminalInfo = terminalInfo;
    }

    @Override
    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

}
