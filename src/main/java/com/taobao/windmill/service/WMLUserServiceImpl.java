/*
 * Answers login queries (session id, user id and login state) by building an Mtop instance and
 * handing it to RemoteLogin. getMtop picks the instance group from the appGroup environment value
 * and uses the application context and the ttid value. Every public method calls getMtop again.
 */
package com.taobao.windmill.service;

import android.text.TextUtils;

import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.taobao.windmill.bundle.WML;

import mtopsdk.mtop.intf.Mtop;

public class WMLUserServiceImpl implements IWMLUserService {

    private Mtop getMtop() {
        String realGroup = null;
        // Only an appGroup of exactly "AliApp" selects INNER. Any other value, including a missing
        // one, selects OPEN.
        if(!TextUtils.equals("AliApp",(CharSequence)(WML.getInstance().getEnviroments().get("appGroup")) )){
            realGroup = "OPEN";
        }else{
            realGroup = "INNER";
        }
        return Mtop.instance(realGroup, WML.getInstance().getApplicationContext(), WML.getInstance().getEnviroments().get("ttid"));
    }

    @Override
    public String getSid() {
        IRemoteLogin remoteLogin = RemoteLogin.a(getMtop());
        if (remoteLogin != null && remoteLogin.getLoginContext() != null) {
            return remoteLogin.getLoginContext().sid;
        }
        // With no login object or login context, getSid returns an empty string while getUserId
        // returns null, so callers must handle both empty forms.
        return "";
    }

    @Override
    public String getUserId() {
        IRemoteLogin remoteLogin = RemoteLogin.a(getMtop());
        if (remoteLogin != null && remoteLogin.getLoginContext() != null) {
            return remoteLogin.getLoginContext().userId;
        }
        return null;
    }

    @Override
    public boolean isLogin() {
        return RemoteLogin.b(getMtop(), null);
    }

}
