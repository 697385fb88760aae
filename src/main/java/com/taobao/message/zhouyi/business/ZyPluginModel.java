/*
 * Mtop data object for one plugin entry: its id, code and version, data type, proxy data and
 * parameters, cache expiry kept as a string, auth flag, proxy URL list and client bundle item.
 */
package com.taobao.message.zhouyi.business;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * ZyPluginModel
 *
 */
public class ZyPluginModel implements IMTOPDataObject {
    public String pluginId;
    public String dataType;
    public Object proxyData;
    public String cacheExpired;
    public boolean auth;
    public List<ZyPluginDataProxyUrls> dataProxyUrls;
    public Object proxyParam;
    public String pluginCode;
    public String version;
    public ZyPluginClientBundleItem clientBundleItem;
}
