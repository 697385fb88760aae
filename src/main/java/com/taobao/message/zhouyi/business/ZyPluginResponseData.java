/*
 * Mtop payload whose model field holds the list of ZyPluginModel entries.
 */
package com.taobao.message.zhouyi.business;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * ZyPluginResponseData
 *
 */
public class ZyPluginResponseData implements IMTOPDataObject {
    public List<ZyPluginModel> model;
}
