/*
 * Encrypts and decrypts app code strings through SecurityGuard's static data encryption component,
 * obtained with the WML application context. Both methods pass the same mode number and key name.
 * They return null for empty input, for a missing manager or component, and for any exception,
 * which is logged.
 */
package com.taobao.windmill.service;

import android.text.TextUtils;

import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.utils.LogUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

public class WMLSecurityServiceImpl implements IWMLSecurityService {

    @Override
    public String decryptAppCode(String appCodeEncoded) {
        // Null or empty input returns null before the security SDK is touched. Callers therefore
        // get null both for no input and for a failed decrypt.
        if(TextUtils.isEmpty(appCodeEncoded)){
            return null;
        }
        try{
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(WML.getInstance().getApplicationContext());
            if(securityGuardManager == null){
                return null;
            }
            IStaticDataEncryptComponent staticSafeComp = securityGuardManager.getStaticDataEncryptComp();
            if(staticSafeComp==null){
                return null;
            }

            // Uses the same mode number and key name as encryptAppCode. Whatever the component
            // returns, null included, is passed through unchanged.
            return staticSafeComp.staticSafeDecrypt(16,"rap_code_key",appCodeEncoded);
        }catch(Exception e){
            LogUtils.e("SecurityUtils", "decryptSecurity error", e);
            return null;
        }
    }

    @Override
    public String encryptAppCode(String appCodeOri) {
        if(TextUtils.isEmpty(appCodeOri)){
            return null;
        }
        try{
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(WML.getInstance().getApplicationContext());
            if(securityGuardManager==null){
                return null;
            }
            IStaticDataEncryptComponent staticSafeComp = securityGuardManager.getStaticDataEncryptComp();
            if(staticSafeComp==null){
                return null;
            }
            // Mirrors decryptAppCode: the same arguments apart from the input, and the same null
            // results on failure.
            return staticSafeComp.staticSafeEncrypt(16,"rap_code_key", appCodeOri);
        }catch (Exception e){
            LogUtils.e("SecurityUtils", "put security cache exception", e);
            return null;
        }
    }
}
