/*
 * Answers user questions (nickname, session id, login state, user id, avatar) from the login
 * context tied to an Mtop instance. getMtop picks that instance by app group and is called anew by
 * each accessor except getUserAvatar, which reads Login directly.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;
import com.taobao.login4android.api.Login;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import mtopsdk.mtop.intf.Mtop;

public class UserInfoExtensionImpl implements IUserInfoExtension {
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    private Mtop getMtop() {
        IEnvProxy envProxy = RVProxy.get(IEnvProxy.class);
        Mtop mtop;
        String group = envProxy.getAppGroup();
        // Only the exact group "AliApp" uses the INNER instance; any other value, including null,
        // uses OPEN.
        if("AliApp".equals(group)) {
            mtop = Mtop.instance("INNER", RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        } else {
            mtop = Mtop.instance("OPEN", RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        }
        return mtop;
    }

    @Override
    public String getNick() {
        Mtop mtop = getMtop();
        IRemoteLogin remoteLogin = RemoteLogin.a(mtop);
        // A missing login or login context gives an empty string here and in getSid, but getUserId
        // returns null in the same case.
        if (remoteLogin == null || remoteLogin.getLoginContext() == null) {
            return "";
        }
        return remoteLogin.getLoginContext().nickname;
    }

    @Override
    public String getSid() {
        Mtop mtop = getMtop();
        IRemoteLogin remoteLogin = RemoteLogin.a(mtop);
        if (remoteLogin == null || remoteLogin.getLoginContext() == null) {
            return "";
        }
        return remoteLogin.getLoginContext().sid;
    }

    @Override
    public boolean isLogin() {
        Mtop mtop = getMtop();
        return RemoteLogin.b(mtop, null);
    }

    @Override
    public String getUserId() {
        Mtop mtop = getMtop();
        IRemoteLogin remoteLogin = RemoteLogin.a(mtop);
        if (remoteLogin == null || remoteLogin.getLoginContext() == null) {
            return null;
        }
        return remoteLogin.getLoginContext().userId;
    }

    @Override
    public String getUserAvatar() {
        // Any Throwable from Login is swallowed and reported as a null link.
        try{
            return Login.getHeadPicLink();
        }catch (Throwable e){
            //ignore
        }
        return null;
    }
}
