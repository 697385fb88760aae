/*
 * Warns the user when the account has been kicked off and offers to log in again. On mount it
 * registers a login callback whose onKickOff shows the alert, then checks whether a kick-off was
 * already recorded while the account sits idle. The alert either finishes the activity or starts
 * wxLogin, and the callback is removed on unmount.
 */
package com.taobao.message.chatbiz.feature.bc;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.account.WxNetAccount;
import com.alibaba.mobileim.account.WxNetAccountManager;
import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.account.bc.login.ILoginCallBack;
import com.taobao.message.account.bc.login.LoginCallbackWrapper;
import com.taobao.message.account.bc.login.WWLoginServiceManager;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.login.WxLoginControl;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;

import message.taobao.com.biz_tb_logic.R;

@ExportExtension
public class LoginCallbackFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.loginCallback";

    /**
     * Kept so unmount removes the same instance that was registered.
     */
    private ILoginCallBack loginCallback;

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public long delayInitTime() {
        // Init delay this feature reports to the base class.
        return 300;
    }

    @Override
    public void componentWillMount(@NonNull ChatLayer layer) {
        super.componentWillMount(layer);

        // 注册被踢下线监听
        addLoginCallback();
        // Runs after registration so a kick-off recorded before this page opened is still shown,
        // while later ones arrive through the callback.
        checkKickOff();
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        WWLoginServiceManager.getInstance(mIdentity, mDataSource).removeLoginCallBack(loginCallback);
    }

    private void addLoginCallback() {
        loginCallback = new LoginCallbackWrapper() {
            @Override
            public void onKickOff(int cause, String nick, String message) {
                showKickOffAlert(message);
            }
        };
        WWLoginServiceManager.getInstance(mIdentity, mDataSource).addLoginCallBack(loginCallback);
    }

    /**
     * 已经被踢下线再进入此页面
     */
    private void checkKickOff() {
        // A recorded kick-off alone is not enough: the account must exist and its login state must
        // equal idle.
        if (WWLoginServiceManager.getInstance(mIdentity, mDataSource).hasKickedOff(mIdentity, mDataSource)) {
            WxNetAccount account = WxNetAccountManager.getInstance().getAccount(mIAccount.getLongNick());
            if (account != null && account.getLoginState() == WxConstant.WXLoginState.idle.getValue()) {
                showKickOffAlert(null);
            }
        }
    }

    /**
     * Resource strings are read before posting; the dialog is shown only if the window has focus
     * and the activity is not finishing, otherwise the alert is dropped.
     */
    private void showKickOffAlert(String message) {
        if (mContext == null) {
            return;
        }
        final String title = mContext.getString(R.string.mp_kicked_off_notify_title);
        final String content = mContext.getString(R.string.mp_kicked_off_notify);
        mContext.runOnUiThread(() -> {
            if (mContext.hasWindowFocus()) {
                TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(mContext);
                builder.a(title)
                    .b(content)
                    .e(R.string.mp_cancel)
                    .b((tbMaterialDialog, dialogAction) -> {
                        // Cancel dismisses the dialog and closes the chat page.
                        tbMaterialDialog.dismiss();
                        mContext.finish();
                    })
                    .d(R.string.mp_relogin)
                    .a((materialDialog, action) -> {
                        // Relogin starts the login flow and keeps the page open.
                        WxLoginControl.getInstance().wxLogin();
                        materialDialog.dismiss();
                    });
                if (!mContext.isFinishing()) {
                    builder.c().show();
                }
            }
        });
    }
}
