/*
 * Forwards the RVLogger proxy calls to LogUtil, prefixing each module with Txp-Triver and a dot,
 * so module Engine logs under Txp-Triver.Engine.
 */
package com.alibaba.ariver.daldafen.proxyimpl;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.daldafen.lite.module.container.utils.LogUtil;

public class TxpTriverLogProxyImpl implements RVLogger.Proxy {

    public static final String TLOG_MODULE = "Txp-Triver";

    @Override
    public void d(String module, String arg1) {
        // d and debug behave the same; both write at debug level.
        LogUtil.logDebug(TLOG_MODULE + "." + module, arg1);
    }

    @Override
    public void debug(String module, String arg1) {
        LogUtil.logDebug(TLOG_MODULE + "." + module, arg1);
    }

    @Override
    public void e(String module, String arg1, Throwable e) {
        LogUtil.logErrorWithThrowable(TLOG_MODULE + "." + module, arg1, e);
    }

    @Override
    public void w(String module, String arg1, Throwable e) {
        LogUtil.logWarnWithThrowable(TLOG_MODULE + "." + module, arg1, e);
    }
}
