/*
 * Makes every mini-app open as a new instance: getOpenMode returns MULTI_INSTANCE whatever the app
 * id, URI or process records passed in.
 */
package com.alibaba.ariver.daldafen.proxyimpl;

import android.net.Uri;

import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.triver.extensions.DefOpenModeExtension;
import com.alibaba.triver.point.TriverOpenModeProxy;

import java.util.List;

public class TxpDefOpenModeExtension extends DefOpenModeExtension {
    @Override
    public TriverOpenModeProxy.OpenMode getOpenMode(String appId, Uri openUri, List<RVAppRecord> processApps) {
       return TriverOpenModeProxy.OpenMode.MULTI_INSTANCE;
    }
}
