/*
 * Parameters for the routing request that ForwardService sends through TxpMtopHelper. The
 * upper-case fields hold the API name, version and two flags, and bizCode is set to an empty
 * string before sending.
 */
package com.daldafen.lite.module.forwarding.mtop;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ForwardRequest implements IMTOPDataObject, Serializable {
    public String API_NAME = "mtop.taobao.sebp.homepage.getHomePageRoutingInfo4App";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String bizCode = null;
    public boolean newApp = true;
}
