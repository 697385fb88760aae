/*
 * Update listener that ignores patch events and, for each non-null server result, hands that
 * result's "url" field to a new BundleUpdateAction.
 */
package com.taobao.update.test;

import com.alibaba.fastjson.JSONObject;
import com.taobao.update.datasource.UpdateListener;
import com.taobao.update.test.api.BundleUpdateAction;

public class BundleInstallListener implements UpdateListener{
    @Override
    public void patchProcessListener(PatchListener patchListener) {

    }

    @Override
    public void onUpdate(boolean force, JSONObject serverResult, String fromVersion) {
        // A null result means there is nothing to install, so no action is created.
        if(serverResult == null){
            return;
        }
        BundleUpdateAction bundleUpdateAction = new BundleUpdateAction();
        bundleUpdateAction.doUpdate(serverResult.getString("url"));
    }
}
