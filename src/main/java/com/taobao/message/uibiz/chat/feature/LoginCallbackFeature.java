/*
 * Shows a kicked-off alert in the chat screen when the account has been logged out elsewhere. On
 * mount it registers a listener with the ILoginService found for mIdentity and mDataSource, then
 * asks mIAccount whether a kick-off has already happened. Both paths lead to showKickOffAlert. On
 * unmount it unregisters the same listener instance.
 */
package com.taobao.message.uibiz.chat.feature;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.login.ILoginService;
import com.taobao.message.uibiz.chat.R;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;

/**
 * Description : extension for kick off alert
 *
 */
@ExportExtension
public class LoginCallbackFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.loginCallback";

    /**
     * Kept in a field so that the exact instance registered on mount is the one unregistered on
     * unmount.
     */
    private EventListener mKickOutEventListener;

    /**
     * Stays null when the container has no login service. Registering, unregistering and relogin
     * each check for null.
     */
    private ILoginService iLoginService;

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    private void addLoginCallback() {
        mKickOutEventListener = new EventListener() {
            @Override
            public void onEvent(Event<?> event) {
                if (event == null){
                    return;
                }
                // Only events of type "00009" raise the alert, and arg1 is cast to String as the
                // host.
                if (TextUtils.equals(event.type, "00009")) {
                    String host = (String) event.arg1;
                    showKickOffAlert(mIdentity, host);
                }
            }
        };
        iLoginService = GlobalContainer.getInstance().get(ILoginService.class,mIdentity,mDataSource);
        if(iLoginService != null) {
            iLoginService.registerLoginListener(mKickOutEventListener);
        }
    }

    private void checkKickOff() {
        // Catches a kick-off recorded before the listener existed. No host is passed.
        if (mIAccount != null && mIAccount.checkKickOff(mIdentity, mDataSource)) {
            showKickOffAlert(mIdentity, null);
        }
    }

    private void showKickOffAlert(String identity, String host) {
        // The strings are read before posting. The dialog is built inside runOnUiThread and only
        // when the chat activity still has window focus and is not finishing, so no alert appears
        // over another screen or a closing one.
        if (mContext != null) {
            final String title = mContext.getString(R.string.mp_kicked_off_notify_title);
            final String content = mContext.getString(R.string.mp_kicked_off_notify);
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mContext.hasWindowFocus()){   //判断聊天界面，是否为前台Activity
                        TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(mContext);
                        builder.a(title);
                        builder.b(content);
                        builder.d(mContext.getString(R.string.mp_cancel));
                        // This callback dismisses the dialog and finishes the chat activity.
                        builder.b(new TBMaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(TBMaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                mContext.finish();
                            }
                        });

                        builder.c(mContext.getString(R.string.mp_relogin));
                        // This callback starts login with a null argument when a login service
                        // exists, then dismisses the dialog.
                        builder.a(new TBMaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(TBMaterialDialog dialog, DialogAction which) {
                                if(iLoginService != null) {
                                    iLoginService.login(null);
                                }
                                dialog.dismiss();
                            }
                        });
                        if (!mContext.isFinishing()) {
                            try {
                                // Any failure while showing the dialog is swallowed, so the alert
                                // is simply not shown.
                                builder.c().show();
                            } catch (Throwable t) {
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public long delayInitTime() {
        return 300;
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if(iLoginService != null) {
            iLoginService.unRegisterListener(mKickOutEventListener);
        }
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // The listener is registered before the state check, so a kick-off is caught whether it
        // happened before mount or arrives after.
        addLoginCallback();
        checkKickOff();
    }
}
