/*
 * Finds, creates or reads the Appx resource package kept in the process-wide GlobalPackagePool
 * under the fixed id "66666692". The two getters only read the pool and return null when no
 * TriverAppxResourcePackage is there. loadAppx2Global checks the preload switch and the stored app
 * model, then puts a package into the pool if it is missing.
 */
package com.alibaba.triver.preload.impl.appx;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.triver.Triver;
import com.alibaba.triver.resource.TriverAppxResourcePackage;
import com.alibaba.triver.utils.CommonUtils;

public class AppxLoadUtils {

    /**
     * Returns null both when the pool has no entry and when the entry is some other
     * ResourcePackage type.
     */
    public static AppModel getAppxModelFromRAM() {
        ResourcePackage resourcePackage = GlobalPackagePool.getInstance().getPackage("66666692");
        if (resourcePackage instanceof TriverAppxResourcePackage ) {
            return ((TriverAppxResourcePackage) resourcePackage).getAppModel();
        } else {
            return null;
        }
    }

    public static TriverAppxResourcePackage getAppxPackageFromRAM() {
        ResourcePackage resourcePackage = GlobalPackagePool.getInstance().getPackage("66666692");
        if (resourcePackage instanceof TriverAppxResourcePackage) {
            return  (TriverAppxResourcePackage) resourcePackage;
        } else {
            return null;
        }
    }

    /**
     * Returns null when Appx preload is switched off, when no RVAppInfoManager is available, when
     * no stored model matches, or when any exception is thrown; otherwise it returns the pooled
     * package.
     */
    public static TriverAppxResourcePackage loadAppx2Global() {
        try {
            if (CommonUtils.closeAppxPreload()) {
                // 关闭Appx预加载，返回
                return null;
            }
            RVAppInfoManager appInfoManager = RVProxy.get(RVAppInfoManager.class);
            if (appInfoManager == null) {
                return null;
            }
            // The "*" version asks for any version of the Appx app rather than a pinned one.
            AppModel appModel = appInfoManager.getAppModel(AppInfoQuery.make("66666692").version("*"));
            if (appModel == null) {
                return null;
            }

            ResourcePackage resourcePackage = GlobalPackagePool.getInstance().getPackage("66666692");
            // An existing pooled package of the right type is reused; only a missing or foreign
            // entry is replaced by a fresh package that is added to the pool.
            if (!(resourcePackage instanceof TriverAppxResourcePackage)) {
                ResourceContext resourceContext = new ResourceContext();
                resourcePackage = new TriverAppxResourcePackage(resourceContext);
                GlobalPackagePool.getInstance().add(resourcePackage);
            }
            // Triver.currentAppxModel is set to the queried model only when the pooled package
            // already reports a model of its own.
            if (((TriverAppxResourcePackage)resourcePackage).getAppModel() != null) {
                Triver.currentAppxModel = appModel;
                RVLogger.d("CurrentAppx", "current Appx version is " + appModel.getAppVersion());
            }
            return (TriverAppxResourcePackage) resourcePackage;
        } catch (Exception e) {
            RVLogger.e("AppxLoadUtils", "loadAppx2Global error", e);
            return null;
        }
    }

}
