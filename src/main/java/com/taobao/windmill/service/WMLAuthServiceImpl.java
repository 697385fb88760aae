/*
 * Supplies the host's app key, a fresh API validator and per-app license registration. Alibaba
 * apps take the app key from the Mtop configuration, and other hosts read it from the security
 * store. An empty string is returned whenever no key is found. License JSON is parsed and kept in
 * the shared license cache under the app id.
 */
package com.taobao.windmill.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.taobao.windmill.bridge.WMLAPIValidateProcessor;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.LogUtils;
import com.taobao.windmill.bundle.wopc.WopcWMLGateway;
import com.taobao.windmill.bundle.wopc.core.LicenseListCache;
import com.taobao.windmill.bundle.wopc.model.LicenseList;
import com.taobao.windmill.bundle.wopc.utils.LicensesUtils;

import mtopsdk.mtop.intf.Mtop;

public class WMLAuthServiceImpl implements IWMLAuthService {
    @Override
    public String getAppKey() {
        try {
            if(CommonUtils.isAliApp()){
                // Alibaba apps read the key from the default Mtop instance. Other hosts read the
                // stored key at index 0.
                return Mtop.instance(null).getMtopConfig().appKey;
            }else{
                SecurityGuardManager mySgMgr = SecurityGuardManager.getInstance(WML.getInstance().getApplicationContext());
                if(mySgMgr != null){
                    IStaticDataStoreComponent staticDataStoreComp = mySgMgr.getStaticDataStoreComp();
                    if(staticDataStoreComp != null){
                        return staticDataStoreComp.getAppKeyByIndex(0,"");
                    }
                }
                return "";
            }
        } catch (SecException e) {
            LogUtils.e("wml",e.getMessage(),e);
        }
        return "";
    }

    @Override
    public WMLAPIValidateProcessor getValidator() {
        return new WopcWMLGateway();
    }

    @Override
    public synchronized void onLicenseLaunch(String appId, String licenses) {

        if(TextUtils.isEmpty(licenses)){
            return;
        }
        // The text is parsed before the app id is checked, so an empty app id still parses the
        // licenses and then drops them.
        JSONObject object = JSON.parseObject(licenses);
        LicenseList licenseList = LicensesUtils.parseLicenseList(object);
        if(TextUtils.isEmpty(appId) || licenseList == null){
            return;
        }else{
            LicenseListCache.add(appId,licenseList);
        }
    }
}
