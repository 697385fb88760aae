/*
 * Holds one open push link's module name, mutable argument map and reported flag.
 */
package com.taobao.taobao.message.linkmonitor

class LinkNode(traceId: String, linkModuleName: String, linkRoadName: String, args: MutableMap<String, String>) {
    var reported = false
    val moduleName = linkModuleName
    val arguments = args
}
