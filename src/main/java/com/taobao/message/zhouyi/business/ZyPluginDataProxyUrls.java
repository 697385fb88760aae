/*
 * Mtop data object pairing an apiKey string with an api string.
 */
package com.taobao.message.zhouyi.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * ZyPluginDataProxyUrls
 *
 */
public class ZyPluginDataProxyUrls implements IMTOPDataObject {
    public String apiKey;
    public String api;
}
