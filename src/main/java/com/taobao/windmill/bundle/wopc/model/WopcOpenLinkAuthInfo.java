/*
 * Extends WopcAuthInfo with protocol name and protocol URL fields.
 */
package com.taobao.windmill.bundle.wopc.model;

public class WopcOpenLinkAuthInfo extends WopcAuthInfo {
    //开放平台协议名称
    public String protocolName;
    //开放平台协议URL
    public String protocolUrl;

}
