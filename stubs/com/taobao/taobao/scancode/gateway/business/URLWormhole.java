// Stand-in for the scan SDK's url rewrite table for scanned links: no rule server here, so a page holds none.
package com.taobao.taobao.scancode.gateway.business;

public class URLWormhole {
}
