/*
 * Holds shared constants: the mtop API name used for plugin requests, and integer codes 1 to 3
 * that select which kind of service to load.
 */
package com.taobao.message.zhouyi;

/**
 * ZyConstant
 *
 */
public class ZyConstant {

    //plugin mtop api
    public static final String ZY_PLUG_IN_API = "mtop.taobao.bentley.plugin.client.prococol";

    //load service type
    public static final int ZY_SERVICE_TYPE_BIND_SERVICE = 1;
    public static final int ZY_SERVICE_TYPE_IMAGE_SERVICE = 2;
    public static final int ZY_SERVICE_TYPE_NET_SERVICE = 3;
}
