/*
 * Mtop data object carrying the identify, bundleName and type strings of a plugin's client bundle.
 */
package com.taobao.message.zhouyi.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * ZyPluginClientBundleItem
 *
 */
public class ZyPluginClientBundleItem implements IMTOPDataObject {
    public String identify;
    public String bundleName;
    public String type;

}
