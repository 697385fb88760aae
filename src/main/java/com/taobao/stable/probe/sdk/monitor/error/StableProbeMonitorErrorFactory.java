/*
 * Turns an error code plus the element or node involved into a monitor info object. The link codes
 * 2001 and 3001 always get a default info built here. Every other code is handed to the
 * StableProbeErrorService looked up from StableProbeContainer. When that service exists, each
 * result then passes through its process method, which may replace the result or return null. The
 * element methods can therefore return null, but the node method falls back to a default info.
 */
package com.taobao.stable.probe.sdk.monitor.error;

import com.taobao.stable.probe.sdk.core.StableProbeContainer;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeNodeMonitorInfo;
import com.taobao.stable.probe.sdk.service.StableProbeErrorService;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;

/**
 * 监控信息的构建工厂，用来构建不同报错情况下，所要监控的信息
 */
public class StableProbeMonitorErrorFactory {
    /**
     * Resolved once when the class initialises, so a service registered in the container after
     * that is never seen and this stays null.
     */
    private static StableProbeErrorService errorService = StableProbeContainer.getInstance().getService(StableProbeErrorService.class);


    /**
     * Returns null when the code is not 2001 and no error service is registered.
     */
    public static StableProbeElementMonitorInfo createElementMonitorInfo(int errorCode, CombinedElement combinedElement) {
        StableProbeElementMonitorInfo elementMonitorInfo = null;

        /**
         * 联合元素出错 StableProbeMonitorErrorCode.ELEMENT_COMBINED_ERROR_LINK不能屏蔽
         */
        if (errorCode == StableProbeMonitorErrorCode.ELEMENT_COMBINED_ERROR_LINK) {
            elementMonitorInfo = new StableProbeElementMonitorInfo(combinedElement);
            elementMonitorInfo.errorCode(errorCode);
        } else {
            /**
             * 联合元素出错 如果允许外部定制
             */
            if (errorService != null) {
                elementMonitorInfo = errorService.createCombinedErrorInfo(errorCode, combinedElement);
            }
        }


        /**
         * 联合元素监控信息加工
         */
        if (errorService != null) {
            // The service receives whatever was built, possibly null, and its return value
            // replaces it, so it can also drop the default 2001 info.
            elementMonitorInfo = errorService.processElementInfo(elementMonitorInfo);
        }


        return elementMonitorInfo;

    }


    /**
     * Mirrors createElementMonitorInfo for independent elements, using 3001 as the code that is
     * always built.
     */
    public static StableProbeElementMonitorInfo createIndependentMonitorInfo(int errorCode, IndependentElement independentElement) {
        StableProbeElementMonitorInfo elementMonitorInfo = null;
        /**
         * 独立元素出错 StableProbeMonitorErrorCode.ELEMENT_INDEPENDENT_ERROR_LINK不能屏蔽
         */
        if (errorCode == StableProbeMonitorErrorCode.ELEMENT_INDEPENDENT_ERROR_LINK) {
            elementMonitorInfo = new StableProbeElementMonitorInfo(independentElement);
            elementMonitorInfo.errorCode(errorCode);

        } else {
            /**
             * 独立元素出错 如果允许外部定制
             */
            if (errorService != null) {
                elementMonitorInfo = errorService.createIndependentErrorInfo(errorCode, independentElement);
            }
        }

        /**
         * 独立元素监控信息再加工
         */
        if (errorService != null) {
            elementMonitorInfo = errorService.processElementInfo(elementMonitorInfo);
        }

        return elementMonitorInfo;
    }


    public static StableProbeNodeMonitorInfo createNodeMonitorInfo(int errorCode) {
        // Passes null for both the element and the root; the fallback below still returns a
        // non-null info with that code.
        return createNodeMonitorInfoWithRoot(errorCode, null, null);
    }


    public static StableProbeNodeMonitorInfo createNodeMonitorInfoWithRoot(int errorCode, NodeElement nodeElement, RootNode rootNode) {
        StableProbeNodeMonitorInfo nodeMonitorInfo = null;
        /**
         * 独立元素单独处理
         */
        if (errorCode == StableProbeMonitorErrorCode.ELEMENT_INDEPENDENT_ERROR_LINK) {
            nodeMonitorInfo = new StableProbeNodeMonitorInfo(nodeElement);
            nodeMonitorInfo.rootNode(rootNode).errorCode(errorCode);
        } else {
            if (errorService != null) {
                nodeMonitorInfo = errorService.createNodeErrorInfo(errorCode, nodeElement, rootNode);
            }
        }



        /**
         * 原始节点信息加工
         */
        if (errorService != null) {
            //加工
            nodeMonitorInfo = errorService.processNodeInfo(nodeMonitorInfo);
        }

        // Guarantees a non-null result even when no service exists or the service returns null.
        if (nodeMonitorInfo == null) {
            nodeMonitorInfo = new StableProbeNodeMonitorInfo(nodeElement);
            nodeMonitorInfo.rootNode(rootNode).errorCode(errorCode);
        }

        return nodeMonitorInfo;
    }

}
