package com.taobao.message.account.bc.login;

import java.util.List;

/**
 * Told how a WangXin (im_bc) login goes and of later changes of the account's connection.
 */
public interface ILoginCallBack {

    void onFailed(int errorCode, String errorString);

    void onSuccess(String userId, String userNick);

    void onReLoginSuccess();

    void onLoggingIn();

    void onLogout();

    void onKickOff(int onKickOff, String arg1, String arg2);

    void onOtherPlatformLoginStatusChange(List<LogonInfo> infoList);
}
