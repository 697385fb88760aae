/*
 * Login backend that works through WuKongAccessor calls rather than a status listener. login()
 * acts only for an account already logged in under "im_cc" and reports success or failure both to
 * the callback and as events. logout() calls the same logon entry with its first flag set to
 * false. isLogin reads WuKongAccessor directly, and isKickOff always returns false.
 */
package com.taobao.message.launcher.login;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.init.OperationResultListener;
import com.taobao.message.init.OperationResultModel;
import com.taobao.message.init.WuKongAccessor;
import com.taobao.message.kit.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DTalkLoginServiceImpl extends BaseLoginServiceImpl {
    public DTalkLoginServiceImpl(String identity, String type) {
        super(identity, type);
        // Replaces the TAG value inherited from the base class.
        TAG = "DTalkLoginServiceImpl";
    }
    @Override
    public boolean isLogin() {
        return WuKongAccessor.isLogin();
    }

    @Override
    public boolean isKickOff() {
        return false;
    }

    @Override
    public void login(final ILoginCallBack loginCallBack) {
        IAccount iAccount = AccountContainer.getInstance().getAccount(mIdentifier);
        // Without an "im_cc" login the method returns silently and the callback is never called.
        if (iAccount != null && iAccount.isLogin(mIdentifier, "im_cc")) {

            if(TextUtils.equals("default_identity_no_login",mIdentifier)){
                return;
            }
            // Already logged in under "im_dingtalk": success is reported at once without calling
            // logon.
            if (iAccount != null && iAccount.isLogin(mIdentifier, "im_dingtalk")) {
                if (loginCallBack != null) {
                    loginCallBack.onLoginSuccess(iAccount.getUserId());
                }
                postLoginSuccess();
                return;
            }
            WuKongAccessor.logon(mIdentifier, "im_cc", String.valueOf(AccountContainer.getInstance().getAccount(mIdentifier).getUserId()), true, true, new OperationResultListener<Long, Void>() {
                @Override
                public void onOperationFailed(int errorCode, String errorMsg, OperationResultModel<Long, Void> parameter) {
                    postLoginFailed();
                    if (loginCallBack != null) {
                        loginCallBack.onLoginError(String.valueOf(errorCode), errorMsg);
                    }
                }

                @Override
                public void onOperationSuccess(OperationResultModel<Long, Void> result) {
                    if (loginCallBack != null) {
                        loginCallBack.onLoginSuccess(iAccount.getUserId());
                    }
                    postLoginSuccess();
                }
            });
        }
    }

    @Override
    public void logout(ILogoutCallBack logoutCallBack) {
        IAccount iAccount = AccountContainer.getInstance().getAccount(mIdentifier);
        if (iAccount != null) {
            // No listener is passed, so the callback below reports success without waiting for the
            // result of this call.
            WuKongAccessor.logon(mIdentifier, "im_cc", String.valueOf(iAccount.getUserId()), false, true, null);
            if (logoutCallBack != null) {
                logoutCallBack.onLogoutSuccess(iAccount.getUserId());
            }
        }
    }

    /**
     * These methods post codes 00002 and 00004 rather than the LoginEvent constants, and use the
     * WuKong open id as userId instead of the account's user id.
     */
    private void postLoginSuccess() {
        Map<String, Object> extMap = new HashMap<>();
        extMap.put("userId", WuKongAccessor.openID());
        onEvent("00002", extMap);
    }

    private void postLoginFailed() {
        Map<String, Object> extMap = new HashMap<>();
        extMap.put("userId", WuKongAccessor.openID());
        onEvent("00004", extMap);
    }

}
